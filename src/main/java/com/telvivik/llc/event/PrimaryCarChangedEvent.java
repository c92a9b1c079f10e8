package com.telvivik.llc.event;

import com.telvivik.llc.base.BaseEvent;

/**
 * The primary car's brand, series or model was changed.
 */
public class PrimaryCarChangedEvent extends BaseEvent {

	private static final long serialVersionUID = 1L;

}
