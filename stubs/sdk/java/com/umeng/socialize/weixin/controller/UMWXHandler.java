// Stand-in for the vendor share SDK (a share service): the WeChat platform handler (its settings are only kept).
package com.umeng.socialize.weixin.controller;

import android.content.Context;

/**
 * 微信平台。只记下设置
 */
public class UMWXHandler {

	private final String mAppId;
	private boolean mShowCompressToast = true;
	private boolean mToCircle;
	private boolean mAdded;

	public UMWXHandler(Context context, String appId, String appSecret) {
		mAppId = appId;
	}

	public void showCompressToast(boolean show) {
		mShowCompressToast = show;
	}

	/** 朋友圈 */
	public void setToCircle(boolean toCircle) {
		mToCircle = toCircle;
	}

	public void addToSocialSDK() {
		mAdded = true;
	}
}
