// Stand-in for the vendor suggestion search SDK (a server): a suggestion answer.
package com.baidu.mapapi.search.sug;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

/**
 * 在线建议结果
 */
public class SuggestionResult extends SearchResult {

	private final List<SuggestionInfo> suggestions;

	SuggestionResult(List<SuggestionInfo> suggestions) {
		this.suggestions = suggestions;
	}

	public List<SuggestionInfo> getAllSuggestions() {
		return suggestions;
	}

	/**
	 * 一条建议：地点名称和坐标
	 */
	public static class SuggestionInfo {

		public String key;
		public LatLng pt;
	}
}
