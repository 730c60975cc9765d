// Stand-in for the vendor share SDK (a share service): the settings of a share controller.
package com.umeng.socialize.bean;

/**
 * 分享设置。分享时不用面板，平台不起作用
 */
public class SocializeConfig {

	public void setPlatforms(SHARE_MEDIA... platforms) {
	}
}
