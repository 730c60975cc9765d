// Stand-in for the vendor map SDK: its start-up call, which needs nothing here.
package com.baidu.mapapi;

import android.content.Context;

/**
 * 地图SDK初始化。模拟的地图不画图，不需要初始化什么
 */
public class SDKInitializer {

	public static void initialize(Context context) {
	}
}
