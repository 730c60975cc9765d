// Stand-in for the vendor route planning SDK (a server): plans a driving route from the two points given.
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 路线规划。驾车路线是从起点到终点的一段，长度是两点间的距离；结果在主线程回调
 */
public class RoutePlanSearch {

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private OnGetRoutePlanResultListener mListener;

	private RoutePlanSearch() {
	}

	public static RoutePlanSearch newInstance() {
		return new RoutePlanSearch();
	}

	public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
		mListener = listener;
	}

	public boolean drivingSearch(DrivingRoutePlanOption option) {
		LatLng from = option.from.location;
		LatLng to = option.to.location;
		List<LatLng> wayPoints = new ArrayList<LatLng>();
		wayPoints.add(from);
		wayPoints.add(to);
		List<DrivingRouteLine.DrivingStep> steps = new ArrayList<DrivingRouteLine.DrivingStep>();
		steps.add(new DrivingRouteLine.DrivingStep(wayPoints));
		List<DrivingRouteLine> lines = new ArrayList<DrivingRouteLine>();
		lines.add(new DrivingRouteLine(steps, (int) DistanceUtil.getDistance(from, to)));
		final DrivingRouteResult result = new DrivingRouteResult(lines);
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// destroy() 之后不再回调
				if (mListener != null) {
					mListener.onGetDrivingRouteResult(result);
				}
			}
		});
		// Always true here, while the real search returns whether the request could be sent.
		return true;
	}

	public void destroy() {
		mListener = null;
	}
}
