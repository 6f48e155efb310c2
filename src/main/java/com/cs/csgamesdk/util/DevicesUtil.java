/*
 * Read-only lookups of app and device details: label, version code, screen size, carrier name and
 * model.
 */
package com.cs.csgamesdk.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

/**
 * 设备与应用信息
 */
public class DevicesUtil {

	public static String getAppName(Context context) {
		// The application label as the package manager resolves it.
		return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
	}

	public static int getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// 0 when the package cannot be found.
			return 0;
		}
	}

	/** 分辨率 宽*高 */
	public static String getDisplay(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Width comes first, so a 1080 by 1920 screen gives 1080*1920.
		return dm.widthPixels + "*" + dm.heightPixels;
	}

	public static String getCarrierType(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// null when there is no telephony service.
		return tm == null ? null : tm.getNetworkOperatorName();
	}

	public static String getPhoneModel() {
		return Build.MODEL;
	}
}
