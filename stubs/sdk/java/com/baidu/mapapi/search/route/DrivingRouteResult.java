// Stand-in for the vendor route planning SDK (a server): a driving route answer.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

/**
 * 驾车路线结果
 */
public class DrivingRouteResult extends SearchResult {

	private final List<DrivingRouteLine> routeLines;

	DrivingRouteResult(List<DrivingRouteLine> routeLines) {
		this.routeLines = routeLines;
	}

	public List<DrivingRouteLine> getRouteLines() {
		return routeLines;
	}

	/**
	 * 起终点有歧义时的建议地址。这里的规划不会有歧义，总是 null
	 */
	public Object getSuggestAddrInfo() {
		return null;
	}
}
