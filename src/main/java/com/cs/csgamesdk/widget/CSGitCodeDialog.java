/*
 * Dialog at 90% of screen width that shows a gift entry's title, name and message together with a
 * code. The player can copy the code to the clipboard, and the dialog records in preferences that
 * this code has been shown. addContent must run before the dialog is first shown, because
 * processLogic copies the fields into the views during creation.
 */
package com.cs.csgamesdk.widget;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.L;
import com.cs.csgamesdk.util.ResourceUtil;
import com.cs.csgamesdk.util.SharedPreferenceUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 礼包码
 */
public class CSGitCodeDialog extends BaseDialog {

	private TextView mTxtTitle;
	private TextView mTxtName;
	private TextView mTxtMsg;
	private TextView mTxtCard;
	private Button mBtnCopy;
	/**
	 * The empty defaults leave the text views blank when the gift JSON cannot be parsed.
	 */
	private String title = "";
	private String gitName = "";
	private String gitMsg = "";
	private String card;

	public CSGitCodeDialog(Context context) {
		super(context, 0.9f);
	}

	/**
	 * @param giftJson 礼包接口返回, 取第一项的 title, thumb, ext4
	 * @param card 礼包码
	 */
	public void addContent(String giftJson, String card) {
		this.card = card;
		try {
			// Only element 0 is read. An empty array or text that is not an array throws
			// JSONException, which is only logged, so the fields keep their earlier values.
			JSONObject json = new JSONArray(giftJson).getJSONObject(0);
			title = json.optString("title");
			// The name view is filled from the "thumb" field.
			gitName = json.optString("thumb");
			gitMsg = json.optString("ext4");
		} catch (JSONException e) {
			L.e("tag", "礼包数据:" + giftJson);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == ResourceUtil.getId(getContext(), "btn_gitcode_copy")) {
			ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
			// The plain-text clip carries the code under the label "card".
			clipboard.setPrimaryClip(ClipData.newPlainText("card", card));
			CommonUtil.showMessage(getContext(), "礼包码已复制");
		}
	}

	@Override
	protected void loadLayout() {
		setContentView("cs_dialog_gitcode");
	}

	@Override
	protected void findViewById() {
		mTxtTitle = (TextView) findViewById("txt_gitcode_title");
		mTxtName = (TextView) findViewById("txt_gitcode_name");
		mTxtMsg = (TextView) findViewById("txt_gitcode_msg");
		mTxtCard = (TextView) findViewById("txt_gitcode_card");
		mBtnCopy = (Button) findViewById("btn_gitcode_copy");
	}

	@Override
	protected void processLogic() {
		mTxtTitle.setText(title);
		mTxtName.setText(gitName);
		mTxtMsg.setText(gitMsg);
		mTxtCard.setText(card);
		// The code itself is the preference key, saved as true, so each shown code gets its own
		// flag.
		SharedPreferenceUtil.savePreference(getContext(), card, true);
	}

	@Override
	protected void setListener() {
		mBtnCopy.setOnClickListener(this);
	}
}
