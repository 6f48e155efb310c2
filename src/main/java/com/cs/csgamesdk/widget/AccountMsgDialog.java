/*
 * Dialog that lists device and game diagnostics as label/value rows. loadLayout appends twelve
 * labels to keys, and processLogic appends twelve values in the same order. AccountAdapter pairs
 * the two lists by position, one row per value. Back-image clicks close the dialog.
 */
package com.cs.csgamesdk.widget;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cs.csgamesdk.http.utils.NetWorkUtil;
import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.util.DeviceManager;
import com.cs.csgamesdk.util.DevicesUtil;
import com.cs.csgamesdk.util.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 账号问题 dialog
 *
 */
public class AccountMsgDialog extends BaseDialog{
	
	private Context mContext;
	private ListView lv_account_msg;
	private AccountAdapter adapter;

	/**
	 * Row values, matched by index to keys. getCount uses this list's size, so it must never hold
	 * more entries than keys.
	 */
	private List<String> values = new ArrayList<String>();
	private List<String> keys = new ArrayList<String>();

	public AccountMsgDialog(Context context) {
		// Passes a fixed 0.9f factor to BaseDialog.
		super(context, 0.9f);
		this.mContext = context;
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == ResourceUtil.getId(mContext, "img_floatmenu_back")){
    		dismiss();
    	}
	}

	@Override
	protected void findViewById() {
		
		lv_account_msg = (ListView) findViewById("lv_account_msg");
	}

	@Override
	protected void setListener() {
	}

	@Override
	protected void processLogic() {
		
		adapter = new AccountAdapter();
		// The adapter reads both lists directly, so it can be attached before they are filled.
		if(values != null){
			lv_account_msg.setAdapter(adapter);
		}
		String imei  = DeviceManager.getInstance().getImei(mContext);
		String deviceName = Build.MODEL;
		String deviceType = "Android " + Build.VERSION.RELEASE;
		String networkType = NetWorkUtil.getNetworkType(mContext);
		String developerServer = CSGameSDK.mGameParams.getDeveloperServer();
		// The SDK version is a fixed literal, not read from any config.
		String sdkVersion = "2.0.9.12";
		String packname = mContext.getPackageName();
		String gameId = CSGameSDK.mGameParams.getGameId();
		String game = CSGameSDK.mGameParams.getGame();
		String resolution = DevicesUtil.getDisplay(mContext);
		String carrier = DevicesUtil.getCarrierType(mContext);
		String gameVersion = DevicesUtil.getVersionCode(mContext)+"";
		
		// A null or empty carrier is shown as "unknown".
		if (carrier == null || carrier.equals("")) {
			carrier = "unknown";
		}
		
		// The order must match keys in loadLayout. For example, index 8 holds the IMEI and pairs
		// with the label "设备标识". Each call appends another twelve entries.
		values.add(deviceType);
		values.add(deviceName);
		values.add(resolution);
		values.add(gameVersion);
		values.add(carrier);
		values.add(sdkVersion);
		values.add(packname);
		values.add(developerServer);
		values.add(imei);
		values.add(gameId);
		values.add(networkType);
		values.add(game);
		
	}

	@Override
	protected void loadLayout() {
		setContentView("cs_account_msg");	
		keys.add("设备系统");
		keys.add("设备model");
		keys.add("设备分辨率");
		keys.add("游戏version");
		keys.add("运营商");
		keys.add("SDK版本");
		keys.add("游戏包名");
		keys.add("游戏server");
		keys.add("设备标识");
		keys.add("游戏Id");
		keys.add("网络类型");
		keys.add("游戏别名");
		
	}
	class AccountAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return values.size();
		}

		@Override
		public Object getItem(int position) {
			// Rows never ask for items or ids; getView reads keys and values by position.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses the account-find row layout: the "username" text shows the label and the
			// "logintime" text shows the value.
			View view = LayoutInflater.from(mContext).inflate(ResourceUtil.getLayoutId(mContext, "cs_adapter_accountfind"), parent, false);
			TextView tv_username = (TextView) view.findViewById(ResourceUtil.getId(mContext, "txt_accountfind_username"));
			TextView tv_logintime = (TextView) view.findViewById(ResourceUtil.getId(mContext, "txt_accountfind_logintime"));
			tv_username.setText(keys.get(position));
			tv_logintime.setText(values.get(position));
			return view;
		}
		
	}
}
