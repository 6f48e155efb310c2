/*
 * Holds only the listener that CSGameSDK.logout calls once it has cleared the session.
 */
package com.cs.csgamesdk.ui;

/**
 * 账号管理
 */
public class AccountManagerFragment {

	public interface AccountManagerListener {
		void onLogoutListener();
	}
}
