// Stand-in for the Baidu map SDK: something added to a map (kept in the map's overlay list until removed).
package com.baidu.mapapi.map;

import android.os.Bundle;

public class Overlay {

	BaiduMap map;
	int zIndex;
	Bundle extraInfo;

	public Bundle getExtraInfo() {
		return extraInfo;
	}

	public void remove() {
		if (map != null)
			map.overlays.remove(this);
		map = null;
	}
}
