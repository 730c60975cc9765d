// Stand-in for the vendor map SDK: a point (latitude, longitude).
package com.baidu.mapapi.model;

/**
 * 经纬度坐标
 */
public class LatLng {

	public final double latitude;
	public final double longitude;

	public LatLng(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}
}
