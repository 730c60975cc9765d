// Stand-in for the vendor route planning SDK (a server): the listener of route answers.
package com.baidu.mapapi.search.route;

/**
 * 路线规划结果回调，在主线程调用
 */
public interface OnGetRoutePlanResultListener {

	void onGetWalkingRouteResult(WalkingRouteResult result);

	void onGetTransitRouteResult(TransitRouteResult result);

	void onGetDrivingRouteResult(DrivingRouteResult result);
}
