/*
 * Sends a form-encoded POST on a shared background pool and hands the outcome back on the main
 * thread. doPost reads the saved login cookie and encodes the parameters on the caller's thread.
 * post then does the blocking exchange on the pool. The result reaches onResponse through a
 * main-looper Handler, or onCancel when an IOException occurs.
 */
package com.cs.csgamesdk.http.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.cs.csgamesdk.util.Constant;
import com.cs.csgamesdk.util.L;
import com.cs.csgamesdk.util.SharedPreferenceUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 表单POST请求, 在后台线程执行, 结果回到主线程
 */
public class CSMasterAsyTask {

	/**
	 * Static, so all instances share one cached pool that reuses idle threads and adds new ones
	 * when needed.
	 */
	private static final ExecutorService executor = Executors.newCachedThreadPool();
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	public static CSMasterAsyTask newInstance() {
		return new CSMasterAsyTask();
	}

	public void doPost(Context context, final String url, HashMap<String, Object> params,
			final CSMasterHttpCallBack callBack) {
		// Read before queuing, so the request carries the cookie saved at call time; an empty
		// string sends no Cookie header.
		final String cookie = (String) SharedPreferenceUtil.getPreference(context, Constant.LOGIN_COOKIE, "");
		final String body = encode(params);
		executor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					final String response = post(url, body, cookie);
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							// A non-200 reply arrives here as a null response, not as onCancel.
							callBack.onResponse(response);
						}
					});
				} catch (IOException e) {
					L.e("tag", "请求失败:" + url + " " + e);
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							callBack.onCancel();
						}
					});
				}
			}
		});
	}

	private static String encode(HashMap<String, Object> params) {
		StringBuilder sb = new StringBuilder();
		try {
			// HashMap order is not fixed, so the field order in the body can vary. Keys and values
			// are URL-encoded as UTF-8, and a null value goes through String.valueOf as the text
			// null.
			for (Map.Entry<String, Object> entry : params.entrySet()) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
			}
		} catch (IOException e) {
			// UTF-8 is always supported, so this only satisfies the checked exception.
			throw new IllegalStateException(e);
		}
		return sb.toString();
	}

	private static String post(String url, String body, String cookie) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			// Connect and read are each limited to 15 seconds; a timeout surfaces as an
			// IOException and so ends in onCancel.
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(15000);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			if (cookie != null && cookie.length() > 0) {
				connection.setRequestProperty("Cookie", cookie);
			}
			OutputStream out = connection.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len;
			while ((len = in.read(buffer)) != -1) {
				bos.write(buffer, 0, len);
			}
			in.close();
			return bos.toString("UTF-8");
		} finally {
			connection.disconnect();
		}
	}
}
