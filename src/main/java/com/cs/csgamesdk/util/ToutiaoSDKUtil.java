/*
 * Wraps the TeaAgent/AppLog analytics library behind one static on/off flag. initToutiao looks up
 * an integer id, first as an encrypted value in the "sdk.properties" asset and then in manifest
 * meta-data. A zero id leaves the flag off. Any other id turns it on and initializes TeaAgent with
 * an app name found by a similar chain: properties, then manifest, then the device's app name.
 * Every reporting method checks the flag first, so calls do nothing until initToutiao finds an id
 * or openTTSwitch forces the flag on.
 */
package com.cs.csgamesdk.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.ss.android.common.applog.AppLog;
import com.ss.android.common.applog.TeaAgent;
import com.ss.android.common.applog.TeaConfigBuilder;
import com.ss.android.common.lib.AppLogNewUtils;
import com.ss.android.common.lib.EventUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.json.JSONObject;

/**
 * 头条
 *
 */
public class ToutiaoSDKUtil {

	/**
	 * Key used both in sdk.properties and as the manifest meta-data name for the integer id.
	 */
	private static final String APPGAME_ADID = "APPGAME_ADID";
	/**
	 * Read by every reporting method. Only initToutiao and openTTSwitch write it, and the last
	 * call wins.
	 */
	private static boolean switch_sdk = false; //总开关
	private static final String TT_APPNAME = "TT_APPNAME";  //游戏名字

	//初始化
	public static void initToutiao(Context context, String channel) {
		Log.e("tag", "version:"+AppLog.getSDKVersion());
		int adid = getAdid(context);
		// Zero means neither the asset nor the manifest gave an id, so TeaAgent is not initialized
		// and reporting stays off.
		if (adid == 0) {
			switch_sdk = false;
		} else {
			switch_sdk = true;
			if (switch_sdk) {
				Log.e("tag", "初始化头条");
				// The app name comes from getTTAppNamePro, and the channel is passed through
				// exactly as the caller gave it.
				TeaAgent.init(TeaConfigBuilder.create(context).setAppName(getTTAppNamePro(context))
						.setChannel(channel).setAid(adid).createTeaConfig());
				TeaAgent.setDebug(true);
			}
		}
	}

	//强制总开关
	public static void openTTSwitch(boolean switch_tt) {
		// Overrides whatever initToutiao decided. A later initToutiao call sets the flag again
		// from the id.
		switch_sdk = switch_tt;
	}

	//统计登录
	public static void collectToutiaoLogin(String uid) {
		if (switch_sdk) {
			L.e("tag", "统计头条登录");
			EventUtils.setLogin(uid, true);
		}
	}

	//统计注册
	public static void collectToutiaoRegister(String uid) {
		if (switch_sdk) {
			L.e("tag", "统计头条注册");
			EventUtils.setRegister(uid, true);
		}
	}

	//每一个activity统计
	public static void toutiaoResume(Context context) {
		if (switch_sdk) {
			L.e("tag", "头条onResume");
			TeaAgent.onResume(context);
		}
	}

	public static void toutiaoPause(Context context) {
		if (switch_sdk) {
			L.e("tag", "头条onPause");
			TeaAgent.onPause(context);
		}
	}

	//统计订单
	public static void collectToutiaoPay(boolean flag, int orderAmount) {
		if (switch_sdk) {
			//支付成功 true 支付失败 false
			L.e("tag", "头条支付统计");
			// Reports only the success flag and the amount. The other purchase fields are empty
			// strings and the count is 1.
			EventUtils.setPurchase("", "", "", 1, "", "", flag, orderAmount);
		}
	}

	/**
	 * 角色等级更新
	 */
	public static void roleUpdate(int roleLevel){
		if (switch_sdk) {
			EventUtils.setUpdateLevel(roleLevel);
		}
	}



	/**
	 *  角色创建
	 */
	public static void createRole(JSONObject params){
		if (switch_sdk) {
			// Sends the caller's JSON unchanged under the event name "createRole".
			AppLogNewUtils.onEventV3("createRole", params);
		}
	}

	/**
	 * 获取添加头条adid
	 * @param context  上下文
	 */
	private static int getAdid(Context context) {
		int adid = getPropertiesADID(context);
		// Falls back to manifest meta-data only when the properties asset gives no id. A missing
		// key makes getInt return 0, and a null metaData throws; the catch swallows that, so the
		// id stays 0.
		if (adid == 0) {
			try {
				ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
				adid = appInfo.metaData.getInt(APPGAME_ADID);
			} catch (Exception e) {
			}
		}
		return adid;
	}

	/**
	 * 获取配置文件中的adid
	 * @param context  上下文
	 */
	private static int getPropertiesADID(Context context) {
		int adid = 0;
		Properties proper = new Properties();
		try {
			InputStream in = context.getAssets().open("sdk.properties");
			proper.load(in);
			in.close();
		} catch (IOException e) {
			// A missing or unreadable asset counts as no id, which lets getAdid try the manifest.
			return 0;
		}
		// A missing or blank value keeps 0. Otherwise the value is decrypted and parsed.
		// Integer.valueOf throws NumberFormatException for a non-numeric result, and neither this
		// method nor getAdid catches it.
		if (!TextUtils.isEmpty(proper.getProperty(APPGAME_ADID, "").trim())) {
			adid = Integer.valueOf(DecryptUtil.decrypt(proper.getProperty(APPGAME_ADID, "").trim()));
			Log.e("tag", "proadid:"+adid);
		}
		return adid;
	}

	/**
	 * 获取头条游戏名字
	 */
	private static String getTTAppNamePro(Context context){
		String ttappname;
		Properties proper = new Properties();
		try {
			InputStream in = context.getAssets().open("sdk.properties");
			proper.load(in);
			in.close();
		} catch (IOException e) {
			// Without the asset, the name comes from manifest meta-data instead.
			ttappname = getTTAppNameXml(context);
			return ttappname;
		}
		if (TextUtils.isEmpty(proper.getProperty(TT_APPNAME, "").trim())) {
			ttappname = getTTAppNameXml(context);
		} else {
			ttappname = DecryptUtil.decrypt(proper.getProperty(TT_APPNAME, "").trim());
			Log.e("tag", "ttappname:"+ttappname);
		}
		return ttappname;
	}

	/**
	 * 获取头条游戏名字
	 */
	private static String getTTAppNameXml(Context context){
		String ttappname;
		try {
			ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			// getString gives null when the key is absent. A null metaData throws, and the catch
			// turns that into the device app name.
			ttappname = appInfo.metaData.getString(TT_APPNAME);
		} catch (Exception e) {
			ttappname =  DevicesUtil.getAppName(context);
			return ttappname;
		}
		// A null or empty meta-data name falls back to the device's app name, so this method
		// always returns whatever DevicesUtil supplies.
		if (TextUtils.isEmpty(ttappname)) {
			ttappname = DevicesUtil.getAppName(context);
		} else {
			Log.e("tag", "ttappname:"+ttappname);
		}
		return ttappname;
	}


}
