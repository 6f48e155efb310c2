/*
 * Dialog hosting a WebView on the given login page. Each navigation is checked for a "status"
 * query parameter. Once one appears, the dialog either reports failure, or builds a LoginResponse
 * from the query, saves the session id, marks the SDK logged in and reports success.
 */
package com.cs.csgamesdk.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cs.csgamesdk.http.response.LoginResponse;
import com.cs.csgamesdk.sdk.CSCallback;
import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.Constant;
import com.cs.csgamesdk.util.SharedPreferenceUtil;

/**
 * QQ登录页; 登录完成后页面跳转到带登录结果参数的地址
 */
public class QQLoginDialog extends Dialog {

	private final String mUrl;
	private final CSCallback<LoginResponse> mCallback;

	public QQLoginDialog(Context context, String url, CSCallback<LoginResponse> callback) {
		super(context);
		mUrl = url;
		mCallback = callback;
		// Both the back key and the cancel() below end here, so failure is reported in one place.
		// dismiss() on success does not reach this listener.
		setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (mCallback != null) {
					mCallback.onFailure();
				}
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		WebView webView = new WebView(getContext());
		webView.getSettings().setJavaScriptEnabled(true);
		// Returning true from the client stops the WebView from loading that address, so a result
		// page is never displayed.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return onLoginResult(url);
			}
		});
		setContentView(webView);
		webView.loadUrl(mUrl);
	}

	/** 地址带有登录结果时处理并关闭, 返回true */
	private boolean onLoginResult(String url) {
		Uri uri = Uri.parse(url);
		String status = uri.getQueryParameter("status");
		// Addresses without a status load normally in the WebView.
		if (status == null) {
			return false;
		}
		// Any status other than Constant.SUCCESS is a failure. The server's msg is shown, then
		// cancel() routes to onFailure.
		if (!Constant.SUCCESS.equals(status)) {
			CommonUtil.showMessage(getContext(), uri.getQueryParameter("msg"));
			cancel();
			return true;
		}
		LoginResponse response = new LoginResponse();
		response.setStatus(status);
		response.setUsername(uri.getQueryParameter("username"));
		response.setSessionId(uri.getQueryParameter("session_id"));
		response.setToken(uri.getQueryParameter("token"));
		response.setTimestamp(uri.getQueryParameter("timestamp"));
		// Saved under "session_id" as a string. A missing parameter stores null, which putString
		// treats as removing the key.
		SharedPreferenceUtil.savePreference(getContext(), "session_id", response.getSessionId());
		CSGameSDK.isLogined = true;
		// Uses dismiss rather than cancel, so the cancel listener's onFailure does not also fire.
		dismiss();
		if (mCallback != null) {
			// The status code passed on success is fixed at 200.
			mCallback.onSuccess(200, response);
		}
		return true;
	}
}
