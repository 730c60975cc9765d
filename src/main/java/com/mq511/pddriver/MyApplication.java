/*
 * Acts as the process-wide application object for the driver app. In the main process it sets up
 * the preference store, database, SD helper, a UDP socket, the location client and a driving-route
 * search; the image loader is set up in every process. Each location fix updates the cached
 * position and, once a driver ID exists, sends a UDP heartbeat on a new thread and checks the fix
 * against the stored driving steps. If the driver is off route, a new route is searched, uploaded
 * and, on success, stored for later checks. Login fields are cached in memory and backed by the
 * preference store.
 */
package com.mq511.pddriver;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.LocationClientOption.LocationMode;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRouteLine.DrivingStep;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.mq511.pddriver.db.DBOpenHelper;
import com.mq511.pddriver.db.DBOrder;
import com.mq511.pddriver.db.item.HistorySearchItem;
import com.mq511.pddriver.db.item.OrderItem;
import com.mq511.pddriver.net.NetSubmitDestinationLine;
import com.mq511.pddriver.service.PollingService;
import com.mq511.pddriver.tools.AppShareData;
import com.mq511.pddriver.tools.CalculateDistance;
import com.mq511.pddriver.tools.LogUtils;
import com.mq511.pddriver.tools.SDTool;
import com.mq511.pddriver.tools.StringUtils;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Registers itself as the route-search listener in onCreate, so driving results requested from the
 * heartbeat thread come back to onGetDrivingRouteResult here.
 */
public class MyApplication extends Application implements OnGetRoutePlanResultListener, SysConstants {
	public static Context mContext;
	public static String random;
	private static String token;
	private int tokenId;
	private int userId;
	private int driverId;
	private String nickname;
	private String headImgS;
	private String headImgB;
	private String invitCode;
	/**
	 * Created only in the main process; every cached getter and setter below reads or writes
	 * through it.
	 */
	private static AppShareData mAppShareData;
	public LocationClient mLocationClient = null;
	public MyLocationListener mMyLocationListener = null;
	public String mCity = "";//城市
	public String mDistrict = "";//区域
	public String mStreet = "";//街道
	public String mAddress;//地址
	/**
	 * Set only when onCreate runs in the main process, so getInstance returns null in any other
	 * process of the app.
	 */
	private static MyApplication instance = null;
	/**
	 * Keyed by activity simple class name, so registering a second instance of the same class
	 * replaces the first entry.
	 */
	private HashMap<String, Activity> mActivitys;
	/**
	 * Destination used to re-plan the route when the driver goes off route; stays null until
	 * setDestinationItem is called.
	 */
	private HistorySearchItem destinationItem;
	/**
	 * Route steps the heartbeat thread measures the current position against; when null or empty,
	 * every fix counts as off route.
	 */
	private List<DrivingStep> drivingSteps;
	/**
	 * One unbound socket reused by every heartbeat; stays null if creation throws, and release
	 * closes it.
	 */
	public DatagramSocket mClientUdp = null;
	public double mLatitude;
	public double mLongitude;

	public static MyApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mContext = getApplicationContext();
		
