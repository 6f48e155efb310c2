/*
 * Reads promotion values from manifest meta-data and turns a missing value into an empty string,
 * so callers never get null.
 */
package com.cs.csgamesdk.sdk;

import android.content.Context;

import com.cs.csgamesdk.http.utils.AppUtil;

/**
 * 游戏包的推广参数, 来自游戏清单的meta-data
 */
public class StatisticsManager {

	public static String getReferer(Context context) {
		return valueOf(AppUtil.getMetaValue(context, "referer"));
	}

	public static String getAdParam(Context context) {
		return valueOf(AppUtil.getMetaValue(context, "ad_param"));
	}

	private static String valueOf(String value) {
		return value == null ? "" : value;
	}
}
