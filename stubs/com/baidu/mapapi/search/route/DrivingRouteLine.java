// Stand-in for the Baidu map SDK: a driving route; the stand-in's route is one straight step from start to end.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PlaceData;
import com.baidu.mapapi.search.core.RouteNode;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class DrivingRouteLine {

	public static class DrivingStep {

		private final List<LatLng> wayPoints;

		DrivingStep(List<LatLng> wayPoints) {
			this.wayPoints = wayPoints;
		}

		public List<LatLng> getWayPoints() {
			return wayPoints;
		}

		/** In metres. */
		public int getDistance() {
			// Straight-line distance between the step's end points, unlike the Baidu SDK, which
			// reports the distance along the road.
			return (int) Math.round(PlaceData.distance(wayPoints.get(0), wayPoints.get(wayPoints.size() - 1)));
		}
	}

	private final RouteNode starting, terminal;
	private final List<DrivingStep> steps;

	DrivingRouteLine(LatLng from, LatLng to) {
		starting = new RouteNode(from);
		terminal = new RouteNode(to);
		steps = Collections.singletonList(new DrivingStep(Arrays.asList(from, to)));
	}

	public RouteNode getStarting() {
		return starting;
	}

	public RouteNode getTerminal() {
		return terminal;
	}

	public List<DrivingStep> getAllStep() {
		return steps;
	}

	/** In metres. */
	public int getDistance() {
		int distance = 0;
		for (DrivingStep step : steps)
			distance += step.getDistance();
		return distance;
	}
}
