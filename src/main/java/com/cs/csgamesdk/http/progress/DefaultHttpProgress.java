/*
 * Wraps a ProgressDialog that ProgressDataCallback shows when a request starts and dismisses when
 * it ends.
 */
package com.cs.csgamesdk.http.progress;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 网络请求进度框
 */
public class DefaultHttpProgress {

	private final ProgressDialog mDialog;

	public DefaultHttpProgress(Context context, String message) {
		mDialog = new ProgressDialog(context);
		mDialog.setMessage(message);
		// Not cancelable, so the back key cannot close it while a request runs.
		mDialog.setCancelable(false);
	}

	public void show() {
		mDialog.show();
	}

	public void dismiss() {
		if (mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}
}
