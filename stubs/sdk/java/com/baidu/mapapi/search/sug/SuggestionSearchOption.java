// Stand-in for the vendor suggestion search SDK (a server): a suggestion request.
package com.baidu.mapapi.search.sug;

/**
 * 在线建议检索参数
 */
public class SuggestionSearchOption {

	String keyword;

	public SuggestionSearchOption keyword(String keyword) {
		this.keyword = keyword;
		return this;
	}

	/** 地点表只有一个城市 */
	public SuggestionSearchOption city(String city) {
		return this;
	}
}
