/*
 * Names the current network type, or none when offline.
 */
package com.cs.csgamesdk.http.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络类型
 */
public class NetWorkUtil {

	public static String getNetworkType(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		// No connectivity service, no active network or an unconnected one all give none;
		// otherwise Android's type name, such as WIFI or MOBILE.
		if (info == null || !info.isConnected()) {
			return "none";
		}
		return info.getTypeName();
	}
}
