/*
 * Supplies the device id for CSGameSDK.init, preferring the telephony id and falling back to
 * ANDROID_ID.
 */
package com.cs.csgamesdk.util;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

/**
 * 设备标识
 */
public class DeviceManager {

	private static final DeviceManager instance = new DeviceManager();

	public static DeviceManager getInstance() {
		return instance;
	}

	/** 设备号, 读取不到时用ANDROID_ID, 不为null */
	public String getImei(Context context) {
		String imei = null;
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			imei = tm.getDeviceId();
		} catch (Exception e) {
			L.e("tag", "读取设备号失败:" + e);
		}
		if (TextUtils.isEmpty(imei)) {
			imei = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		// Empty string when both sources give nothing.
		return imei == null ? "" : imei;
	}
}
