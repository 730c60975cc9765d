// Stand-in for the vendor share SDK (a share service): a share picture, from a resource or a url.
package com.umeng.socialize.media;

import android.content.Context;

/**
 * 分享图片
 */
public class UMImage {

	private final int mResourceId;
	private final String mUrl;

	public UMImage(Context context, int resourceId) {
		mResourceId = resourceId;
		mUrl = null;
	}

	public UMImage(Context context, String url) {
		mResourceId = 0;
		mUrl = url;
	}

	public int getResourceId() {
		return mResourceId;
	}

	public String getUrl() {
		return mUrl;
	}
}
