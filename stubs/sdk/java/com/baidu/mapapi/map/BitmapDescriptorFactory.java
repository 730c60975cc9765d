// Stand-in for the vendor map SDK (a renderer): makes marker icons.
package com.baidu.mapapi.map;

/**
 * 图标工厂
 */
public class BitmapDescriptorFactory {

	public static BitmapDescriptor fromResource(int resourceId) {
		return new BitmapDescriptor(resourceId);
	}
}
