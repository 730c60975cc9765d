// Stand-in for the vendor share SDK (a share service): a share picture, from a resource or a url.
package com.umeng.socialize.media;

import android.content.Context;

/**
 * 分享图片。分享时只发文字，图片不用
 */
public class UMImage {

	public UMImage(Context context, int resourceId) {
	}

	public UMImage(Context context, String url) {
	}
}
