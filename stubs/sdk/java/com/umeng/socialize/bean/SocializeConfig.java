// Stand-in for the vendor share SDK (a share service): the settings of a share controller.
package com.umeng.socialize.bean;

/**
 * 分享设置：分享面板上的平台
 */
public class SocializeConfig {

	private SHARE_MEDIA[] mPlatforms = new SHARE_MEDIA[0];

	public void setPlatforms(SHARE_MEDIA... platforms) {
		mPlatforms = platforms;
	}

	public SHARE_MEDIA[] getPlatforms() {
		return mPlatforms;
	}
}
