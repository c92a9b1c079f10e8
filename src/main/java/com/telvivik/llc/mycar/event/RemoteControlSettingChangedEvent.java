package com.telvivik.llc.mycar.event;

import com.telvivik.llc.base.BaseEvent;

/**
 * Posted by RemoteControlSettingActivity after a button switch is stored; RemoteControlActivity
 * rebuilds its grid on it.
 */
public class RemoteControlSettingChangedEvent extends BaseEvent {

	private static final long serialVersionUID = 2380412317364526185L;

}
