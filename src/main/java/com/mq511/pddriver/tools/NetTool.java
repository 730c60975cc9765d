/*
 * Reports whether the active network is connected. It uses the application context, so callers do
 * not need to pass a context.
 */
package com.mq511.pddriver.tools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.mq511.pddriver.MyApplication;

/**
 * 网络状态
 */
public class NetTool {

	/**
	 * 当前是否有可用的网络连接
	 */
	public static boolean isNetworkConnected() {
		ConnectivityManager cm = (ConnectivityManager) MyApplication.mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when there is no default network, which counts as not
		// connected.
		return info != null && info.isConnected();
	}
}
