/*
 * Passes info-level messages straight to Android's Log with the given tag.
 */
package com.velnoza.zyk.utils;

import android.util.Log;

/**
 * 日志。
 */
public class NLog {

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}
}
