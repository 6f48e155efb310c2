/*
 * Reads one meta-data value from the manifest's application entry, as text.
 */
package com.cs.csgamesdk.http.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * 应用信息
 */
public class AppUtil {

	/** 游戏清单中application的meta-data, 没有时为null */
	public static String getMetaValue(Context context, String key) {
		try {
			ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			// Returns null both when the manifest has no meta-data block and when the key is
			// absent.
			if (appInfo.metaData == null || appInfo.metaData.get(key) == null) {
				return null;
			}
			// String.valueOf turns non-string meta-data, such as a number, into its text.
			return String.valueOf(appInfo.metaData.get(key));
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
}
