package com.mq511.pddriver.view.pull_refresh_views;

import com.mq511.pddriver.R;

/**
 * 下拉刷新头部的文字配置（字符串资源 id），全局一份。
 */
public class PullToRefreshConfig {

	private static PullToRefreshConfig mInstance;

	private PullToRefreshConfig() {
	}

	public static synchronized PullToRefreshConfig getInstance() {
		if (mInstance == null) {
			mInstance = new PullToRefreshConfig();
		}
		return mInstance;
	}

	/** 下拉时的文字 */
	public int getPullLabel() {
		return R.string.pull_to_refresh_pull_label;
	}

	/** 拉够距离、松手即刷新时的文字 */
	public int getReleaseLabel() {
		return R.string.pull_to_refresh_release_label;
	}

	/** 刷新中的文字 */
	public int getRefreshingLabel() {
		return R.string.pull_to_refresh_refreshing_label;
	}
}
