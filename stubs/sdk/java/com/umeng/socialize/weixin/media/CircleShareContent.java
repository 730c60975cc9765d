// Stand-in for the vendor share SDK (a share service): content shared to WeChat Moments.
package com.umeng.socialize.weixin.media;

import com.umeng.socialize.media.BaseShareContent;

/**
 * 微信朋友圈分享内容
 */
public class CircleShareContent extends BaseShareContent {
}
