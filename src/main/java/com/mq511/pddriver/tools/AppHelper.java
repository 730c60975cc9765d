/*
 * Static helpers that act on the system for an activity or context: the status bar colour, a
 * device identifier, a direct phone call and the share chooser. None of the methods keeps any
 * state.
 */
package com.mq511.pddriver.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.Window;
import android.view.WindowManager;

import java.io.File;
import java.util.UUID;

/**
 * 应用相关的系统操作
 */
public class AppHelper {

	/**
	 * 设置状态栏颜色(5.0及以上)
	 * 
	 * @param colorResId 颜色资源ID
	 */
	public static void setBarColor(Activity activity, int colorResId) {
		// setStatusBarColor exists only from API 21. Older versions keep the default bar.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = activity.getWindow();
			// The bar colour only takes effect when translucent status is cleared and the window
			// draws the system bar backgrounds.
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(activity.getResources().getColor(colorResId));
		}
	}

	/**
	 * 设备唯一标识：IMEI；拿不到时用ANDROID_ID，再拿不到时用随机UUID
	 */
	public static String getIMEI(Context context) {
		String id = null;
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// getDeviceId throws SecurityException when the phone-state permission is missing. It
			// is caught here so the fallbacks below still run.
			id = tm.getDeviceId();
		} catch (SecurityException e) {
			LogUtils.e("pddriver", "getDeviceId: " + e.getMessage());
		}
		if (StringUtils.isEmpty(id)) {
			id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		if (StringUtils.isEmpty(id)) {
			// A random UUID is different on every call, so when both earlier sources are empty the
			// result is not stable between calls.
			id = UUID.randomUUID().toString();
		}
		return id;
	}

	/**
	 * 拨打电话
	 */
	public static void jumpTocall(Activity activity, String phone) {
		// ACTION_CALL places the call without asking the user to confirm, and it requires the
		// call-phone permission.
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
		activity.startActivity(intent);
	}

	/**
	 * 系统分享
	 * 
	 * @param imgPath 本地图片路径，空时只分享文字
	 */
	public static void share(Activity activity, String title, String text, String url, String imgPath) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		intent.putExtra(Intent.EXTRA_TEXT, text + " " + url);
		if (StringUtils.isEmpty(imgPath)) {
			intent.setType("text/plain");
		} else {
			intent.setType("image/*");
			// A local image is shared as a file Uri.
			intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imgPath)));
		}
		// The chooser uses the same title that was set as the subject.
		activity.startActivity(Intent.createChooser(intent, title));
	}
}
