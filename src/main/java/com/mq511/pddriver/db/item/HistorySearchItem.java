/*
 * Serializable record of one past search: an integer id, an address text and its longitude and
 * latitude, both kept as strings. fields names the four properties, and toString prints all four
 * for logging.
 */
package com.mq511.pddriver.db.item;

import java.io.Serializable;

/**
 * 历史搜索记录(t_history_search)
 * 
 */
public class HistorySearchItem implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Same names and order as the four members declared below.
	 */
	public static final String fields[] = { "searchId", "address", "longitude", "latitude" };

	private int searchId;
	private String address;
	private String longitude;
	private String latitude;

	public int getSearchId() {
		return searchId;
	}

	public void setSearchId(int searchId) {
		this.searchId = searchId;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	@Override
	public String toString() {
		return "HistorySearchItem [searchId=" + searchId + ", address=" + address
				+ ", longitude=" + longitude + ", latitude=" + latitude + "]";
	}
}
