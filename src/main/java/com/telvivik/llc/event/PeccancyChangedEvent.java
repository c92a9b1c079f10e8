package com.telvivik.llc.event;

import com.telvivik.llc.pair.PairEvent;

/**
 * A violation was marked handled or deleted.
 */
public class PeccancyChangedEvent extends PairEvent {

	private static final long serialVersionUID = 1L;

}
