/*
 * Keeps remembered logins as a JSON array in a file under Constant.SAVE_DIR on external storage,
 * and shows short toasts. The file holds the oldest login first and the newest last.
 * getLoginAccounts reverses that so index 0 is the newest, which getLastLoginAccount relies on.
 * saveLoginAccount rereads the list, drops any entry with the same name and rewrites the whole
 * file with the new entry last.
 */
package com.cs.csgamesdk.util;

import android.content.Context;
import android.os.Environment;
import android.widget.Toast;

import com.cs.csgamesdk.entity.Account;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录账号缓存 (外部存储 Constant.SAVE_DIR 下的文件) 与提示
 */
public class CommonUtil {

	/** 保存账号, 同名账号移到最后 (最新) */
	public static void saveLoginAccount(Context context, String userName, String password, String fileName) {
		List<Account> accounts = getLoginAccounts(fileName);
		JSONArray array = new JSONArray();
		try {
			// Walks the newest-first list backwards so the file stays oldest first. For example,
			// with the file [A,B] and B newest, saving A reads [B,A], keeps only B and appends A,
			// which writes [B,A].
			for (int i = accounts.size() - 1; i >= 0; i--) {
				Account account = accounts.get(i);
				if (!account.getUserName().equals(userName)) {
					array.put(toJson(account.getUserName(), account.getPassword()));
				}
			}
			array.put(toJson(userName, password));
			File file = getFile(fileName);
			// Creates the directory on the first save; the file is then overwritten whole.
			file.getParentFile().mkdirs();
			OutputStream out = new FileOutputStream(file);
			out.write(array.toString().getBytes("UTF-8"));
			out.close();
		} catch (JSONException e) {
			L.e("tag", "保存账号失败:" + e);
		} catch (IOException e) {
			L.e("tag", "保存账号失败:" + e);
		}
	}

	/** 最近一次保存的账号, 没有时为null */
	public static Account getLastLoginAccount(String fileName) {
		List<Account> accounts = getLoginAccounts(fileName);
		return accounts.isEmpty() ? null : accounts.get(0);
	}

	/** 保存的账号, 最新的在前 */
	public static List<Account> getLoginAccounts(String fileName) {
		List<Account> accounts = new ArrayList<Account>();
		File file = getFile(fileName);
		if (!file.exists()) {
			return accounts;
		}
		try {
			DataInputStream in = new DataInputStream(new FileInputStream(file));
			byte[] data = new byte[(int) file.length()];
			in.readFully(data);
			in.close();
			JSONArray array = new JSONArray(new String(data, "UTF-8"));
			// Reads from the end so the newest entry comes first; a bad entry ends the loop, and
			// the newer accounts already read are returned.
			for (int i = array.length() - 1; i >= 0; i--) {
				JSONObject object = array.getJSONObject(i);
				// userName is required, so an entry without it ends reading; a missing password
				// becomes an empty string.
				accounts.add(new Account(object.getString("userName"), object.optString("password")));
			}
		} catch (JSONException e) {
			L.e("tag", "读取账号失败:" + e);
		} catch (IOException e) {
			L.e("tag", "读取账号失败:" + e);
		}
		return accounts;
	}

	public static void showMessage(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	private static JSONObject toJson(String userName, String password) throws JSONException {
		JSONObject object = new JSONObject();
		object.put("userName", userName);
		object.put("password", password);
		return object;
	}

	private static File getFile(String fileName) {
		return new File(new File(Environment.getExternalStorageDirectory(), Constant.SAVE_DIR), fileName);
	}
}
