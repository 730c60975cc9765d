/*
 * Reads and writes int, String and boolean values in a single private SharedPreferences file named
 * by SysConstants.SHARED_PREFERENCES_NAME. When a key is absent, the getters return 0, "" or the
 * supplied default.
 */
package com.mq511.pddriver.tools;

import android.content.Context;
import android.content.SharedPreferences;

import com.mq511.pddriver.SysConstants;

/**
 * 本地配置存取(SharedPreferences)
 */
public class AppShareData {

	private SharedPreferences mPreferences;

	public AppShareData(Context context) {
		mPreferences = context.getSharedPreferences(SysConstants.SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * @return 没有保存时返回0
	 */
	public int getInt(String key) {
		return mPreferences.getInt(key, 0);
	}

	/**
	 * @return 没有保存时返回""
	 */
	public String getString(String key) {
		return mPreferences.getString(key, "");
	}

	public boolean getBoolean(String key, boolean defValue) {
		return mPreferences.getBoolean(key, defValue);
	}

	public void setData(String key, int value) {
		// Each setter uses its own editor and calls commit, which writes synchronously and blocks
		// until the value is stored.
		mPreferences.edit().putInt(key, value).commit();
	}

	public void setData(String key, String value) {
		mPreferences.edit().putString(key, value).commit();
	}

	public void setData(String key, boolean value) {
		mPreferences.edit().putBoolean(key, value).commit();
	}
}
