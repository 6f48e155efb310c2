/*
 * Announcement dialog that shows a title and an HTML body (ext4) in a WebView. It can also offer a
 * button that opens CSBroadcastWebView with the url, title and ext4 as extras. Only the
 * four-argument constructor sets title, url and ext4. findViewById and processLogic then read them
 * to fill the title, the button's visibility and the page content.
 */
package com.cs.csgamesdk.widget;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cs.csgamesdk.util.L;
import com.cs.csgamesdk.util.ResourceUtil;

/**
 * 公告dialog
 * 
 *
 */
public class CSBulletinDialog extends BaseDialog {

	private TextView mTitle ;
	private ImageView mClose;
	private TextView mBulletin;
	private Button btnGo;
	private WebView webView;
	private String url;
	private String title;
	private String ext4;
	
	public CSBulletinDialog(Context context, boolean bulletinUrl) {
		// Passes the boolean straight to BaseDialog and leaves title, url and ext4 null.
		super(context, bulletinUrl);
	}



	public CSBulletinDialog(Context context, String title, String url,String ext4) {
		super(context, 1f);
		this.ext4 = ext4;
		this.url = url;
		this.title = title;
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == ResourceUtil.getId(getContext(), "cs_bulletin_close")){
			dismiss();
		}else if(v.getId() == ResourceUtil.getId(getContext(), "btn_click")){
			// The button only acts when a url exists, which matches the visibility set in
			// findViewById.
			if (url != null) {
				Intent intent = new Intent(getContext(), CSBroadcastWebView.class);
				intent.putExtra("url", url);
				intent.putExtra("title", title);
				intent.putExtra("data", ext4);
				getContext().startActivity(intent);
				
			}
		}
	}

	@Override
	protected void findViewById() {
		
		mTitle = (TextView) findViewById("txt_bulletin_title");
		mBulletin = (TextView) findViewById("txt_bulletin");
		btnGo = (Button) findViewById("btn_click");
		mClose = (ImageView) findViewById("cs_bulletin_close");
		webView = (WebView)findViewById("wb_notice");

		// The fixed suffix is appended, so a title of "活动" displays as "活动公告".
		mTitle.setText(title + "公告");
		L.e("ext4", ext4);
		if(url == null){
			// INVISIBLE hides the button but keeps its space in the layout.
			btnGo.setVisibility(View.INVISIBLE);
		}else{
			btnGo.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void processLogic() {
		
		WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(true);// 设置可以支持缩放 
        settings.setDomStorageEnabled(true);
        // No caching, so every show loads the content fresh.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setAllowFileAccess(true);// 设置可以访问文件
        settings.setUseWideViewPort(true); // 将图片调整到适合webview的大小 
        settings.setSupportMultipleWindows(true);
        settings.setBlockNetworkImage(false); //是否显示网络图像
        webView.setVerticalScrollBarEnabled(true); //垂直滚动条
        webView.setHorizontalScrollBarEnabled(true);
        L.e("url",url);
        
        Log.e("tag", "返回html:"+ext4);
        
        // The substring test also matches text that merely contains "img". Such content loads as
        // raw HTML, and anything else is wrapped in a grey div with 6px body padding and 45px
        // text. A null base URL leaves relative links without a base.
        if (ext4.contains("img")) {
		 	webView.loadDataWithBaseURL(null, ext4, "text/html", "UTF-8", null);
		} else {
	        Log.e("tag", "样式："+ext4);
			webView.loadDataWithBaseURL(null,
		        "<style>"
					 + "body"
				     + "{"
				     + "margin:" + "0; padding:" +"6px;"
					 + "}"
					 + "</style> " + "<div style=\"background:#f0f0f0; font-size: 45px;\">"
					 + ext4 + "</div>", "text/html", "UTF-8", null);
		}

	}

	@Override
	protected void setListener() {
		// Only the close icon and the go button get this dialog as their click listener.
		mClose.setOnClickListener(this);
		btnGo.setOnClickListener(this);
	}

	@Override
	protected void loadLayout() {
		setContentView("cs_dialog_bulletin");
	}

	
}
