// Stand-in for the vendor share SDK (a share service): the share targets.
package com.umeng.socialize.bean;

/**
 * 分享平台
 */
public enum SHARE_MEDIA {
	WEIXIN,
	WEIXIN_CIRCLE
}
