// Stand-in for the vendor map SDK (a renderer): keeps the map status, my-location data and overlays.
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

/**
 * 地图。记下状态、我的位置和覆盖物，不画
 */
public class BaiduMap {

	private MapStatus mMapStatus = new MapStatus.Builder().build();
	private boolean mMyLocationEnabled;
	private MyLocationData mLocationData;
	private final List<Overlay> mOverlays = new ArrayList<Overlay>();

	BaiduMap() {
	}

	public void setMapStatus(MapStatusUpdate update) {
		mMapStatus = update.apply(mMapStatus);
	}

	/** 不画动画，直接改变状态 */
	public void animateMapStatus(MapStatusUpdate update) {
		mMapStatus = update.apply(mMapStatus);
	}

	public MapStatus getMapStatus() {
		return mMapStatus;
	}

	public void setMyLocationEnabled(boolean enabled) {
		mMyLocationEnabled = enabled;
	}

	public boolean isMyLocationEnabled() {
		return mMyLocationEnabled;
	}

	public void setMyLocationData(MyLocationData data) {
		mLocationData = data;
	}

	public MyLocationData getLocationData() {
		return mLocationData;
	}

	/**
	 * Only adds the overlay to the list, with nothing drawn; the Baidu SDK also draws it on the
	 * map.
	 */
	public Overlay addOverlay(OverlayOptions options) {
		Overlay overlay = options.createOverlay();
		mOverlays.add(overlay);
		return overlay;
	}

	/** 已添加的覆盖物 */
	public List<Overlay> getOverlays() {
		return mOverlays;
	}
}
