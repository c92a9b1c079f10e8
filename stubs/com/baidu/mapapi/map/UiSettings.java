// Stand-in for the Baidu map SDK: which gestures and controls a map allows.
package com.baidu.mapapi.map;

public final class UiSettings {

	private boolean rotate = true, zoom = true, scroll = true, overlook = true, compass = true;

	public void setRotateGesturesEnabled(boolean enabled) {
		rotate = enabled;
	}

	public void setZoomGesturesEnabled(boolean enabled) {
		zoom = enabled;
	}

	public void setAllGesturesEnabled(boolean enabled) {
		rotate = zoom = scroll = overlook = enabled;
	}

	public void setCompassEnabled(boolean enabled) {
		compass = enabled;
	}

	public boolean isRotateGesturesEnabled() {
		return rotate;
	}

	public boolean isZoomGesturesEnabled() {
		return zoom;
	}

	public boolean isScrollGesturesEnabled() {
		return scroll;
	}

	public boolean isOverlookingGesturesEnabled() {
		return overlook;
	}

	public boolean isCompassEnabled() {
		return compass;
	}
}
