/*
 * Real-name form. It checks that both fields are filled, posts them to the real-name endpoint, and
 * on a success status stores an "iscertf" flag and closes. On any other status it shows the
 * server's message. Cancelling is switched off, so in this code only a successful submission
 * dismisses it.
 */
package com.cs.csgamesdk.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.cs.csgamesdk.http.utils.CSMasterAsyTask;
import com.cs.csgamesdk.http.utils.CSMasterHttpCallBack;
import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.Constant;
import com.cs.csgamesdk.util.L;
import com.cs.csgamesdk.util.ResourceUtil;
import com.cs.csgamesdk.util.SharedPreferenceUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实名认证
 */
public class CertificationDialog extends BaseDialog {

	private EditText mEtName;
	private EditText mEtIdCard;
	private Button mBtnSubmit;

	public CertificationDialog(Context context, float widthScale) {
		super(context, widthScale);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == ResourceUtil.getId(getContext(), "btn_certf_submit")) {
			submit();
		}
	}

	private void submit() {
		String name = mEtName.getText().toString().trim();
		String idCard = mEtIdCard.getText().toString().trim();
		// Inputs are trimmed first, so whitespace-only entries count as empty. The name is checked
		// before the ID number, so an all-empty form reports the name.
		if (TextUtils.isEmpty(name)) {
			CommonUtil.showMessage(getContext(), "请输入真实姓名");
			return;
		}
		if (TextUtils.isEmpty(idCard)) {
			CommonUtil.showMessage(getContext(), "请输入身份证号码");
			return;
		}
		// Only presence is checked here. The ID number's format is left to the server, whose msg
		// is shown when it refuses.
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("do", "real_name");
		params.put("return_json", "1");
		params.put("realname", name);
		params.put("idcard", idCard);
		CSMasterAsyTask.newInstance().doPost(getContext(), Constant.REAL_AVLID, params, new CSMasterHttpCallBack() {
			@Override
			public void onResponse(String response) {
				// A null response is reported as a network error.
				if (response == null) {
					CommonUtil.showMessage(getContext(), "网络出错请稍后重试");
					return;
				}
				try {
					JSONObject json = new JSONObject(response);
					// optString returns an empty string when status is missing, and that counts as
					// failure.
					if (Constant.SUCCESS.equals(json.optString("status"))) {
						SharedPreferenceUtil.savePreference(getContext(), "iscertf", true);
						dismiss();
					} else {
						CommonUtil.showMessage(getContext(), json.optString("msg"));
					}
				} catch (JSONException e) {
					// A body that is not JSON is only logged. The dialog stays open and shows no
					// message.
					L.e("tag", "实名认证返回:" + response);
				}
			}

			@Override
			public void onCancel() {
				L.e("tag", "请求中断");
			}
		});
	}

	@Override
	protected void loadLayout() {
		setContentView("cs_dialog_certification");
	}

	@Override
	protected void findViewById() {
		mEtName = (EditText) findViewById("et_certf_name");
		mEtIdCard = (EditText) findViewById("et_certf_idcard");
		mBtnSubmit = (Button) findViewById("btn_certf_submit");
	}

	@Override
	protected void processLogic() {
		// Back presses and outside touches cannot cancel the dialog.
		setCancelable(false);
	}

	@Override
	protected void setListener() {
		mBtnSubmit.setOnClickListener(this);
	}
}
