// Stand-in for the vendor route planning SDK (a server): one driving route, made of steps.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

/**
 * 一条驾车路线
 */
public class DrivingRouteLine {

	private final List<DrivingStep> steps;
	private final int distance;

	DrivingRouteLine(List<DrivingStep> steps, int distance) {
		this.steps = steps;
		this.distance = distance;
	}

	public List<DrivingStep> getAllStep() {
		return steps;
	}

	/** 路线长度，单位米 */
	public int getDistance() {
		return distance;
	}

	/**
	 * 路线中的一段
	 */
	public static class DrivingStep {

		private final List<LatLng> wayPoints;

		DrivingStep(List<LatLng> wayPoints) {
			this.wayPoints = wayPoints;
		}

		/** 这一段经过的点 */
		public List<LatLng> getWayPoints() {
			return wayPoints;
		}
	}
}
