/*
 * Platform SDK entry point, kept as a lazily created singleton. init stores the game parameters
 * statically after adding device and ad details, then checks for an update. login shows the login
 * dialog, doPay posts an order and maps the reply to success or failure, enterdata reports
 * entering a server, and logout clears the session. init has to run before enterdata, which reads
 * the stored parameters.
 */
package com.cs.csgamesdk.sdk;

import android.app.Activity;
import android.content.Context;

import com.cs.csgamesdk.entity.CSGamePayInfo;
import com.cs.csgamesdk.entity.Entrydata;
import com.cs.csgamesdk.entity.GameParams;
import com.cs.csgamesdk.entity.PayInfo;
import com.cs.csgamesdk.http.progress.DefaultHttpProgress;
import com.cs.csgamesdk.http.response.LoginResponse;
import com.cs.csgamesdk.http.utils.AppUtil;
import com.cs.csgamesdk.http.utils.CSMasterAsyTask;
import com.cs.csgamesdk.http.utils.CSMasterHttpCallBack;
import com.cs.csgamesdk.http.work.JHttpClient;
import com.cs.csgamesdk.http.work.ProgressDataCallback;
import com.cs.csgamesdk.ui.AccountManagerFragment;
import com.cs.csgamesdk.util.CSUpdateUtil;
import com.cs.csgamesdk.util.Constant;
import com.cs.csgamesdk.util.DeviceManager;
import com.cs.csgamesdk.util.L;
import com.cs.csgamesdk.util.SharedPreferenceUtil;
import com.cs.csgamesdk.util.ToutiaoSDKUtil;
import com.cs.csgamesdk.widget.CSGameUpdateDialog;
import com.cs.csgamesdk.widget.FloatMenuManager;
import com.cs.csgamesdk.widget.LoginDialog;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;

import org.apache.http.Header;

/**
 * 平台SDK入口
 */
public class CSGameSDK {

	public static GameParams mGameParams;
	public static boolean isLogined;

	private static CSGameSDK sdk;
	private LogoutListener mLogoutListener;

	public interface LogoutListener {
		void onLogout();
	}

	/**
	 * Synchronized so two threads calling at once still get one shared instance.
	 */
	public static synchronized CSGameSDK defaultSDK() {
		if (sdk == null) {
			sdk = new CSGameSDK();
		}
		return sdk;
	}

	public void init(final Activity activity, GameParams params) {
		params.setDevice_imei(DeviceManager.getInstance().getImei(activity));
		params.setAd_param(StatisticsManager.getAdParam(activity));
		params.setPlatform(3);
		mGameParams = params;
		// The update dialog opens only for a non-null url; a failed check is ignored.
		CSUpdateUtil.checkUpdate(activity, params.getGameId(), new CSCallback<String>() {
			@Override
			public void onSuccess(int code, String url) {
				if (url != null) {
					CSGameUpdateDialog dialog = new CSGameUpdateDialog(activity);
					dialog.setFileUrl(url);
					dialog.show();
				}
			}

			@Override
			public void onFailure() {
			}
		});
	}

	public void setOnLogoutListener(LogoutListener listener) {
		mLogoutListener = listener;
	}

	public LogoutListener getOnLogoutListener() {
		return mLogoutListener;
	}

	public String getChannel(Context context) {
		String channel = AppUtil.getMetaValue(context, "channel");
		// Missing channel meta-data gives an empty string, never null.
		return channel == null ? "" : channel;
	}

	public void login(Context context, CSCallback<LoginResponse> callback) {
		LoginDialog dialog = new LoginDialog(context);
		dialog.setCallback(callback);
		dialog.show();
	}

	public void doPay(Context context, CSGamePayInfo payInfo, final CSCallback<PayInfo> callback) {
		// Parsed up front because the statistics call needs the amount even when the order fails.
		final int amount = parseAmount(payInfo.getTotal_fee());
		RequestParams params = new RequestParams();
		params.put("total_fee", payInfo.getTotal_fee());
		params.put("body", payInfo.getBody());
		params.put("username", payInfo.getUserName());
		params.put("server", payInfo.getServer());
		params.put("game", payInfo.getGame());
		params.put("gid", payInfo.getGameID());
		params.put("extra_info", payInfo.getExtra_info());
		// The session id saved under session_id; logout resets it to an empty string.
		params.put("session_id", (String) SharedPreferenceUtil.getPreference(context, "session_id", ""));
		JHttpClient.post(context, Constant.JQ_YIBAO_PAY, params, PayInfo.class,
				new ProgressDataCallback<PayInfo>(new DefaultHttpProgress(context, "正在提交订单...")) {
					@Override
					public void onSuccess(int statusCode, Header[] headers, PayInfo data) {
						// Paid only for a parsed reply whose status equals Constant.SUCCESS; a
						// network failure or unparseable body gives null data and counts as
						// unpaid.
						boolean paid = data != null && Constant.SUCCESS.equals(data.getStatus());
						ToutiaoSDKUtil.collectToutiaoPay(paid, amount);
						if (paid) {
							callback.onSuccess(200, data);
						} else {
							L.e("tag", "支付失败:" + (data == null ? "网络出错" : data.getMsg()));
							// The failure callback carries no reason; the message is only logged.
							callback.onFailure();
						}
					}
				});
	}

	/**
	 * Truncates toward zero: 6 gives 6 and 6.9 gives 6. Null or non-numeric text throws inside
	 * parseDouble and gives 0.
	 */
	private static int parseAmount(String totalFee) {
		try {
			return (int) Double.parseDouble(totalFee);
		} catch (Exception e) {
			return 0;
		}
	}

	public void enterdata(Activity activity, Entrydata data) {
		// Throws NullPointerException if init has not yet set mGameParams.
		mGameParams.setDeveloperServer(data.getZoneId());
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("do", "enter_server");
		params.put("username", data.getUserName());
		params.put("server", data.getZoneId());
		params.put("gid", mGameParams.getGameId());
		params.put("referer", SharedPreferenceUtil.getPreference(activity, "referer", ""));
		// The reply or a connection failure is only logged; the game is not told.
		CSMasterAsyTask.newInstance().doPost(activity, Constant.ENTER_DATA, params, new CSMasterHttpCallBack() {
			@Override
			public void onResponse(String response) {
				L.i("tag", "进服统计:" + response);
			}

			@Override
			public void onCancel() {
				L.e("tag", "请求中断");
			}
		});
	}

	public void logout(Context context, AccountManagerFragment.AccountManagerListener listener) {
		// State is cleared before the listener runs, so it sees the SDK with no session or cookie.
		isLogined = false;
		FloatMenuManager.getInstance().hideFloatMenu();
		SharedPreferenceUtil.savePreference(context, "session_id", "");
		SharedPreferenceUtil.savePreference(context, Constant.LOGIN_COOKIE, "");
		listener.onLogoutListener();
	}

	public void onResume(Context context) {
		ToutiaoSDKUtil.toutiaoResume(context);
	}

	public void onPause(Context context) {
		ToutiaoSDKUtil.toutiaoPause(context);
	}
}
