/*
 * Base for dialogs whose layout and views are found by resource name. onCreate drops the title
 * bar, calls the four abstract steps in a fixed order, and then sizes the window to a share of the
 * screen width with height wrapping the content.
 */
package com.cs.csgamesdk.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.cs.csgamesdk.util.ResourceUtil;

/**
 * 对话框基类: 按名字加载布局与控件
 */
public abstract class BaseDialog extends Dialog implements View.OnClickListener {

	/**
	 * Defaults to full width. The cancelable constructor leaves it at 1.0.
	 */
	private float mWidthScale = 1.0f;

	/**
	 * @param widthScale 对话框宽度占屏幕宽度的比例
	 */
	public BaseDialog(Context context, float widthScale) {
		super(context);
		mWidthScale = widthScale;
	}

	/**
	 * @param cancelable 是否可以取消
	 */
	public BaseDialog(Context context, boolean cancelable) {
		super(context);
		setCancelable(cancelable);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature has to be requested before any content is set, so this comes ahead of
		// loadLayout.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		loadLayout();
		// Subclasses fill their view fields here, after loadLayout has set the content.
		// processLogic and setListener then use those fields.
		findViewById();
		processLogic();
		setListener();
		int width = getContext().getResources().getDisplayMetrics().widthPixels;
		// Example: on a screen 1080 pixels wide with scale 0.9, the dialog is (int)(1080 * 0.9) =
		// 972 pixels wide.
		getWindow().setLayout((int) (width * mWidthScale), ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	public void setContentView(String layoutName) {
		setContentView(ResourceUtil.getLayoutId(getContext(), layoutName));
	}

	/**
	 * Looks up by name. A name with no id resolves to 0, and findViewById finds no view for it.
	 */
	public View findViewById(String idName) {
		return findViewById(ResourceUtil.getId(getContext(), idName));
	}

	protected abstract void loadLayout();

	protected abstract void findViewById();

	protected abstract void processLogic();

	protected abstract void setListener();
}
