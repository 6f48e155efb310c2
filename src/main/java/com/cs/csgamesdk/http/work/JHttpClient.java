/*
 * Posts through one shared AsyncHttpClient and turns the JSON reply into the given class with
 * Gson. It reports through ProgressDataCallback in this order: onStart before sending, then
 * onFinish followed by onSuccess.
 */
package com.cs.csgamesdk.http.work;

import android.content.Context;

import com.cs.csgamesdk.util.L;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;
import org.apache.http.client.CookieStore;

/**
 * 网络请求, 返回的json转为对应的实体
 */
public class JHttpClient {

	private static final AsyncHttpClient client = new AsyncHttpClient();
	private static final Gson gson = new Gson();

	/**
	 * Applies to the shared client, so every later request sends cookies from this store.
	 */
	public static void setCookieStore(CookieStore cookieStore) {
		client.setCookieStore(cookieStore);
	}

	public static <T> void post(Context context, String url, RequestParams params, final Class<T> clazz,
			final ProgressDataCallback<T> callback) {
		callback.onStart();
		client.post(context, url, params, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				T data = null;
				try {
					// A body that cannot be parsed leaves data null, the same value a failed
					// request gives.
					data = gson.fromJson(responseString, clazz);
				} catch (JsonParseException e) {
					L.e("tag", "返回数据解析失败:" + responseString);
				}
				callback.onFinish();
				callback.onSuccess(statusCode, headers, data);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				L.e("tag", "请求失败:" + throwable);
				callback.onFinish();
				// Failures also go through onSuccess with null data, so callers treat null as
				// failure.
				callback.onSuccess(statusCode, headers, null);
			}
		});
	}
}
