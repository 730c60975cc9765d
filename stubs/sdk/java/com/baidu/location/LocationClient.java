// Stand-in for the vendor location SDK (a device): delivers GPS fixes of a settable position on the main thread.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 定位客户端。start() 后马上给出一次定位，之后每隔定位间隔（>=1000ms）给出一次，stop() 结束。
 * 定位的位置是所有客户端共用的当前位置，由 setPosition 设定。
 */
public class LocationClient {

	/** GPS定位的精度半径，单位米 */
	private static final float GPS_RADIUS = 10f;

	private static double sLatitude = 26.587995;
	private static double sLongitude = 106.711903;
	private static String sCity = "贵阳市";
	private static String sDistrict = "云岩区";
	private static String sStreet = "中华中路";

	/** 已启动的客户端 */
	private static final List<LocationClient> sStarted = new ArrayList<LocationClient>();

	private final List<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private int mScanSpan;
	private boolean mStarted;

	private final Runnable mTick = new Runnable() {
		@Override
		public void run() {
			if (!mStarted) {
				return;
			}
			deliver();
			if (mScanSpan >= 1000) {
				mHandler.postDelayed(this, mScanSpan);
			}
		}
	};

	/**
	 * The context is ignored here, while the real client needs it to run its location service.
	 */
	public LocationClient(Context context) {
	}

	/**
	 * 设定设备的当前位置，之后的每次定位都给出这个位置
	 */
	public static synchronized void setPosition(double latitude, double longitude, String city,
			String district, String street) {
		sLatitude = latitude;
		sLongitude = longitude;
		sCity = city;
		sDistrict = district;
		sStreet = street;
	}

	/**
	 * 马上（在主线程）给每个已启动的客户端一次当前位置的定位
	 */
	public static synchronized void deliverNow() {
		for (final LocationClient client : sStarted) {
			client.mHandler.post(new Runnable() {
				@Override
				public void run() {
					if (client.mStarted) {
						client.deliver();
					}
				}
			});
		}
	}

	public void registerLocationListener(BDLocationListener listener) {
		mListeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		mScanSpan = option.scanSpan;
	}

	public void start() {
		synchronized (LocationClient.class) {
			if (mStarted) {
				return;
			}
			mStarted = true;
			sStarted.add(this);
		}
		mHandler.post(mTick);
	}

	public void stop() {
		synchronized (LocationClient.class) {
			mStarted = false;
			sStarted.remove(this);
		}
		mHandler.removeCallbacks(mTick);
	}

	private void deliver() {
		BDLocation location = new BDLocation();
		synchronized (LocationClient.class) {
			location.latitude = sLatitude;
			location.longitude = sLongitude;
			location.address = new Address(sCity, sDistrict, sStreet);
			location.addrStr = sCity + sDistrict + sStreet;
			location.locationDescribe = "在" + sStreet + "附近";
		}
		// Every fix here is a GPS fix with a fixed 10 m radius, while the real SDK reports the
		// type and accuracy that each fix actually has.
		location.locType = BDLocation.TypeGpsLocation;
		location.radius = GPS_RADIUS;
		location.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
		for (BDLocationListener listener : new ArrayList<BDLocationListener>(mListeners)) {
			listener.onReceiveLocation(location);
		}
	}
}
