// Stand-in for the vendor share SDK (a share service): share content (text, title, link, picture).
package com.umeng.socialize.media;

/**
 * 分享内容
 */
public abstract class BaseShareContent {

	private String mShareContent;
	private String mTitle;
	private String mTargetUrl;
	private UMImage mShareMedia;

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

	public void setShareMedia(UMImage shareMedia) {
		mShareMedia = shareMedia;
	}

	public UMImage getShareMedia() {
		return mShareMedia;
	}
}
