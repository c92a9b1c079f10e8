package com.telvivik.llc.event;

import com.telvivik.llc.base.BaseEvent;

/**
 * A violation was marked handled or deleted.
 */
public class PeccancyChangedEvent extends BaseEvent {

	private static final long serialVersionUID = 1L;

}
