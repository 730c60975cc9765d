// Stand-in for the vendor share SDK (a share service): the WeChat platform handler (its settings do nothing here).
package com.umeng.socialize.weixin.controller;

import android.content.Context;

/**
 * 微信平台。分享用普通的 ACTION_SEND，这里的设置不起作用
 */
public class UMWXHandler {

	public UMWXHandler(Context context, String appId, String appSecret) {
	}

	public void showCompressToast(boolean show) {
	}

	/** 朋友圈 */
	public void setToCircle(boolean toCircle) {
	}

	public void addToSocialSDK() {
	}
}
