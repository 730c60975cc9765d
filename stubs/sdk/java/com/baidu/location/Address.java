// Stand-in for the vendor location SDK (a device): the address part of a location fix.
package com.baidu.location;

/**
 * 定位结果的地址信息
 */
public class Address {

	public final String city;
	public final String district;
	public final String street;

	Address(String city, String district, String street) {
		this.city = city;
		this.district = district;
		this.street = street;
	}
}
