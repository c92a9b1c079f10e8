package com.telvivik.llc.pair;

/**
 * A field of the primary car was saved.
 */
public class PrimaryCarUpdateEvent extends PairEvent {

	private static final long serialVersionUID = 1L;

}
