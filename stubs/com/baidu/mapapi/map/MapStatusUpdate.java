// Stand-in for the Baidu map SDK: a change of the map status (a new centre and/or zoom, or a box to fit in the view).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public final class MapStatusUpdate {

	private final LatLng target;
	private final float zoom;
	private final LatLngBounds bounds;

	MapStatusUpdate(LatLng target, float zoom, LatLngBounds bounds) {
		this.target = target;
		this.zoom = zoom;
		this.bounds = bounds;
	}

	/** The status after this update on a view of width x height pixels. */
	MapStatus apply(MapStatus from, int width, int height) {
		if (bounds == null)
			return new MapStatus(target != null ? target : from.target, Float.isNaN(zoom) ? from.zoom : zoom);
		if (bounds.northeast == null)
			return from;
		// At zoom z the world is 256 * 2^z pixels wide (Mercator); take the largest z at which the box fits.
		double dx = Math.max((bounds.northeast.longitude - bounds.southwest.longitude) / 360, 1e-9);
		double dy = Math.max(mercatorY(bounds.northeast.latitude) - mercatorY(bounds.southwest.latitude), 1e-9);
		double z = Math.min(Math.log(width / (256 * dx)), Math.log(height / (256 * dy))) / Math.log(2);
		return new MapStatus(bounds.getCenter(), (float) Math.max(3, Math.min(21, Math.floor(z))));
	}

	/** Mercator y of a latitude, the world being 1 high. */
	private static double mercatorY(double latitude) {
		double sin = Math.sin(Math.toRadians(Math.max(-85, Math.min(85, latitude))));
		return Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
	}
}
