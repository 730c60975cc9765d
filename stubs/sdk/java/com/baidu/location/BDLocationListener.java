// Stand-in for the vendor location SDK (a device): the listener that receives location fixes.
package com.baidu.location;

/**
 * 定位结果回调，在主线程调用
 */
public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);
}
