// Stand-in for the vendor share SDK (a share service): share content (text, title, link; the picture is not used).
package com.umeng.socialize.media;

/**
 * 分享内容
 */
public abstract class BaseShareContent {

	private String mShareContent;
	private String mTitle;
	private String mTargetUrl;

	public void setShareContent(String shareContent) {
		mShareContent = shareContent;
	}

	public String getShareContent() {
		return mShareContent;
	}

	public void setTitle(String title) {
		mTitle = title;
	}

	public String getTitle() {
		return mTitle;
	}

	public void setTargetUrl(String targetUrl) {
		mTargetUrl = targetUrl;
	}

	public String getTargetUrl() {
		return mTargetUrl;
	}

	/** 分享时只发文字，图片不用 */
	public void setShareMedia(UMImage shareMedia) {
	}
}
