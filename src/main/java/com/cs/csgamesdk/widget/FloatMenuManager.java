/*
 * Singleton that puts a small "menu" label at the top-left of an activity's content view. Tapping
 * the label opens a list dialog with two choices: the first starts the account page, and the
 * second logs out through the SDK and then calls the game's logout listener. Only one label is
 * kept, because each show removes the previous one first. The register flag makes the next show
 * open the menu straight away, one time.
 */
package com.cs.csgamesdk.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.ui.AccountManagerFragment;
import com.cs.csgamesdk.ui.AccountMsgActivity;
import com.cs.csgamesdk.util.ResourceUtil;

/**
 * 悬浮菜单: 账号问题, 注销
 */
public class FloatMenuManager {

	private static final String[] MENU = {"账号问题", "注销"};
	private static final FloatMenuManager instance = new FloatMenuManager();

	private View mFloatView;
	/**
	 * Read by showFloatMenu and cleared as soon as the menu has been opened for it.
	 */
	private boolean isRegister;

	public static FloatMenuManager getInstance() {
		return instance;
	}

	/** 刚注册的账号, 悬浮菜单显示时展开一次 */
	public void setRegister(boolean register) {
		isRegister = register;
	}

	public void showFloatMenu(Context context) {
		// The context may be a wrapper, so the activity is found by unwrapping. A context with no
		// activity behind it shows nothing.
		final Activity activity = findActivity(context);
		if (activity == null) {
			return;
		}
		// Removing any earlier label keeps at most one attached, even when the new activity is
		// different.
		hideFloatMenu();
		TextView floatView = new TextView(activity);
		floatView.setId(ResourceUtil.getId(activity, "cs_float_menu"));
		floatView.setText("菜单");
		// These paddings are raw pixels, not dp.
		floatView.setPadding(24, 16, 24, 16);
		floatView.setTextColor(Color.WHITE);
		floatView.setBackgroundColor(Color.rgb(21, 101, 192));
		floatView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openMenu(activity);
			}
		});
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START);
		((ViewGroup) activity.findViewById(android.R.id.content)).addView(floatView, params);
		mFloatView = floatView;
		// The flag is cleared before opening, so later shows do not open the menu again.
		if (isRegister) {
			isRegister = false;
			openMenu(activity);
		}
	}

	public void hideFloatMenu() {
		// A label that was never attached, or was already removed, has no parent and is skipped.
		if (mFloatView != null && mFloatView.getParent() != null) {
			((ViewGroup) mFloatView.getParent()).removeView(mFloatView);
		}
		mFloatView = null;
	}

	private void openMenu(final Activity activity) {
		new AlertDialog.Builder(activity).setItems(MENU, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Index 0 is the first MENU entry. Every other index logs out.
				if (which == 0) {
					activity.startActivity(new Intent(activity, AccountMsgActivity.class));
				} else {
					CSGameSDK.defaultSDK().logout(activity, new AccountManagerFragment.AccountManagerListener() {
						@Override
						public void onLogoutListener() {
							// The listener is fetched when logout completes, not when the menu
							// opens, so one set in the meantime is the one called.
							CSGameSDK.LogoutListener listener = CSGameSDK.defaultSDK().getOnLogoutListener();
							if (listener != null) {
								listener.onLogout();
							}
						}
					});
				}
			}
		}).show();
	}

	private static Activity findActivity(Context context) {
		// Follows the getBaseContext chain until it reaches an Activity. Reaching a context that
		// is not a wrapper, for example under an Application, returns null.
		while (context instanceof ContextWrapper) {
			if (context instanceof Activity) {
				return (Activity) context;
			}
			context = ((ContextWrapper) context).getBaseContext();
		}
		return null;
	}
}
