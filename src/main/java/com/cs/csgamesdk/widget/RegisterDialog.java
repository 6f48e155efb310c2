/*
 * Full-width registration form. It checks that account and password are filled, posts them with
 * device, attribution and game data, and on success hands over to a new LoginDialog set to log in
 * automatically with the new account. A back link opens a fresh LoginDialog instead. Either way
 * the same callback is passed on, so the caller's login callback carries through to the dialog
 * that follows.
 */
package com.cs.csgamesdk.widget;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cs.csgamesdk.entity.Account;
import com.cs.csgamesdk.http.progress.DefaultHttpProgress;
import com.cs.csgamesdk.http.response.LoginResponse;
import com.cs.csgamesdk.http.work.JHttpClient;
import com.cs.csgamesdk.http.work.ProgressDataCallback;
import com.cs.csgamesdk.sdk.CSCallback;
import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.sdk.StatisticsManager;
import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.Constant;
import com.cs.csgamesdk.util.DeviceManager;
import com.cs.csgamesdk.util.ResourceUtil;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

/**
 * 注册: 成功后用新账号自动登录
 */
public class RegisterDialog extends BaseDialog {

	private EditText mEtUserName;
	private EditText mEtPassword;
	private Button mBtnRegister;
	private TextView mTxtBack;
	/**
	 * Not called here. It is only handed to the next LoginDialog and may be null.
	 */
	private CSCallback<LoginResponse> mCallback;

	public RegisterDialog(Context context) {
		super(context, 1.0f);
	}

	public void setCallback(CSCallback<LoginResponse> callback) {
		mCallback = callback;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == ResourceUtil.getId(getContext(), "btn_register_register")) {
			register();
		} else if (v.getId() == ResourceUtil.getId(getContext(), "txt_register_back")) {
			// Dismissed before the next dialog is built, so only one of the two is showing.
			dismiss();
			LoginDialog login = new LoginDialog(getContext());
			login.setCallback(mCallback);
			login.show();
		}
	}

	private void register() {
		// Declared final so the response callback can read them. Both are trimmed, so
		// whitespace-only input counts as empty.
		final String userName = mEtUserName.getText().toString().trim();
		final String password = mEtPassword.getText().toString().trim();
		if (TextUtils.isEmpty(userName)) {
			CommonUtil.showMessage(getContext(), "请输入账号");
			return;
		}
		if (TextUtils.isEmpty(password)) {
			CommonUtil.showMessage(getContext(), "请输入密码");
			return;
		}
		RequestParams params = new RequestParams();
		params.put("do", "register");
		params.put("username", userName);
		params.put("password", password);
		params.put("return_json", "1");
		params.put("platform", 3);
		params.put("device_imei", DeviceManager.getInstance().getImei(getContext()));
		params.put("device_model", Build.MODEL);
		params.put("referer_ex", StatisticsManager.getReferer(getContext()));
		params.put("ad_param", StatisticsManager.getAdParam(getContext()));
		// Game id and referer are sent only once game parameters exist. Otherwise the request goes
		// without them.
		if (CSGameSDK.mGameParams != null) {
			params.put("gid", CSGameSDK.mGameParams.getGameId());
			params.put("referer", CSGameSDK.mGameParams.getReferer());
		}
		// The request is parsed into a LoginResponse, and a progress indicator with the given text
		// is shown while it runs.
		JHttpClient.post(getContext(), Constant.REGISTER, params, LoginResponse.class,
				new ProgressDataCallback<LoginResponse>(new DefaultHttpProgress(getContext(), "正在注册...")) {
					@Override
					public void onSuccess(int statusCode, Header[] headers, LoginResponse data) {
						// A null body is reported as a network error and leaves the dialog open.
						if (data == null) {
							CommonUtil.showMessage(getContext(), "网络出错请稍后重试");
						} else if (Constant.SUCCESS.equals(data.getStatus())) {
							dismiss();
							LoginDialog login = new LoginDialog(getContext());
							// The trimmed credentials just typed become the login dialog's last
							// account, together with the register and auto-login flags.
							login.setLastLoginAccount(new Account(userName, password));
							login.setIsRegister(true);
							login.setIsAutoLogin(true);
							login.setCallback(mCallback);
							login.show();
						} else {
							// Refusals, such as a name already taken, show the server's msg and
							// keep the dialog open for another try.
							CommonUtil.showMessage(getContext(), data.getMsg());
						}
					}
				});
	}

	@Override
	protected void loadLayout() {
		setContentView("cs_dialog_register");
	}

	@Override
	protected void findViewById() {
		mEtUserName = (EditText) findViewById("et_register_username");
		mEtPassword = (EditText) findViewById("et_register_password");
		mBtnRegister = (Button) findViewById("btn_register_register");
		mTxtBack = (TextView) findViewById("txt_register_back");
	}

	/**
	 * Nothing to set up. The fields start empty.
	 */
	@Override
	protected void processLogic() {
	}

	@Override
	protected void setListener() {
		mBtnRegister.setOnClickListener(this);
		mTxtBack.setOnClickListener(this);
	}
}
