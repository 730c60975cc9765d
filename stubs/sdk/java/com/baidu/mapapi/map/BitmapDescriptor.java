// Stand-in for the vendor map SDK (a renderer): a marker icon, named by its drawable resource.
package com.baidu.mapapi.map;

/**
 * 图标。只记下图片资源，不解码
 */
public class BitmapDescriptor {

	private final int mResourceId;
	private boolean mRecycled;

	BitmapDescriptor(int resourceId) {
		mResourceId = resourceId;
	}

	public int getResourceId() {
		return mResourceId;
	}

	public void recycle() {
		mRecycled = true;
	}

	public boolean isRecycled() {
		return mRecycled;
	}
}
