/*
 * Shows one order passed in the launching intent under "item": its details as text, the driver's
 * distance to the passenger's start point, and a map with a marker at that start point. onCreate
 * reads the order first and only then runs initView, initListener and initOverlay, which depend on
 * it and on the map set up in initView. A location client started in initView keeps refreshing the
 * driver's dot and the distance label through MyLocationListenner. Ending the order calls the
 * server and, unless onFail reports a negative code, removes the order from the local DBOrder
 * store and returns RESULT_OK to the caller.
 */
package com.mq511.pddriver.atys.main;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.mq511.pddriver.MyApplication;
import com.mq511.pddriver.R;
import com.mq511.pddriver.atys.ActivityBase;
import com.mq511.pddriver.db.DBOrder;
import com.mq511.pddriver.db.item.OrderItem;
import com.mq511.pddriver.net.NetEndOrder;
import com.mq511.pddriver.net.NetEndOrder.Callback;
import com.mq511.pddriver.tools.AppHelper;
import com.mq511.pddriver.tools.LogUtils;
import com.mq511.pddriver.tools.StringUtils;
import com.mq511.pddriver.view.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单详细
 *
 */
public class ActivityOrderDetail extends ActivityBase {

	private TextView infoTv, locationTv;
	private Button callBtn,endOrderBtn;
	private MapView mMapView;
	private BaiduMap mBaiduMap;

	private List<OrderItem> userList;

	private OrderItem mOrderItem;

	/**
	 * Holds the markers created by initOverlay, one per entry of the list it is given.
	 */
	private Marker[] markers;
	// 定位相关
	LocationClient mLocClient;
	/**
	 * Registered with mLocClient in initView; it reads mOrderItem and locationTv, so it relies on
	 * both being set before the first fix arrives.
	 */
	public MyLocationListenner myListener = new MyLocationListenner();
	boolean isFirstLoc = true; // 是否首次定位

	private final int drawableResId = R.drawable.user_wz;

