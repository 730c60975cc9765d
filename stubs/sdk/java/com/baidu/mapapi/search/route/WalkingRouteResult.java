// Stand-in for the vendor route planning SDK (a server): a walking route answer (never sent here).
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

/**
 * 步行路线结果
 */
public class WalkingRouteResult extends SearchResult {
}
