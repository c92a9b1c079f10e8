// Stand-in for the Baidu map SDK: the description of an overlay, turned into one by BaiduMap.addOverlay.
package com.baidu.mapapi.map;

import android.os.Bundle;

public abstract class OverlayOptions {

	int zIndex;
	Bundle extraInfo;

	abstract Overlay create();

	/** Copies the shared options onto a new overlay. */
	<T extends Overlay> T fill(T overlay) {
		overlay.zIndex = zIndex;
		overlay.extraInfo = extraInfo;
		return overlay;
	}
}
