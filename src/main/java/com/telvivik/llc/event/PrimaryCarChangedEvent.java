package com.telvivik.llc.event;

import com.telvivik.llc.pair.PairEvent;

/**
 * The primary car's brand, series or model was changed.
 */
public class PrimaryCarChangedEvent extends PairEvent {

	private static final long serialVersionUID = 1L;

}
