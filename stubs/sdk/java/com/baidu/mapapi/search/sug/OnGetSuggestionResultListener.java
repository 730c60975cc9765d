// Stand-in for the vendor suggestion search SDK (a server): the listener of suggestion answers.
package com.baidu.mapapi.search.sug;

/**
 * 在线建议结果回调，在主线程调用
 */
public interface OnGetSuggestionResultListener {

	void onGetSuggestionResult(SuggestionResult result);
}
