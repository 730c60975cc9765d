// Stand-in for the vendor route planning SDK (a server): a transit route answer (never sent here).
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

/**
 * 公交路线结果
 */
public class TransitRouteResult extends SearchResult {
}
