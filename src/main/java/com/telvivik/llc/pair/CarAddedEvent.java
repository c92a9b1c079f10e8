package com.telvivik.llc.pair;

/**
 * A car was added.
 */
public class CarAddedEvent extends PairEvent {

	private static final long serialVersionUID = 1L;

}
