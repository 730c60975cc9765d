/*
 * Reads typed values from an org.json JSONObject, returning a default instead of throwing when the
 * key is absent or holds JSON null. Each type has one form with a fixed default (false, "", 0,
 * 0.0) and one that takes the default as an argument. A value that is present but cannot be
 * converted still throws JSONException.
 */
package com.mq511.pddriver.tools;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Json数据解析
 */
public class JsonUtils {
	/*
	 * Boolean类型解析
	 */
	public static boolean getBoolean(JSONObject json, String key)
			throws JSONException {
		boolean value = false;
		// isNull is true both for a missing key and for an explicit JSON null.
		if (!json.isNull(key)) {
			value = json.getBoolean(key);
		}
		return value;
	}

	/*
	 * Boolean类型解析
	 */
	public static boolean getBoolean(JSONObject json, String key,
			boolean defultVal) throws JSONException {
		// defultVal is returned only for a missing or null key; a present value that is not a
		// boolean throws instead of falling back.
		return (!json.isNull(key)) ? json.getBoolean(key) : defultVal;
	}

	/*
	 * String类型解析
	 */
	public static String getString(JSONObject json, String key)
			throws JSONException {
		String str = "";
		if (!json.isNull(key)) {
			str = json.getString(key);
		}
		return str;
	}

	/*
	 * String类型解析
	 */
	public static String getString(JSONObject json, String key, String defaultVal)
			throws JSONException {
		// Unlike the other getters with a default, this one also falls back when
		// StringUtils.isEmpty rejects the stored string; getString is called twice on the same
		// key.
		return (!json.isNull(key) && !StringUtils.isEmpty(json.getString(key))) ? json
				.getString(key) : defaultVal;
	}

	/*
	 * int类型解析
	 */
	public static int getInt(JSONObject json, String key) throws JSONException {
		int value = 0;

		if (!json.isNull(key)) {
			// A numeric value with a fraction is truncated here, so 3.9 gives 3.
			value = json.getInt(key);
		}
		return value;
	}

	/*
	 * int类型解析
	 */
	public static int getInt(JSONObject json, String key, int defaultVal)
			throws JSONException {
		return (!json.isNull(key)) ? json.getInt(key) : defaultVal;
	}

	/*
	 * Long类型解析
	 */
	public static long getLong(JSONObject json, String key)
			throws JSONException {
		long value = 0;

		if (!json.isNull(key)) {
			value = json.getLong(key);
		}
		return value;
	}

	/*
	 * Long类型解析
	 */
	public static long getLong(JSONObject json, String key, long defaultVal)
			throws JSONException {
		return (!json.isNull(key)) ? json.getLong(key) : defaultVal;
	}

	/*
	 * double类型解析
	 */
	public static double getDouble(JSONObject json, String key)
			throws JSONException {
		double value = 0.0;

		if (!json.isNull(key)) {
			value = json.getDouble(key);
		}
		return value;
	}

	/*
	 * double类型解析
	 */
	public static double getDouble(JSONObject json, String key,
			double defaultVal) throws JSONException {
		return (!json.isNull(key)) ? json.getDouble(key) : defaultVal;
	}
}