		// Heavy initialisation is limited to the process named after the package, so other
		// processes of the app, where the location SDK's service may run, skip it. If the process
		// cannot be found, nothing is initialised.
		String processName = getProcessName(this, android.os.Process.myPid());  
		if (processName != null) {  
			LogUtils.e("pddriver", "processName = "+processName);
			boolean defaultProcess = processName.equals("com.mq511.pddriver");  
			if (defaultProcess) {  
				instance = MyApplication.this;
				LogUtils.setLogType(SysConfig.LOG_TYPE);
				LogUtils.i(SysConfig.LOG_TAG, "MyApplication onCreate() ...");
				mActivitys = new HashMap<String, Activity>();
				mAppShareData = new AppShareData(MyApplication.this);
				DBOpenHelper.getInstace();
				SDTool.getInstance();
				try {
					mClientUdp = new DatagramSocket();
				} catch (SocketException e) {
					e.printStackTrace();
				}
				SDKInitializer.initialize(this);
				mLocationClient = new LocationClient(getApplicationContext()); // 声明LocationClient类
				mMyLocationListener = new MyLocationListener();
				mLocationClient.registerLocationListener(mMyLocationListener); // 注册监听函数
				initLocation();
				mLocationClient.start();
				mSearch = RoutePlanSearch.newInstance();
				mSearch.setOnGetRoutePlanResultListener(this);
			}  
		}
		// Sits outside the process check, so image loading is configured even in processes where
		// the rest of onCreate is skipped.
		initImageLoader(getApplicationContext());  
	}

	/**
	 * 设置相关参数
	 */
	private void initLocation() {
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationMode.Hight_Accuracy);//可选，默认高精度，设置定位模式，高精度，低功耗，仅设备
		option.setCoorType("bd09ll");//可选，默认gcj02，设置返回的定位结果坐标系
		// Uses TIME_INTERVAL_HEART, 10,000 ms, so a fix, and with it a heartbeat, arrives about
		// every ten seconds.
		option.setScanSpan(SysConfig.TIME_INTERVAL_HEART);//可选，默认0，即仅定位一次，设置发起定位请求的间隔需要大于等于1000ms才是有效的
		option.setIsNeedAddress(true);//可选，设置是否需要地址信息，默认不需要
		option.setOpenGps(true);//可选，默认false,设置是否使用gps
		option.setIgnoreKillProcess(true);//可选，默认true，定位SDK内部是一个SERVICE，并放到了独立进程，设置是否在stop的时候杀死这个进程，默认不杀死
		option.setEnableSimulateGps(false);//可选，默认false，设置是否需要过滤gps仿真结果，默认需要
		option.setIsNeedLocationDescribe(true);//可选，默认false，设置是否需要位置语义化结果，可以在BDLocation.getLocationDescribe里得到，结果类似于“在北京天安门附近”
		option.setIsNeedLocationPoiList(true);//可选，默认false，设置是否需要POI结果，可以在BDLocation.getPoiList里得到
		mLocationClient.setLocOption(option);
	}

	/**
	 * 自定义监听
	 */
	public class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			//Receive Location
			StringBuffer sb = new StringBuffer(256);
			sb.append("time : ");
			sb.append(location.getTime());
			sb.append("\nerror code : ");
			sb.append(location.getLocType());
			sb.append("\nlatitude : ");
			// Latitude, longitude and city, district and street are overwritten on every callback,
			// including failed fix types, before the type is checked.
			mLatitude = location.getLatitude();//获取纬度信息
			sb.append(mLatitude);
			sb.append("\nlontitude : ");
			mLongitude = location.getLongitude();//获取经度信息
			sb.append(mLongitude);
			mCity = location.getAddress().city;
			mDistrict = location.getAddress().district;
			mStreet = location.getAddress().street;
			// Only GPS, network and offline results send the location broadcast; mAddress is
			// refreshed only for GPS and network results.
			if (location.getLocType() == BDLocation.TypeGpsLocation){// GPS定位结果
				sb.append("\nspeed : ");
				sb.append(location.getSpeed());// 单位：公里每小时
				sb.append("\nsatellite : ");
				sb.append(location.getSatelliteNumber());
				sb.append("\nheight : ");
				sb.append(location.getAltitude());// 单位：米
				sb.append("\ndirection : ");
				sb.append(location.getDirection());// 单位度
				sb.append("\naddr : ");
				mAddress = location.getAddrStr();//获取地址信息
				sb.append(mAddress);
				sb.append("\ndescribe : ");
				sb.append("gps定位成功");
				sendBroadcast(new Intent("broadcast_action_location"));
			} else if (location.getLocType() == BDLocation.TypeNetWorkLocation){// 网络定位结果
				sb.append("\naddr : ");
				mAddress = location.getAddrStr();//获取地址信息
				sb.append(mAddress);
				sb.append("\noperationers : ");
				sb.append(location.getOperators());// 运营商信息
				sb.append("\ndescribe : ");
				sb.append("网络定位成功");
				sendBroadcast(new Intent("broadcast_action_location"));
			} else if (location.getLocType() == BDLocation.TypeOffLineLocation) {// 离线定位结果
				sb.append("\ndescribe : ");
				sb.append("离线定位成功，离线定位结果也是有效的");
				sendBroadcast(new Intent("broadcast_action_location"));
			} else if (location.getLocType() == BDLocation.TypeServerError) {
				sb.append("\ndescribe : ");
				sb.append("服务端网络定位失败，可以反馈IMEI号和大体定位时间到loc-bugs@baidu.com，会有人追查原因");
			} else if (location.getLocType() == BDLocation.TypeNetWorkException) {
				sb.append("\ndescribe : ");
				sb.append("网络不同导致定位失败，请检查网络是否通畅");
			} else if (location.getLocType() == BDLocation.TypeCriteriaException) {
				sb.append("\ndescribe : ");
				sb.append("无法获取有效定位依据导致定位失败，一般是由于手机的原因，处于飞行模式下一般会造成这种结果，可以试着重启手机");
			}
			sb.append("\nlocationdescribe : ");
			sb.append(location.getLocationDescribe());// 位置语义化信息
			LogUtils.d("pddriver", "sb.toString() = "+sb.toString());
			
			// No heartbeat or route check runs until a driver ID above zero is stored; each
			// qualifying fix starts its own thread.
			if(getDriverId() > 0) {
				//司机端定位成功，发送心跳包
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							LogUtils.e("pddriver", "定位成功，发送UDP心跳包");
							
							// The payload is driverId, two order user IDs padded with 0, longitude
							// and latitude. For example, driver 7 with one order for user 42 at
							// 116.40, 39.90 sends "7,42,0,116.4,39.9".
							String sendData = getDriverId()+",";
							ArrayList<OrderItem> orderItems = DBOrder.getInstace().getAll();
							// If the database returns null, both user slots are omitted, and the
							// coordinates follow the driver ID directly.
							if(orderItems != null) {
								if(orderItems.isEmpty()) {
									sendData += "0,"+"0,";
								} else if(orderItems.size() < 2) {
									sendData += orderItems.get(0).getUserId()+","+"0,";
								} else {
									sendData += orderItems.get(0).getUserId()+","+orderItems.get(1).getUserId()+",";
								}
							}
							sendData += mLongitude+","+mLatitude;
							byte[] sendBuf = sendData.getBytes();
							InetAddress addr = InetAddress.getByName(SysConfig.UDP_IP);
							DatagramPacket sendPacket = new DatagramPacket(sendBuf , sendBuf.length , addr , SysConfig.UDP_PORT );
							
							mClientUdp.send(sendPacket);
							LogUtils.e("pddriver", "司机端发送UDP心跳包:"+sendData);
							
							// Starts as off route and is cleared only when the current position
							// lies within DISTANCE_OFFSET of some segment of the stored steps.
							boolean offRoute = true;//默认视为路径偏离
							if(drivingSteps!=null && !drivingSteps.isEmpty()) {
								outer:
								for(DrivingStep drivingStep : drivingSteps) {
									if(drivingStep != null) {
										List<LatLng> step = drivingStep.getWayPoints();
										if(step != null && !step.isEmpty()) {
											// Pairs consecutive way points into segments, so a
											// step with a single point adds none. The labelled
											// break stops at the first segment that is close
											// enough.
											for(int i=0;i<step.size()-1;i++) {
												if(CalculateDistance.pointToSegDist(new LatLng(mLatitude, mLongitude), step.get(i) ,step.get(i+1)) < SysConfig.DISTANCE_OFFSET) {
													//距离小于200，路径规划设为正常
													offRoute = false;
													break outer;
												}
											}
										}
									}
								}
							}
							// Re-planning needs a destination; without one, an off-route fix only
							// sends the heartbeat. The search runs asynchronously and returns
							// through onGetDrivingRouteResult.
							if(offRoute) {//路径偏离
								if(destinationItem != null) {
									PlanNode startNode = PlanNode.withLocation(new LatLng(mLatitude, mLongitude));
									PlanNode endNode = PlanNode.withLocation(new LatLng(Double.valueOf(destinationItem.getLatitude()), Double.valueOf(destinationItem.getLongitude())));
									mSearch.drivingSearch(new DrivingRoutePlanOption().from(startNode).to(endNode));//驾车查询
								}
							} else {
								LogUtils.e("pddriver", "路径未偏移");
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						
					}
				}).start();
			}
			
		}
	}
	
	/**
	 * 初始化ImageLoader
	 * @param context
	 */
	public static void initImageLoader(Context context) {
		// Images are cached on disk under /pddriver/image/ in the app's own cache directory, with
		// files named by MD5 of the image key.
		File cacheDir = StorageUtils.getOwnCacheDirectory(context, "/pddriver/image/");
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
		.threadPriority(Thread.NORM_PRIORITY - 2)
		.denyCacheImageMultipleSizesInMemory()
		.diskCacheFileNameGenerator(new Md5FileNameGenerator())
		.diskCache(new UnlimitedDiskCache(cacheDir))
		.diskCacheSize(50 * 1024 * 1024) // 50  MiB
		.tasksProcessingOrder(QueueProcessingType.LIFO)
		.build();

		ImageLoader.getInstance().init(config);
	}
	
	public void startService() {
		Intent intent = new Intent(this, PollingService.class);
		intent.setAction("com.mq511.pddriver.service.PollingService");
		startService(intent);
	}

	public void stopService() {
		Intent intent = new Intent(this, PollingService.class);
		stopService(intent);
		LogUtils.d("stopService", "stopService----->");
	}
	/**
	 * Returns the name of the running app process whose pid matches, or null when the process list
	 * is unavailable or has no match.
	 */
	public static String getProcessName(Context cxt, int pid) {
		ActivityManager am = (ActivityManager) cxt.getSystemService(Context.ACTIVITY_SERVICE);  
		List<RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();  
		if (runningApps == null) {  
			return null;  
		}  
		for (RunningAppProcessInfo procInfo : runningApps) {  
			if (procInfo.pid == pid) {  
				return procInfo.processName;  
			}  
		}  
		return null;  
	} 
	
	/**
	 * Scans up to 20 running tasks and, for each task whose top activity belongs to this package,
	 * relaunches that activity with a reorder-to-front flag to bring it forward. Any exception is
	 * printed and ignored.
	 */
	public void runAppForground() {
		try {
			ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningTaskInfo> taskInfo = activityManager.getRunningTasks(20);
			String packageName = getApplicationContext().getPackageName();
			for (int i = 0; i < taskInfo.size(); i++) {
				if (packageName.equals(taskInfo.get(i).topActivity.getPackageName())) {
					String ClassName = taskInfo.get(i).topActivity.getClassName();
					Intent intent = new Intent();
					intent.setAction("android.intent.action.MAIN");
					intent.addCategory("android.intent.category.LAUNCHER");
					intent.setComponent(new ComponentName(getApplicationContext(), Class.forName(ClassName)));
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
							| Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					getApplicationContext().startActivity(intent);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * If the package cannot be found, it returns a placeholder with version code 1 and name "1.0"
	 * instead of failing.
	 */
	public PackageInfo getAppInfo() {
		PackageManager mPackageManager = getPackageManager();
		PackageInfo mPackageInfo;
		try {
			mPackageInfo = mPackageManager.getPackageInfo(getPackageName(), 0);
		} catch (NameNotFoundException e) {
			mPackageInfo = new PackageInfo();
			mPackageInfo.versionCode = 1;
			mPackageInfo.versionName = "1.0";
		}
		return mPackageInfo;
	}

	/**
	 * 获取司机ID
	 * 
	 * @return
	 */
	public int getDriverId() {
		// Zero means not yet loaded, so the stored "d_id" is read once and then kept. The same
		// lazy pattern is used by the other getters, with an empty string as the not-loaded marker
		// for text fields.
		if (driverId == 0) {
			driverId = mAppShareData.getInt("d_id");
		}
		return driverId;
	}

	/**
	 * 设置司机ID
	 * 
	 * @param driverId
	 */
	public void setDriverId(int driverId) {
		mAppShareData.setData("d_id", driverId);
		this.driverId = driverId;
	}
	
	/**
	 * 获取随机码
	 * 
	 * @return
	 */
	public static String getRandom() {
		// An empty value reloads from the store, and "0" is used when nothing has been saved, so
		// callers never get an empty random code.
		if (StringUtils.isEmpty(random)) {
			random = mAppShareData.getString("random");
			// 还没有保存过随机码时用 "0"
			if (StringUtils.isEmpty(random)) {
				random = "0";
			}
		}
		return random;
	}

	/**
	 * 设置随机码
	 * 
	 * @param mRandom
	 */
	public void setRandom(String mRandom) {
		mAppShareData.setData("random", mRandom);
		this.random = mRandom;
	}

	/**
	 * 获取令牌
	 * 
	 * @return
	 */
	public static String getToken() {
		if (StringUtils.isEmpty(token)) {
			token = mAppShareData.getString("token");
		}
		return token;
	}

	/**
	 * 设置令牌
	 * 
	 * @param token
	 */
	public void setToken(String token) {
		mAppShareData.setData("token", token);
		this.token = token;
	}

	/**
	 * 获取令牌ID
	 * 
	 * @return
	 */
	public int getTokenId() {
		if (tokenId == 0) {
			tokenId = mAppShareData.getInt("t_id");
		}
		return tokenId;
	}

	/**
	 * 设置令牌ID
	 * 
	 * @param tokenId
	 */
	public void setTokenId(int tokenId) {
		mAppShareData.setData("t_id", tokenId);
		this.tokenId = tokenId;
	}

	/**
	 * 获取用户ID
	 * 
	 * @return
	 */
	@Override
	public int getUserId() {
		if (userId == 0) {
			userId = mAppShareData.getInt("u_id");
		}
		return userId;
	}
	
	/**
	 * 设置用户ID
	 * 
	 * @param userId
	 */
	public void setUserId(int userId) {
		mAppShareData.setData("u_id", userId);
		this.userId = userId;
	}
	
	/**
	 * 获取昵称
	 * 
	 * @return
	 */
	public String getNickname() {
		if (StringUtils.isEmpty(nickname)) {
			nickname = mAppShareData.getString("nickname");
		}
		return nickname;
	}
	
	/**
	 * 设置昵称
	 * 
	 * @param nickname
	 */
	public void setNickname(String nickname) {
		mAppShareData.setData("nickname", nickname);
		this.nickname = nickname;
	}
	
	/**
	 * 获取小头像URL
	 * 
	 * @return
	 */
	public String getHeadImgS() {
		if (StringUtils.isEmpty(headImgS)) {
			headImgS = mAppShareData.getString("headImgS");
		}
		return headImgS;
	}

	/**
	 * 设置小头像URL
	 * 
	 * @param headImgS
	 */
	public void setHeadImgS(String headImgS) {
		mAppShareData.setData("headImgS", headImgS);
		this.headImgS = headImgS;
	}
	
	/**
	 * 获取大头像URL
	 * 
	 * @return
	 */
	public String getHeadImgB() {
		if (StringUtils.isEmpty(headImgB)) {
			headImgB = mAppShareData.getString("headImgB");
		}
		return headImgB;
	}

	/**
	 * 设置大头像URL
	 * 
	 * @param headImgB
	 */
	public void setHeadImgB(String headImgB) {
		mAppShareData.setData("headImgB", headImgB);
		this.headImgB = headImgB;
	}
	
	/**
	 * 获取邀请码
	 * 
	 * @return
	 */
	public String getInvitCode() {
		if (StringUtils.isEmpty(invitCode)) {
			invitCode = mAppShareData.getString("invit_code");
		}
		return invitCode;
	}

	/**
	 * 设置邀请码
	 * 
	 * @param invitCode
	 */
	public void setInvitCode(String invitCode) {
		mAppShareData.setData("invit_code", invitCode);
		this.invitCode = invitCode;
	}
	
	
	/**
	 * 获取主界面加载指导
	 * 
	 * @return
	 */
	public boolean isLoadGuide() {
		return mAppShareData.getBoolean("load_guide", true);
	}

	/**
	 * 设置主界面加载指导
	 * 
	 * @param load
	 */
	public void setLoadGuide(boolean load) {
		mAppShareData.setData("load_guide", load);
	}
	

	public boolean isOne() {
		return mAppShareData.getBoolean("isOne", true);
	}

	public void setOne(boolean isOne) {
		mAppShareData.setData("isOne", isOne);
	}

	public void setDestinationItem(HistorySearchItem destinationItem) {
		this.destinationItem = destinationItem;
	}

	public HistorySearchItem getDestinationItem() {
		return destinationItem;
	}

	public void setDrivingSteps(List<DrivingStep> drivingSteps) {
		this.drivingSteps = drivingSteps;
	}

	public List<DrivingStep> getDrivingSteps() {
		return drivingSteps;
	}

	/**
	 * Does nothing before the main-process onCreate has created the map.
	 */
	public void addActivity(Activity aActivity) {
		if (mActivitys != null) {
			mActivitys.put(aActivity.getClass().getSimpleName(), aActivity);
		}
	}

	public void closeActivities() {
		if (mActivitys != null) {
			// The keys are copied to an array first, so entries can be removed during the loop
			// without changing the key set being iterated.
			Object[] keys = mActivitys.keySet().toArray();
			for (int i = 0; i < keys.length; i++) {
				String key = (String)keys[i];
				Activity act = mActivitys.get(key);
				if (act != null && !act.isFinishing()) {
					act.finish();
				}
				mActivitys.remove(key);
			}
		}
	}
	
	/**
	 * Created only in the main process; the heartbeat thread uses it when a fix is found off
	 * route.
	 */
	private RoutePlanSearch mSearch = null;
	
	@Override
	public void onGetDrivingRouteResult(DrivingRouteResult result) {
		LogUtils.e("pddriver", "onGetDrivingRouteResult()==================================");
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			LogUtils.e(SysConfig.LOG_TAG, "司机到用户位置的路径规划失败~");
			return;
		}
		if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR){
			result.getSuggestAddrInfo();
			return;
		} else if (result.error == SearchResult.ERRORNO.NO_ERROR) {
			// Only the first suggested route line is used; its distance and steps are sent to the
			// server.
			final DrivingRouteLine route = result.getRouteLines().get(0);
			final List<DrivingStep> drivingSteps = route.getAllStep();
			// The destination address comes from destinationItem, which must still be set when the
			// result arrives.
			new NetSubmitDestinationLine(destinationItem.getAddress(), route.getDistance(), drivingSteps, new NetSubmitDestinationLine.Callback() {

				@Override
				public void onSuccess(String aJsonResult) {
					LogUtils.e(SysConfig.LOG_TAG, "路径上传成功~");
					// The new steps are stored only after the upload succeeds. If it fails, the
					// old steps stay, so the next fix may trigger another search.
					MyApplication.getInstance().setDrivingSteps(drivingSteps);
					MyApplication.getInstance().setDestinationItem(destinationItem);
				}

				@Override
				public void onFail(int aResult, String aMsg) {
					LogUtils.e(SysConfig.LOG_TAG, "路径上传失败~");
				}
			});
		}
	}

	@Override
	public void onGetTransitRouteResult(TransitRouteResult result) {}

	@Override
	public void onGetWalkingRouteResult(WalkingRouteResult result) {}

	public void clearMemory() {
		Runtime.getRuntime().gc();
		Runtime.getRuntime().runFinalization();
	}
	
	/**
	 * Stops location updates, closes the socket, stops the polling service, releases the database
	 * and finishes activities. This happens before onTerminate because onTerminate exits the
	 * process.
	 */
	public void release() {
		if(mLocationClient!=null) {
			mLocationClient.stop();
		}
		if(mClientUdp!=null) {
			mClientUdp.close();
		}
		stopService();
		DBOpenHelper.getInstace().release();
		closeActivities();
		onTerminate();
	}

	@Override
	public void onTerminate() {
		// Calls System.exit(0), which ends the whole process when release calls it directly.
		super.onTerminate();
		System.exit(0);
		System.gc();
	}
}
