/*
 * Builds the request check value as an MD5 of the application's stored random string. Also passes
 * screen-width and dip conversions through to DensityTool.
 */
package com.mq511.pddriver.tools;

import android.content.Context;

import com.mq511.pddriver.MyApplication;

/**
 * 系统工具
 */
public class SysUtils {

	/**
	 * 请求校验值 check：服务器上次返回的随机数的MD5
	 */
	public static String md5Random() {
		// getBytes uses the platform default charset. The result is 32 lowercase hex characters.
		return StringUtils.md5(MyApplication.getRandom().getBytes());
	}

	/**
	 * 屏幕宽度(px)
	 */
	public static int getScreenWidth(Context context) {
		return DensityTool.getScreenWidth(context);
	}

	/**
	 * dip 转 px
	 */
	public static int dip2px(Context context, float dip) {
		return DensityTool.dipTopx(context, dip);
	}
}
