// Stand-in for the vendor location SDK (a device): one location fix.
package com.baidu.location;

/**
 * 一次定位结果
 */
public class BDLocation {

	/** GPS定位结果 */
	public static final int TypeGpsLocation = 61;
	/** 无法获取有效定位依据 */
	public static final int TypeCriteriaException = 62;
	/** 网络异常 */
	public static final int TypeNetWorkException = 63;
	/** 离线定位结果 */
	public static final int TypeOffLineLocation = 66;
	/** 网络定位结果 */
	public static final int TypeNetWorkLocation = 161;
	/** 服务端定位失败 */
	public static final int TypeServerError = 167;

	String time;
	int locType;
	double latitude;
	double longitude;
	float radius;
	Address address;
	String addrStr;
	String locationDescribe;
	float speed;
	int satelliteNumber;
	double altitude;
	float direction;
	int operators;

	/**
	 * Package-private with no setters, so only this package can build a fix; the Baidu SDK's
	 * BDLocation has a public constructor and setters.
	 */
	BDLocation() {
	}

	public String getTime() {
		return time;
	}

	public int getLocType() {
		return locType;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	/** 精度半径，单位米 */
	public float getRadius() {
		return radius;
	}

	public Address getAddress() {
		return address;
	}

	public String getAddrStr() {
		return addrStr;
	}

	public String getLocationDescribe() {
		return locationDescribe;
	}

	/** 单位：公里每小时 */
	public float getSpeed() {
		return speed;
	}

	public int getSatelliteNumber() {
		return satelliteNumber;
	}

	/** 单位：米 */
	public double getAltitude() {
		return altitude;
	}

	/** 单位：度 */
	public float getDirection() {
		return direction;
	}

	public int getOperators() {
		return operators;
	}
}
