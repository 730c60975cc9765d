/*
 * Gathers the app-wide constants: server, image, audio, video and UDP endpoints, log settings,
 * image size limits, timing, distance, paging and database version.
 */
package com.mq511.pddriver;

import com.mq511.pddriver.tools.LogUtils;

public class SysConfig {
	
	public static final String LOG_TAG = "pddriver";
	public static String SERVER_URL = "http://api.ridehail.example:8080/pdapi/json"; // 接口地址
	public static String IMGURL = "http://img.ridehail.example/";
	public static String AUDIO_READ_ADDRESS = "http://broadcast.ridehail.example/";
	public static final String VIDEO_READ_ADDRESS = "http://video.ridehail.example/";
	public static String UDP_IP = "203.0.113.10";// UDP连接地址
	public static int UDP_PORT = 15727;// UDP连接端口
	
	public static final LogUtils.LogType LOG_TYPE = LogUtils.LogType.NONE;// 发布时该用LogType.NONE
	public static final int OS_TYPE_ANDROID = 1;
	public static final int MAX_IMAGE_WIDTH = 720;
	public static final int MAX_IMAGE_HEIGHT = 1280;
	/**
	 * Also used as the location scan interval, so it sets how often heartbeats are sent.
	 */
	public static final int TIME_INTERVAL_HEART = 10*1000;// 10s 定位刷新时间
	/**
	 * Threshold for the off-route check against the stored driving-step segments.
	 */
	public static final int DISTANCE_OFFSET = 200;// 200m 路径偏离最大误差
	public static final int PAGE_SIZE = 30;
	public static final String IMAGE_SUFFIX = ".img";
	public static final int DATABASE_VERSION = 1;// 数据库版本
}
