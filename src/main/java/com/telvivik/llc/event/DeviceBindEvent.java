package com.telvivik.llc.event;

import com.telvivik.llc.base.BaseEvent;

/**
 * A device was bound to the car.
 */
public class DeviceBindEvent extends BaseEvent {

	private static final long serialVersionUID = 1L;

}
