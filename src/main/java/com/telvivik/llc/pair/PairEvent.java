package com.telvivik.llc.pair;

import com.telvivik.llc.base.BaseEvent;

/**
 * Posted when the user's cars change. MyCarFragment reloads on it; the events below extend it, so
 * posting any of them reaches that subscriber.
 */
public class PairEvent extends BaseEvent {

	private static final long serialVersionUID = 1L;

}
