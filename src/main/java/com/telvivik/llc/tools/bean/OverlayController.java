/*
 * Keeps a set of overlays on a Baidu map in step with the options a subclass builds. addToMap
 * first clears whatever this controller last drew, then asks createOverlayOptions for fresh
 * options and stores each Overlay the map returns. removeFromMap takes those overlays down, and
 * zoomToSpan fits the camera to them. The options list and the overlay list are filled together in
 * addToMap and cleared together in removeFromMap, and every method does nothing when the map is
 * null.
 */
package com.telvivik.llc.tools.bean;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

/**
 * The class is abstract and declares both map click listener interfaces without implementing them,
 * so each concrete subclass must supply the marker and polyline click handlers.
 */
public abstract class OverlayController implements
		BaiduMap.OnMarkerClickListener, BaiduMap.OnPolylineClickListener
{

	BaiduMap map = null;
	private List<OverlayOptions> overlayOptions = null;
	List<Overlay> overlays = null;

	/**
	 * Returning null draws nothing; the previous overlays are still removed, because addToMap
	 * clears them before it looks at the result.
	 */
	public abstract List<OverlayOptions> createOverlayOptions();

	public OverlayController(BaiduMap map)
	{
		this.map = map;
		if (overlayOptions == null)
			overlayOptions = new ArrayList<OverlayOptions>();
		if (overlays == null)
			overlays = new ArrayList<Overlay>();
	}

	public final void addToMap()
	{
		if (null == map)
			return;

		// Clearing first means calling addToMap repeatedly replaces the previous overlays instead
		// of stacking a second copy on the map.
		removeFromMap();

		if (null != createOverlayOptions())
			overlayOptions.addAll(createOverlayOptions());

		// Each Overlay the map returns is kept so removeFromMap can later remove exactly what was
		// drawn.
		for (OverlayOptions overlayOption : overlayOptions)
			overlays.add(map.addOverlay(overlayOption));
	}

	public final void removeFromMap()
	{
		if (null == map)
			return;
		for (Overlay overlay : overlays)
			overlay.remove();

		/* 可能重复调用addovelay */
		overlayOptions.clear();
		overlays.clear();
	}

	public void zoomToSpan()
	{
		if (null == map)
			return;

		if (overlays.size() > 0)
		{
			LatLngBounds.Builder builder = new LatLngBounds.Builder();
			for (Overlay overlay : overlays)
			{
				if (overlay instanceof Marker)
					builder.include(((Marker) overlay).getPosition());
			}
			// Only Marker positions go into the bounds, so polylines and other overlay types do
			// not affect where the camera lands.
			map.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(builder.build()));
		}
	}
}
