/*
 * Focusable popup over a ListView of accounts read from the login history file, with one row per
 * account showing its user name. Tapping a row hands that account to the listener and closes the
 * popup. The list is read once in the constructor, so accounts saved later appear only in a new
 * popup.
 */
package com.cs.csgamesdk.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cs.csgamesdk.entity.Account;
import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.Constant;
import com.cs.csgamesdk.util.ResourceUtil;

import java.util.List;

/**
 * 登录过的账号列表, 最新的在前
 */
public class MultiAccountPopupWindow extends PopupWindow {

	public interface OnItemClickListener {
		void onItemClick(Account account);
	}

	private final Context mContext;
	private final List<Account> mAccounts;
	private OnItemClickListener mListener;

	public MultiAccountPopupWindow(Context context, int width) {
		// The ListView is created here as the popup's content. The last argument makes the popup
		// focusable.
		super(new ListView(context), width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		mContext = context;
		mAccounts = CommonUtil.getLoginAccounts(Constant.LOGIN_HISTORY_FILE);
		// Gives the popup a white background drawable.
		setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		ListView listView = (ListView) getContentView();
		listView.setAdapter(new AccountAdapter());
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (mListener != null) {
					// position indexes mAccounts directly, so the adapter has to present the list
					// in its stored order, as it does.
					mListener.onItemClick(mAccounts.get(position));
				}
				// Dismisses even when no listener is set.
				dismiss();
			}
		});
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		mListener = listener;
	}

	class AccountAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mAccounts.size();
		}

		@Override
		public Object getItem(int position) {
			return mAccounts.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position doubles as the item id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each row is inflated anew and convertView is not reused. The row layout must contain
			// txt_accountfind_username.
			View view = LayoutInflater.from(mContext).inflate(ResourceUtil.getLayoutId(mContext, "cs_adapter_accountfind"), parent, false);
			TextView userName = (TextView) view.findViewById(ResourceUtil.getId(mContext, "txt_accountfind_username"));
			userName.setText(mAccounts.get(position).getUserName());
			return view;
		}
	}
}
