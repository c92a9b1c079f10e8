/*
 * Turns the DrivingRouteLine given to setData into overlay options that the OverlayController base
 * adds to the map. createOverlayOptions returns null until a route is set; a missing start, end or
 * step list just leaves out that part. The line is drawn below the markers, and neither marker nor
 * line consumes a click.
 */
package com.telvivik.llc.tools.bean;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.telvivik.llc.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws one driving route: the line through the steps' way points, a marker at the start and one
 * at the end.
 */
public class DrivingRouteOverlay extends OverlayController
{
	private DrivingRouteLine routeLine = null;

	public DrivingRouteOverlay(BaiduMap map)
	{
		super(map);
	}

	public void setData(DrivingRouteLine line)
	{
		this.routeLine = line;
	}

	@Override
	public List<OverlayOptions> createOverlayOptions()
	{
		// When no route has been set, this returns null and not an empty list.
		if (routeLine == null)
			return null;
		List<OverlayOptions> options = new ArrayList<OverlayOptions>();
		LatLng start = routeLine.getStarting() == null ? null : routeLine.getStarting().getLocation();
		LatLng end = routeLine.getTerminal() == null ? null : routeLine.getTerminal().getLocation();

		List<LatLng> points = new ArrayList<LatLng>();
		if (routeLine.getAllStep() != null)
		{
			// The way points of all steps are joined in step order into one list, so the whole
			// route is drawn as a single polyline.
			for (DrivingRouteLine.DrivingStep step : routeLine.getAllStep())
			{
				if (step.getWayPoints() != null)
					points.addAll(step.getWayPoints());
			}
		}
		// A route without way points is drawn straight from start to end.
		if (points.size() < 2 && start != null && end != null)
		{
			points.clear();
			points.add(start);
			points.add(end);
		}
		// A polyline needs at least two points. Example: if the steps yield one point and both
		// start and end exist, they replace it; with one point and no start or end, no line is
		// drawn.
		if (points.size() >= 2)
			options.add(new PolylineOptions().points(points).width(10).color(0xAA3A7CEC).zIndex(0));

		if (start != null)
			options.add(new MarkerOptions().position(start).zIndex(10)
					.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_current_location)));
		if (end != null)
			options.add(new MarkerOptions().position(end).zIndex(10)
					.icon(BitmapDescriptorFactory.fromBitmap(endPin())));
		return options;
	}

	/** A red dot with a white rim marks the destination. */
	private static Bitmap endPin()
	{
		// A 40x40 bitmap with a white circle of radius 19 and a red circle of radius 14 drawn over
		// it, which leaves a 5 px white ring.
		Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.WHITE);
		canvas.drawCircle(20, 20, 19, paint);
		paint.setColor(0xFFE53935);
		canvas.drawCircle(20, 20, 14, paint);
		return bitmap;
	}

	@Override
	public boolean onMarkerClick(Marker marker)
	{
		// Returning false leaves marker clicks unconsumed; the polyline handler below does the
		// same.
		return false;
	}

	@Override
	public boolean onPolylineClick(Polyline polyline)
	{
		return false;
	}
}
