// Stand-in for the vendor search SDK (a server): the base of search answers, with their error code.
package com.baidu.mapapi.search.core;

/**
 * 检索结果
 */
public class SearchResult {

	/** 检索结果状态码 */
	public enum ERRORNO {
		NO_ERROR,
		/** 起终点有歧义 */
		AMBIGUOUS_ROURE_ADDR
	}

	public ERRORNO error = ERRORNO.NO_ERROR;
}
