/*
 * Activity that loads the page named by the intent's "url" extra, shows the "title" extra above
 * it, and has a back image that finishes it. It overrides BaseActivity's loading steps.
 */
package com.cs.csgamesdk.widget;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.cs.csgamesdk.ui.BaseActivity;
import com.cs.csgamesdk.util.ResourceUtil;

/**
 * 网页: 显示 "url", 标题为 "title"
 */
public class CSBroadcastWebView extends BaseActivity {

	protected String url;
	protected String title;
	private WebView mWebView;
	private ImageView mImgBack;

	@Override
	protected void loadViewLayout() {
		setContentView("cs_activity_webview");
	}

	@Override
	protected void getExtraParams() {
		// findViewById reads title and processLogic reads url, so these fields have to be filled
		// before those steps.
		url = getIntent().getStringExtra("url");
		title = getIntent().getStringExtra("title");
	}

	@Override
	protected void findViewById() {
		mWebView = (WebView) findViewById("wv_webview");
		mImgBack = (ImageView) findViewById("img_webview_back");
		((TextView) findViewById("txt_webview_title")).setText(title);
	}

	@Override
	protected void setListener() {
		mImgBack.setOnClickListener(this);
	}

	@Override
	protected void processLogic() {
		// JavaScript is enabled. Setting a plain WebViewClient keeps link navigation inside this
		// view instead of handing it to a browser.
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebViewClient(new WebViewClient());
		mWebView.loadUrl(url);
	}

	@Override
	public void onClick(View v) {
		// Compares against the id resolved by name, which is the same lookup used to find the
		// view.
		if (v.getId() == ResourceUtil.getId(mContext, "img_webview_back")) {
			finish();
		}
	}

}
