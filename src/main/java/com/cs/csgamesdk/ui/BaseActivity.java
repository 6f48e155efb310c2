/*
 * Base screen that loads its layout and views by resource name through ResourceUtil and fixes the
 * setup order for subclasses.
 */
package com.cs.csgamesdk.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.cs.csgamesdk.util.ResourceUtil;

/**
 * Activity基类: 按名字加载布局与控件
 */
public abstract class BaseActivity extends Activity implements View.OnClickListener {

	protected Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		// The layout comes first so that view lookups have a content view to search. Extras are
		// read before views are found, and listeners are set before processLogic runs.
		loadViewLayout();
		getExtraParams();
		findViewById();
		setListener();
		processLogic();
	}

	public void setContentView(String layoutName) {
		setContentView(ResourceUtil.getLayoutId(this, layoutName));
	}

	public View findViewById(String idName) {
		return findViewById(ResourceUtil.getId(this, idName));
	}

	protected abstract void loadViewLayout();

	protected abstract void getExtraParams();

	protected abstract void findViewById();

	protected abstract void setListener();

	protected abstract void processLogic();
}
