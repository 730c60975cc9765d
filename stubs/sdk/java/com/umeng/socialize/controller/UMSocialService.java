// Stand-in for the vendor share SDK (a share service): hands the set content on as an ordinary send intent.
package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.Intent;

import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.media.BaseShareContent;

/**
 * 分享控制器。openShare 把设置的分享内容（标题、文字、链接）用普通的 ACTION_SEND 发出去
 */
public class UMSocialService {

	private final SocializeConfig mConfig = new SocializeConfig();
	private BaseShareContent mContent;

	UMSocialService() {
	}

	public SocializeConfig getConfig() {
		return mConfig;
	}

	public void setShareMedia(BaseShareContent content) {
		mContent = content;
	}

	public void openShare(Activity activity, boolean directShare) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		// 还没有设置内容时发出空的分享
		if (mContent != null) {
			intent.putExtra(Intent.EXTRA_SUBJECT, mContent.getTitle());
			intent.putExtra(Intent.EXTRA_TEXT, mContent.getShareContent() + " " + mContent.getTargetUrl());
		}
		activity.startActivity(intent);
	}
}
