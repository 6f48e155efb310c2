/*
 * Shows a two-column list of device and game facts, such as OS version, model, resolution,
 * carrier, SDK version, package, server, device id, game id, network type and game name. Labels
 * are added to `keys` in loadViewLayout and readings are added to `values` in getExtraParams. The
 * two lists are parallel: AccountAdapter pairs them by position. Tapping the back image closes the
 * screen.
 */
package com.cs.csgamesdk.ui;

import android.content.pm.ActivityInfo;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cs.csgamesdk.http.utils.NetWorkUtil;
import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.util.DeviceManager;
import com.cs.csgamesdk.util.DevicesUtil;
import com.cs.csgamesdk.util.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

public class AccountMsgActivity extends BaseActivity {

	private ListView lv_account_msg;
	/**
	 * Parallel to `keys`: entry i is shown next to label i, so both lists must be filled in the
	 * same order.
	 */
	private List<String> values = new ArrayList<String>();
	private List<String> keys = new ArrayList<String>();
	private ImageView img_back;
	private AccountAdapter adapter;
	
	@Override
	protected void loadViewLayout() {
		setContentView("cs_account_msg");
		// Full-sensor orientation lets the screen follow the device into any of the four
		// rotations.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
		//需要显示的keys值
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

	@Override
	protected void processLogic() {
		adapter = new AccountAdapter();
		if(values != null) {
			lv_account_msg.setAdapter(adapter);
		}
	}

	@Override
	protected void setListener() {
	}
	
	/**
	 * Builds rows straight from the two lists by position; getItem and getItemId return fixed
	 * placeholders instead of list data.
	 */
	class AccountAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// The row count comes from `values`, while getView also reads `keys` at the same
			// position, so `keys` needs at least as many entries.
			return values.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh row is inflated on every call without reusing convertView. The layout and
			// view ids are looked up by name at runtime through ResourceUtil.
			View view = LayoutInflater.from(AccountMsgActivity.this).inflate(ResourceUtil.getLayoutId(AccountMsgActivity.this, "cs_adapter_accountfind"), parent, false);
			TextView txt_key = (TextView) view.findViewById(ResourceUtil.getId(AccountMsgActivity.this, "txt_accountfind_username"));
			TextView txt_value = (TextView) view.findViewById(ResourceUtil.getId(AccountMsgActivity.this, "txt_accountfind_logintime"));
			// The first text view shows the label and the second shows the reading.
			txt_key.setText(keys.get(position));
			txt_value.setText(values.get(position));
			return view;
		}
		
	}

	@Override
	protected void findViewById() {
		lv_account_msg = (ListView) findViewById("lv_account_msg");
		img_back = (ImageView) findViewById("img_floatmenu_back");
		// The activity itself handles the click, and onClick picks the back image out by id.
		img_back.setOnClickListener(this);
	}

	@Override
	protected void getExtraParams() {
		DeviceManager mDeviceManager = DeviceManager.getInstance();
        String imei = mDeviceManager.getImei(this);
        String deviceSystem = android.os.Build.MODEL;//手机型号
        String systemVersionRelease = "Android " + android.os.Build.VERSION.RELEASE;//系统版本号
        String netType = NetWorkUtil.getNetworkType(this);//获取网络类型
        String game_server = CSGameSDK.mGameParams.getDeveloperServer();//游戏服务器
        String currentSDKVersion = "2.0.9.12";//当前SDK版本
        String gamePackageName = getPackageName();//获取包名
        String game_id = CSGameSDK.mGameParams.getGameId();//游戏id
        String gameName = CSGameSDK.mGameParams.getGame();//游戏名
        String display = DevicesUtil.getDisplay(this);//获取分辨率
        String carrierType = DevicesUtil.getCarrierType(this);//获取运营商类型
        // Concatenating with "" turns the numeric version code into a string for the list.
        String gameVersion = DevicesUtil.getVersionCode(this) + "";//游戏版本号
		// A null or empty carrier is replaced so the row never shows a blank value.
		if(carrierType == null || carrierType.equals("")) {
			carrierType = "unknown";
		}
		//数据源
		values.add(systemVersionRelease);
		values.add(deviceSystem);
		values.add(display);
		values.add(gameVersion);
		values.add(carrierType);
		values.add(currentSDKVersion);
		values.add(gamePackageName);
		values.add(game_server);
		values.add(imei);
		values.add(game_id);
		values.add(netType);
		values.add(gameName);
	}

	@Override
	public void onClick(View v) {
		// The id is resolved by name at runtime, so only a view with that resource name closes the
		// activity.
		if(v.getId() == ResourceUtil.getId(mContext, "img_floatmenu_back")) {
			finish();
		}
	}

}
