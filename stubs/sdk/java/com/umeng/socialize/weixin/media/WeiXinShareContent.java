// Stand-in for the vendor share SDK (a share service): content shared to a WeChat chat.
package com.umeng.socialize.weixin.media;

import com.umeng.socialize.media.BaseShareContent;

/**
 * 微信好友分享内容
 */
public class WeiXinShareContent extends BaseShareContent {
}
