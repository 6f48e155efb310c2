/*
 * Stand-in for the host framework (package com.cs.master) that the game ships and that loads
 * this plug-in. Not part of the SDK: only the members CSMasterSDK calls or overrides, plain.
 */
package com.cs.master.api;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import com.cs.master.callback.CSMasterCallBack;
import com.cs.master.contacts.CSMasterGameAction;
import com.cs.master.entity.CSMasterErrorInfo;
import com.cs.master.entity.pay.CSMasterCpPayInfo;
import com.cs.master.entity.user.CSMasterGotUserInfo;
import com.cs.master.entity.user.CSMasterPlatformSubUserInfo;

import java.util.HashMap;
import java.util.Map;

public abstract class CSMasterBaseSDK {

    /** Least time between two pay calls, in milliseconds. */
    private static final long PAY_INTERVAL = 2000;

    protected Activity mActivity;
    public final ConfigInfo configInfo = new ConfigInfo();
    protected long startTime;

    /** The game's settings, filled under the keys that getConfigKeys names. */
    public static class ConfigInfo {
        private final Map<String, Object> sdkConfigMap = new HashMap<String, Object>();

        public Map<String, Object> getSdkConfigMap() {
            return sdkConfigMap;
        }
    }

    public void initGameActivity(Activity activity) {
        mActivity = activity;
    }

    public void onCreate(Context context) {
    }

    public void onResume(Context context) {
    }

    public void onPause(Context context) {
    }

    public void destroySDK(Context context) {
    }

    public void setFloatViewSwitchAccountListener(Context context, CSMasterCallBack<CSMasterGotUserInfo> callBack) {
    }

    public void login(Context context, CSMasterCallBack<CSMasterGotUserInfo> callBack) {
    }

    public void doPayBySDK(Context context, CSMasterCpPayInfo payInfo, CSMasterCallBack<Bundle> callBack) {
        startTime = SystemClock.elapsedRealtime();
    }

    public abstract void submitUserInfo(Context context, CSMasterGameAction action, CSMasterPlatformSubUserInfo data);

    public abstract void logout(Context context, CSMasterCallBack<String> callBack);

    public abstract boolean hadPlatformQuitUI();

    public abstract String[] getConfigKeys();

    public abstract String getChannelName();

    public abstract String getPlatformVersion();

    /** True once PAY_INTERVAL has passed since the given time, or when none was stamped yet. */
    protected boolean timeOut(long since) {
        return since == 0 || SystemClock.elapsedRealtime() - since >= PAY_INTERVAL;
    }

    /** Turns the channel's login values into the host's user info. */
    protected void onGotUserInfo(Activity activity, String channelName, Map<String, String> values,
                                 CSMasterCallBack<CSMasterGotUserInfo> callBack) {
        String token = values.get("token");
        if (TextUtils.isEmpty(token)) {
            callBack.onFailed(new CSMasterErrorInfo(-100102, "token为空"));
            return;
        }
        callBack.onSuccess(new CSMasterGotUserInfo(values.get("username"), token, channelName));
    }
}
