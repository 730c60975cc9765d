package com.mq511.pddriver.tools;

import android.util.Log;

/**
 * 日志工具：按级别输出到 android.util.Log，NONE 时不输出
 */
public class LogUtils {

	/**
	 * 日志级别，低于设定级别的日志不输出；NONE 全部关闭(发布用)
	 */
	public enum LogType {
		VERBOSE, DEBUG, INFO, ERROR, NONE
	}

	private static LogType mLogType = LogType.VERBOSE;

	public static void setLogType(LogType logType) {
		mLogType = logType;
	}

	private static boolean isLoggable(LogType level) {
		return mLogType != LogType.NONE && level.ordinal() >= mLogType.ordinal();
	}

	/**
	 * @param module 模块名，加在消息前
	 */
	public static void v(String tag, String msg, String module) {
		if (isLoggable(LogType.VERBOSE)) {
			Log.v(tag, "[" + module + "] " + msg);
		}
	}

	public static void d(String tag, String msg) {
		if (isLoggable(LogType.DEBUG)) {
			Log.d(tag, msg);
		}
	}

	public static void i(String tag, String msg) {
		if (isLoggable(LogType.INFO)) {
			Log.i(tag, msg);
		}
	}

	public static void e(String tag, String msg) {
		if (isLoggable(LogType.ERROR)) {
			Log.e(tag, msg);
		}
	}

	/**
	 * @param module 模块名，加在消息前
	 */
	public static void e(String tag, String msg, String module) {
		e(tag, "[" + module + "] " + msg);
	}
}
