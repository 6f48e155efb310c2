/*
 * Asks the update endpoint in the background whether a newer game APK exists. It posts form
 * parameters, reads a JSON array and takes its first object. An update is offered when that
 * object's "ext1" is above the installed version code, its "url" contains ".apk", and the device
 * passes the optional "ext4" device list. The result, an APK URL or null, reaches the callback on
 * the UI thread, where a local file of the same name may first be deleted.
 */
package com.cs.csgamesdk.util;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import com.cs.csgamesdk.sdk.CSCallback;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CSUpdateUtil {
	public static void checkUpdate(final Activity activity,
			final String gameId, final CSCallback<String> callback) {
		// A one-element array lets the anonymous task record its result; it holds the APK URL, or
		// null when no update applies.
		final String[] apkPath = new String[1];
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				try {
					// 请求网址
					URL url = new URL(Constant.URL_UPDATE_GAME);
					HttpURLConnection httpConnection = (HttpURLConnection) url
							.openConnection();
					httpConnection.setRequestMethod("POST");
					httpConnection.setDoOutput(true);
					httpConnection.setRequestProperty("Charset", "UTF-8");
					httpConnection.connect();

					// 请求参数
					String param = prepareParam(buildParams(gameId));

					L.e("tag", "url：" + Constant.URL_UPDATE_GAME + param);
					DataOutputStream outputStream = new DataOutputStream(
							httpConnection.getOutputStream());

					// The body is sent as UTF-8 bytes exactly as prepareParam joined it, with no
					// URL encoding added.
					outputStream.write(param.getBytes("UTF-8"));
					outputStream.flush();
					outputStream.close();

					// 获取返回数据
					int code = httpConnection.getResponseCode();
					if (code == 200) { // OK
						InputStream inputStream = httpConnection
								.getInputStream();
						byte[] data = readStream(inputStream);
						String json = new String(data, "UTF-8");

						Log.e("tag", "更新数据返回：" + json);
						// Only the first element of the response array is used; an empty array or
						// a missing key throws and is caught, giving null.
						JSONArray array = new JSONArray(json);
						JSONObject obj = array.getJSONObject(0);

						String ext1 = obj.getString("ext1"); // 版本号

						// 需要检测设备号
						boolean flag = true;
						// A blank "ext4" means no device restriction. Otherwise it is split on the
						// full-width comma "，" and the device id must equal one entry exactly; for
						// example, "A，B" with id "B" passes.
						String ext4 = obj.getString("ext4"); // 设备号
						if (!ext4.trim().equals("")) {
							// 检测设备号
							flag = false;
							String[] split = ext4.split("，");
							String device_imei = DeviceManager.getInstance()
									.getImei(activity);
							Log.e("tag", "设备号：" + device_imei);
							for (int i = 0; i < split.length; i++) {
								if (device_imei.equals(split[i])) {
									flag = true;
								}
							}
						}

						int versioncode = DevicesUtil.getVersionCode(activity);
						Log.e("tag", "返回code:" + ext1 + "==versioncode:"
								+ versioncode);
						// A non-numeric "ext1" throws NumberFormatException and falls to the
						// catch, giving null. For example, "15" against an installed 14 offers the
						// update.
						if (Integer.valueOf(ext1) > versioncode) {
							if (obj.getString("url").contains(".apk")) {
								if (flag) {
									apkPath[0] = obj.getString("url");
								} else {
									// 设备验证失败
									apkPath[0] = null;
								}
							} else {
								apkPath[0] = null;
							}
						} else {
							// versioncode是最新的，不需要更新
							apkPath[0] = null;
						}
					} else {
						// 网络连接失败
						apkPath[0] = null;
					}
					httpConnection.disconnect();
				} catch (Exception e) {
					// 异常
					apkPath[0] = null;
				}
				return apkPath[0];
			}

			@Override
			protected void onPostExecute(String result) {
				// The default of true applies when the preference is unset. DownUtils sets it to
				// false when it first creates the file, so a later check keeps a partial download.
				if (result != null) {
					boolean isFrist = (Boolean) SharedPreferenceUtil
							.getPreference(activity, "isFrist", true);
					if (isFrist) {
						String localApkName = "update.apk";
						// The local name is the URL's last path segment, the same rule DownUtils
						// uses, so the deleted file is the one a download would write.
						int index = result.lastIndexOf("/");
						if (index != -1) {
							localApkName = result.substring(index + 1);
						}
						File file = new File(Environment
								.getExternalStorageDirectory(), localApkName);
						if (file.exists()) {
							file.delete();
						}
					}
				}
				// Always reports code 1; a null result means no update.
				callback.onSuccess(1, result);
			}

		}.execute();
	}

	public static HashMap<String, Object> buildParams(String gameId) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("do", "filter_data");
		// This value is already percent-encoded because prepareParam adds no encoding.
		params.put("name",
				"%E5%AE%89%E5%8D%93SDK%E5%88%86%E6%B8%B8%E6%88%8F%E6%9B%B4%E6%96%B0");
		params.put("postfix", "android_sdk_update");
		params.put("map[title]", gameId);
		return params;
	}

	/**
	 * Joins entries as key=value pairs separated by "&". HashMap gives no fixed order, and a value
	 * that is not a String throws ClassCastException. An empty map yields "".
	 */
	private static String prepareParam(Map<String, Object> paramMap) {
		StringBuffer sb = new StringBuffer();
		if (paramMap.isEmpty()) {
			return "";
		} else {
			for (String key : paramMap.keySet()) {
				String value = (String) paramMap.get(key);
				// Only the first pair goes in without a leading "&".
				if (sb.length() < 1) {
					sb.append(key).append("=").append(value);
				} else {
					sb.append("&").append(key).append("=").append(value);
				}
			}
			return sb.toString();
		}
	}

	/**
	 * Reads 1024-byte chunks until read returns -1, then closes the input stream.
	 */
	private static byte[] readStream(InputStream inputStream) throws Exception {
		byte[] buffer = new byte[1024];
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		int len = -1;
		while ((len = inputStream.read(buffer)) != -1) {
			bos.write(buffer, 0, len);
		}
		byte[] data = bos.toByteArray();
		inputStream.close();
		bos.close();
		return data;
	}
}
