// Stand-in for the Baidu map SDK: the options of a line (at least two points).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public final class PolylineOptions extends OverlayOptions {

	private List<LatLng> points;
	private int width = 5, color = 0xFF000000;

	public PolylineOptions points(List<LatLng> points) {
		this.points = points;
		return this;
	}

	public PolylineOptions width(int width) {
		this.width = width;
		return this;
	}

	public PolylineOptions color(int color) {
		this.color = color;
		return this;
	}

	public PolylineOptions zIndex(int zIndex) {
		this.zIndex = zIndex;
		return this;
	}

	@Override
	Overlay create() {
		if (points == null || points.size() < 2)
			throw new IllegalArgumentException("a polyline needs at least two points");
		Polyline line = fill(new Polyline());
		line.points = new ArrayList<LatLng>(points);
		line.width = width;
		line.color = color;
		return line;
	}
}
