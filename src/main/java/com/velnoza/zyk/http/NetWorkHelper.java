/*
 * Both checks read the system's active network; having none, or one not yet connected, counts as
 * offline.
 */
package com.velnoza.zyk.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态。
 */
public class NetWorkHelper {

	/** 是否有已连接的网络 */
	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = getActiveNetworkInfo(context);
		return info != null && info.isConnected();
	}

	/**
	 * 当前网络类型
	 * 
	 * @return 0 无网络，1 WIFI，2 手机数据
	 */
	public static int getNetworkState(Context context) {
		NetworkInfo info = getActiveNetworkInfo(context);
		if (info == null || !info.isConnected()) {
			return 0;
		}
		// Any connected type other than Wi-Fi, not just mobile data, returns 2.
		return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
	}

	private static NetworkInfo getActiveNetworkInfo(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Null when there is no active network, which both callers treat as offline.
		return manager.getActiveNetworkInfo();
	}
}
