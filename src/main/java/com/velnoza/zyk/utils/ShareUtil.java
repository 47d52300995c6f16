/*
 * Reads and writes strings and booleans in one private SharedPreferences file, opened afresh on
 * each call.
 */
package com.velnoza.zyk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 保存的设置和登录信息。
 */
public class ShareUtil {
	/**
	 * All keys of every caller share this single preferences file.
	 */
	private static final String NAME = "config";

	private static SharedPreferences get(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	/** 没有保存时返回"" */
	public static String getString(Context context, String key) {
		return get(context).getString(key, "");
	}

	/**
	 * commit writes to disk before it returns, so a read that follows sees the new value.
	 */
	public static void putString(Context context, String key, String value) {
		get(context).edit().putString(key, value).commit();
	}

	/**
	 * Unlike getString, the caller supplies the default for a missing key.
	 */
	public static boolean getBoolean(Context context, String key, boolean defValue) {
		return get(context).getBoolean(key, defValue);
	}

	public static void putBoolean(Context context, String key, boolean value) {
		get(context).edit().putBoolean(key, value).commit();
	}
}
