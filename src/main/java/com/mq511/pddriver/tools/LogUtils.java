/*
 * Passes messages to android.util.Log unless the static switch is set to NONE. The switch is
 * process-wide and applies to every tag and caller.
 */
package com.mq511.pddriver.tools;

import android.util.Log;

/**
 * 日志工具：输出到 android.util.Log，NONE 时不输出
 */
public class LogUtils {

	/**
	 * 日志开关：ALL 全部输出(默认)，NONE 全部关闭(发布用)
	 */
	public enum LogType {
		ALL, NONE
	}

	private static LogType mLogType = LogType.ALL;

	public static void setLogType(LogType logType) {
		mLogType = logType;
	}

	/**
	 * @param module 模块名，加在消息前
	 */
	public static void v(String tag, String msg, String module) {
		if (mLogType != LogType.NONE) {
			// The module is added as a bracketed prefix. For example, module "net" and msg "ok"
			// log "[net] ok".
			Log.v(tag, "[" + module + "] " + msg);
		}
	}

	public static void d(String tag, String msg) {
		if (mLogType != LogType.NONE) {
			Log.d(tag, msg);
		}
	}

	public static void i(String tag, String msg) {
		if (mLogType != LogType.NONE) {
			Log.i(tag, msg);
		}
	}

	public static void e(String tag, String msg) {
		if (mLogType != LogType.NONE) {
			Log.e(tag, msg);
		}
	}

	/**
	 * @param module 模块名，加在消息前
	 */
	public static void e(String tag, String msg, String module) {
		// Goes through the two-argument e, so the switch is checked in only one place.
		e(tag, "[" + module + "] " + msg);
	}
}
