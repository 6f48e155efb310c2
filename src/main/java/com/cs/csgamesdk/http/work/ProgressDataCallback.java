/*
 * Couples a request callback with a progress dialog. onStart and onFinish are package-private, so
 * only code in this package (here JHttpClient) drives the dialog; subclasses supply onSuccess,
 * which may receive null data.
 */
package com.cs.csgamesdk.http.work;

import com.cs.csgamesdk.http.progress.DefaultHttpProgress;

import org.apache.http.Header;

/**
 * 请求期间显示进度框的回调
 */
public abstract class ProgressDataCallback<T> {

	private final DefaultHttpProgress mProgress;

	public ProgressDataCallback(DefaultHttpProgress progress) {
		mProgress = progress;
	}

	void onStart() {
		mProgress.show();
	}

	void onFinish() {
		mProgress.dismiss();
	}

	public abstract void onSuccess(int statusCode, Header[] headers, T data);
}
