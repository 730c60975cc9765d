// Stand-in for the vendor map SDK (a renderer): a change of the map status.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * 地图状态的变化：换成新状态，或只移动中心点
 */
public class MapStatusUpdate {

	private final MapStatus mStatus;
	private final LatLng mTarget;

	MapStatusUpdate(MapStatus status, LatLng target) {
		mStatus = status;
		mTarget = target;
	}

	MapStatus apply(MapStatus current) {
		if (mStatus != null) {
			return mStatus;
		}
		return new MapStatus(mTarget, current.zoom);
	}
}
