/*
 * Converts dip to pixels and reads the screen size and status bar height from the context's
 * display metrics and resources.
 */
package com.mq511.pddriver.tools;

import android.content.Context;

/**
 * 屏幕尺寸和单位换算
 */
public class DensityTool {

	/**
	 * dip 转 px
	 */
	public static int dipTopx(Context context, float dip) {
		float density = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to the nearest pixel. For example, 7 dip at
		// density 1.5 is 10.5, plus 0.5 is 11.0, giving 11.
		return (int) (dip * density + 0.5f);
	}

	/**
	 * 屏幕宽度(px)
	 */
	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * 屏幕高度(px)
	 */
	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	/**
	 * 状态栏高度(px)
	 */
	public static int getSbarHeight(Context context) {
		// Looks up the platform's status_bar_height dimension by name. Returns 0 when no such
		// resource exists.
		int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
	}
}
