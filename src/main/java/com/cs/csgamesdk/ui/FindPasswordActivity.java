/*
 * Web page for recovering a password, opened with the user name from the launching intent.
 */
package com.cs.csgamesdk.ui;

import android.net.Uri;

import com.cs.csgamesdk.util.Constant;
import com.cs.csgamesdk.widget.CSBroadcastWebView;

/**
 * 找回密码页
 */
public class FindPasswordActivity extends CSBroadcastWebView {

	@Override
	protected void getExtraParams() {
		String userName = getIntent().getStringExtra("userName");
		// A missing extra gives an empty username parameter; the value is URL-encoded, so a space
		// becomes %20.
		url = Uri.parse(Constant.FIND_PASSWORD).buildUpon()
				.appendQueryParameter("username", userName == null ? "" : userName).build().toString();
		title = "找回密码";
	}
}