	/**
	 * Marker icon shared by every marker from initOverlay; it is recycled in onDestroy, after
	 * which it must not be used.
	 */
	BitmapDescriptor bd = BitmapDescriptorFactory.fromResource(drawableResId);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_order_detail);
		// If the extra is absent the screen closes without creating the map or location client,
		// which is why onDestroy checks mLocClient for null.
		mOrderItem = (OrderItem) getIntent().getSerializableExtra("item");
		if (mOrderItem == null) {
			showToast("数据异常~");
			finish();
		} else {
			// Wrapped in a list because initOverlay takes a list of orders.
			userList = new ArrayList<OrderItem>();
			userList.add(mOrderItem);
			initView();
			initListener();
			initOverlay(userList);
		}
	}

	private void initView() {
		infoTv = (TextView) findViewById(R.id.aty_order_detail_info);
		locationTv = (TextView) findViewById(R.id.aty_order_detail_location);
		callBtn = (Button) findViewById(R.id.aty_order_detail_call);
		endOrderBtn = (Button)findViewById(R.id.aty_order_detail_end_order);

		infoTv.setText("目的地：" + mOrderItem.getEndPosition() + "\n出价：" + mOrderItem.getMoney() + "元" + "\n人数：" + mOrderItem.getPeopleNumber() + "人" + "\n乘客位置：" + mOrderItem.getStartPosition());

		// This first distance uses the last position stored in MyApplication, since the location
		// client has not produced a fix yet; the listener later replaces it with live positions.
		LatLng center = new LatLng(((MyApplication) getApplication()).mLatitude, ((MyApplication) getApplication()).mLongitude);
		LatLng point = new LatLng(mOrderItem.getStartLatitude(), mOrderItem.getStartLongitude());
		// DistanceUtil returns meters as a double and the cast truncates, so 1234.9 becomes 1234.
		int distance = (int) DistanceUtil.getDistance(center, point);
		LogUtils.e("pddriver", "distance = " + distance);
		// Negative results and anything from 10,000,000 m (10,000 km) up are shown as unknown
		// instead of being formatted.
		if (distance >= 0 && distance < 10000000) {
			locationTv.setText("距离：" + StringUtils.getCorrectDistance(distance));
		} else {
			locationTv.setText("距离：未知");
		}

		// 地图初始化
		mMapView = (MapView) findViewById(R.id.aty_order_detail_mapview);
		mBaiduMap = mMapView.getMap();

		LatLng cenpt = null;
		double latitude = ((MyApplication) getApplication()).mLatitude;
		double longitude = ((MyApplication) getApplication()).mLongitude;
		// Only coordinates strictly between 0 and 90 north and 0 and 180 east are accepted, so an
		// unset 0,0 position and any southern or western position fall back to the fixed default
		// center.
		if (latitude > 0 && latitude < 90 && longitude > 0 && longitude < 180) {
			cenpt = new LatLng(((MyApplication) getApplication()).mLatitude, ((MyApplication) getApplication()).mLongitude);
		} else {
			// 默认中心点
			cenpt = new LatLng(26.587995, 106.711903);
		}

		// 定义地图状态
		MapStatus mMapStatus = new MapStatus.Builder().target(cenpt).zoom(15).build();
		// 定义MapStatusUpdate对象，以便描述地图状态将要发生的变化
		MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
		// 改变地图状态
		mBaiduMap.setMapStatus(mMapStatusUpdate);

		// 定位初始化
		mBaiduMap.setMyLocationEnabled(true);
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		// Requests a fix every 1000 ms; each one is delivered to
		// MyLocationListenner.onReceiveLocation.
		option.setScanSpan(1000);
		mLocClient.setLocOption(option);
		mLocClient.start();

	}

	private void initListener() {

		findViewById(R.id.aty_user_back_img).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		callBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens a call to the passenger's phone number stored on the order.
				AppHelper.jumpTocall(ActivityOrderDetail.this, mOrderItem.getUserPhone());
			}
		});
		
		endOrderBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				endOrder(mOrderItem);
			}
		});

	}
	
	private void endOrder(final OrderItem orderItem){
		// Both callbacks dismiss this dialog before doing anything else.
		LoadingDialog.show(this);
		new NetEndOrder(orderItem.getOrderId(), orderItem.getUserId(), 1, new Callback() {
			
			@Override
			public void onSuccess(String aJsonResult) {
				LoadingDialog.dismiss();
				// The local copy is deleted by order id, so the caller's list no longer holds this
				// order.
				DBOrder.getInstace().deleteItem(orderItem.getOrderId());
				setResult(RESULT_OK, getIntent());
				finish();
			}
			
			@Override
			public void onFail(int aResult, String aMsg) {
				// Posted to the UI thread because it touches the dialog, shows toasts and finishes
				// the activity.
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						LoadingDialog.dismiss();
						// 没有收到服务器答复：订单保留，可再次结束
						if (aResult < 0) {
							showToast(aMsg);
							return;
						}
						// A failure with a zero or positive code still removes the order and
						// closes the screen, the same as a success.
						DBOrder.getInstace().deleteItem(orderItem.getOrderId());
						setResult(RESULT_OK, getIntent());
						finish();
					}
				});

			}
		});
	}

	/**
	 * 显示用户标记
	 * 
	 * @param userList
	 */
	public void initOverlay(List<OrderItem> userList) {
		// A null list adds nothing and leaves markers null.
		if (userList != null) {
			int size = userList.size();
			markers = new Marker[size];
			for (int i = 0; i < size; i++) {
				// 位置
				LatLng latLng = new LatLng(userList.get(i).getStartLatitude(), userList.get(i).getStartLongitude());

				// 覆盖物
				OverlayOptions oo = new MarkerOptions().position(latLng).icon(bd);

				// addOverlay returns a general overlay; it is cast to Marker because the options
				// built above are MarkerOptions.
				markers[i] = (Marker) mBaiduMap.addOverlay(oo);
			}
		}
	}

	@Override
	protected void onPause() {
		// MapView的生命周期与Activity同步，当activity挂起时需调用MapView.onPause()
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		// MapView的生命周期与Activity同步，当activity恢复时需调用MapView.onResume()
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// 订单数据异常时地图和定位未初始化
		if (mLocClient != null) {
			mLocClient.stop();
			// 关闭定位图层
			mBaiduMap.setMyLocationEnabled(false);
			// MapView的生命周期与Activity同步，当activity销毁时需调用MapView.destroy()
			mMapView.onDestroy();
			mMapView = null;
		}
		// bd is created with the activity, so it is recycled even when the map was never set up.
		bd.recycle();
		super.onDestroy();
	}

	/**
	 * 定位监听，位置更新时刷新地图位置和与乘客的距离
	 */
	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// map view 销毁后不在处理新接收的位置
			if (location == null || mMapView == null)
				return;
			// The accuracy radius comes from the fix, while the direction is fixed at 100 degrees
			// instead of being read from the device.
			MyLocationData locData = new MyLocationData.Builder().accuracy(location.getRadius())
			// 此处设置开发者获取到的方向信息，顺时针0-360
			.direction(100).latitude(location.getLatitude()).longitude(location.getLongitude()).build();
			mBaiduMap.setMyLocationData(locData);
			// Only the first fix recenters the map, so later fixes move the dot without pulling
			// the view away from where the user has panned.
			if (isFirstLoc) {
				isFirstLoc = false;
				LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
				mBaiduMap.animateMapStatus(u);
			}

			// 计算距离
			LatLng center = new LatLng(location.getLatitude(), location.getLongitude());
			// Same range rule as initView: negative results or 10,000,000 m and over show as
			// unknown.
			LatLng point = new LatLng(mOrderItem.getStartLatitude(), mOrderItem.getStartLongitude());
			int distance = (int) DistanceUtil.getDistance(center, point);
			if (distance >= 0 && distance < 10000000) {
				locationTv.setText("距离：" + StringUtils.getCorrectDistance(distance));
			} else {
				locationTv.setText("距离：未知");
			}

		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

}
