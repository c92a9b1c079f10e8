package com.telvivik.llc.pair;

/**
 * Declares no fields or methods; only the type itself exists.
 */
public class Placeholder extends PairEvent {

}
