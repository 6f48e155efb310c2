/*
 * Adapts the master SDK's base API to the CSGameSDK platform, and gates a secondary reporting SDK
 * (ToutiaoSDKUtil) on player level. initGameActivity starts CSGameSDK from the config map,
 * onCreate reads the channel, and login stores the platform username that payment and
 * submitUserInfo later depend on. Three paths share the static TTInited flag: login, logout and
 * level checks clear it, and initToutiao sets it. Once the flag is true, level-up submits call
 * roleUpdate. Lifecycle calls (resume, pause, destroy) are forwarded to the platform SDK or its
 * float menu.
 */
package com.lib.csmaster.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.cs.csgamesdk.entity.CSGamePayInfo;
import com.cs.csgamesdk.entity.Entrydata;
import com.cs.csgamesdk.entity.GameParams;
import com.cs.csgamesdk.entity.PayInfo;
import com.cs.csgamesdk.http.response.LoginResponse;
import com.cs.csgamesdk.sdk.CSCallback;
import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.ui.AccountManagerFragment;
import com.cs.csgamesdk.util.ToutiaoSDKUtil;
import com.cs.csgamesdk.widget.FloatMenuManager;
import com.cs.master.api.CSMasterBaseSDK;
import com.cs.master.callback.CSMasterCallBack;
import com.cs.master.contacts.CSMasterConstant;
import com.cs.master.contacts.CSMasterGameAction;
import com.cs.master.entity.CSMasterErrorInfo;
import com.cs.master.entity.pay.CSMasterCpPayInfo;
import com.cs.master.entity.user.CSMasterGotUserInfo;
import com.cs.master.entity.user.CSMasterPlatformSubUserInfo;
import com.cs.master.utils.LogUtil;
import com.cs.master.widget.CSFloatViewManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CSMasterSDK extends CSMasterBaseSDK {

    /**
     * Kept from initGameActivity, so that payment toasts and enterdata use that activity rather
     * than whatever context a later call passes in.
     */
    private Activity sdkActivity;
    /**
     * Set only by a successful platform login. While it is null or empty, submitUserInfo returns
     * early, and payments go out with that empty username.
     */
    private String userName;
    private String sessionId;
    /**
     * Static, and filled from CSGameSDK in onCreate. initToutiao falls back to "csgame_test" when
     * it is null or empty.
     */
    private static String channel;
    private final String CHANNEL_NAME = "9377";
    private static CSMasterSDK masterSDk;
    /**
     * True once initToutiao has run for the current session. Login, logout and a level below the
     * configured grade reset it, so roleUpdate is only reported while it is true.
     */
    static boolean TTInited = false;

    /**
     * Lazily creates the shared instance, with a second null check inside the class lock so that
     * two racing callers still end up with one instance.
     */
    public static CSMasterSDK getInstance() {
        if (masterSDk == null) {
            synchronized (CSMasterSDK.class) {
                if (masterSDk == null) {
                    masterSDk = new CSMasterSDK();
                }
            }
        }
        return masterSDk;
    }

    public CSMasterSDK() {
    }

    @Override
    public void initGameActivity(Activity activity) {
        super.initGameActivity(activity);
        sdkActivity = activity;
        Log.e("tag", "sdk版本:" + getPlatformVersion());

        // gameId and gameName come from the config map under keys declared in getConfigKeys, and
        // the referer is always left empty.
        final GameParams gameParams = new GameParams();
        gameParams.setGameId((String) configInfo.getSdkConfigMap().get("gameId"));
        gameParams.setGame((String) configInfo.getSdkConfigMap().get("gameName"));
        Log.e("tag", "gameid:" + configInfo.getSdkConfigMap().get("gameId"));
        gameParams.setReferer("");
        CSGameSDK.defaultSDK().init(activity, gameParams);
        // A logout started by the platform itself stops the reporting SDK. It then reports code
        // -1000103 through switchCallBack, which is only non-null after
        // setFloatViewSwitchAccountListener has been called.
        CSGameSDK.defaultSDK().setOnLogoutListener(new CSGameSDK.LogoutListener() {
            @Override
            public void onLogout() {
                TTInited = false;
                ToutiaoSDKUtil.openTTSwitch(false);
                if (switchCallBack != null) {
                    switchCallBack.onFailed(new CSMasterErrorInfo(-1000103, "用户失效"));
                    Log.e("tag", "退出账号");
                }

            }
        });
    }

    @Override
    public void onCreate(Context context) {
        super.onCreate(context);
        // Reads the channel that initToutiao will use, so this must run before any ENTER_SERVER or
        // LEVEL_UP submit that reaches initToutiao.
        channel = CSGameSDK.defaultSDK().getChannel(mActivity);
    }
    /**
     * Receives the failure when the platform logs the user out on its own; see the listener in
     * initGameActivity.
     */
    private CSMasterCallBack<CSMasterGotUserInfo> switchCallBack ;

    @Override
    public void setFloatViewSwitchAccountListener(Context context, CSMasterCallBack<CSMasterGotUserInfo> masterCallBack) {
        super.setFloatViewSwitchAccountListener(context, masterCallBack);
        switchCallBack = masterCallBack;
    }

    @Override
    public void login(final Context context, final CSMasterCallBack<CSMasterGotUserInfo> callBack) {
        super.login(context, callBack);
        // The platform login result is turned into a map of username, session_id, token and
        // timestamp, which onGotUserInfo checks under this adapter's channel name before the
        // game's callback hears anything.
        CSGameSDK.defaultSDK().login(context, new CSCallback<LoginResponse>() {
            @Override
            public void onSuccess(int code, LoginResponse loginResponse) {
                userName = loginResponse.getUsername();
                sessionId = loginResponse.getSessionId();
                String token = loginResponse.getToken();
                String timestamp = loginResponse.getTimestamp();

                Map<String, String> map = new HashMap<>();
                map.put("username", userName);
                map.put("session_id", sessionId);
                map.put("token", token);
                map.put("timestamp", timestamp);

                onGotUserInfo(sdkActivity, getChannelName(), map, new CSMasterCallBack<CSMasterGotUserInfo>() {
                    @Override
                    public void onSuccess(CSMasterGotUserInfo info) {

                        Log.e("tag", "Get user information success");
                        // Every login outcome clears TTInited, so the next qualifying ENTER_SERVER
                        // or LEVEL_UP submit re-initializes reporting for the new account.
                        TTInited = false;
                        // The float view receives the verified user info before it is shown, and
                        // only then is the game told of success.
                        CSFloatViewManager.getInstance().setCSMasterGotUserInfo(info);
                        CSFloatViewManager.getInstance().showFloatView(mActivity);
                        callBack.onSuccess(info);
                    }

                    @Override
                    public void onFailed(CSMasterErrorInfo error) {

                        Log.e("tag", "Get user information faile");
                        TTInited = false;
                        callBack.onFailed(error);
                    }
                });
            }

            @Override
            public void onFailure() {
                Log.e("tag", "login cancel");
                TTInited = false;
                // Cancelling or failing the platform login is reported as code -100101 without
                // touching userName, so a previous session's name stays in place.
                callBack.onFailed(new CSMasterErrorInfo(-100101, "登陆取消"));
            }
        });
    }

    @Override
    public void doPayBySDK(final Context context, final CSMasterCpPayInfo payInfo, final CSMasterCallBack<Bundle> payCallBack) {
        // When timeOut rejects startTime, the method returns before the base call and before the
        // platform payment, so payCallBack is never invoked for that request.
        if (!timeOut(startTime)) {
            Log.e("libMaster", "支付操作频繁");
            return;
        }
        super.doPayBySDK(context, payInfo, payCallBack);

        String total_fee = payInfo.getAmount();
        String body = payInfo.getProductName();
        String username = userName;
        String server = payInfo.getZoneId();
        String game = (String) configInfo.getSdkConfigMap().get("gameName");
        String gameID = (String) configInfo.getSdkConfigMap().get("gameId");
        String extra_info = payInfo.getExtraData();
        Log.e("tag", "  server" + server + "extra_info:" + extra_info);
        // 定义支付信息
        CSGamePayInfo payinfo = new CSGamePayInfo();
        payinfo.setTotal_fee(total_fee);
        payinfo.setBody(body);
        payinfo.setUserName(username);
        payinfo.setServer(server);
        payinfo.setGame(game);
        payinfo.setGameID(gameID);
        payinfo.setExtra_info(extra_info);
        // 调用支付
        CSGameSDK.defaultSDK().doPay(context, payinfo, new CSCallback<PayInfo>() {
            @Override
            public void onSuccess(int code, PayInfo data) {

                Bundle tProductInfo = new Bundle();
                // The callback info is a query-style string, for example
                // orderId=A1&gameOrderId=G7&productName=Gems, built from the platform order and
                // the game's own product name.
                tProductInfo.putString(CSMasterConstant.CALLBACK_INFO, "orderId=" + data.getOrderId() + "&gameOrderId=" + data.getGameTransactionId() +"&productName=" + payInfo.getProductName());
                tProductInfo.putString(CSMasterConstant.CALLBACK_STATUS, CSMasterConstant.PAY_SUCCESS);
                payCallBack.onSuccess(tProductInfo);
                Toast.makeText(sdkActivity, "支付成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure() {
                // Only the error message is set on failure; no error code is passed to the game.
                CSMasterErrorInfo er = new CSMasterErrorInfo();
                er.setErrorMsg("支付失败");
                payCallBack.onFailed(er);
                Toast.makeText(sdkActivity, "支付失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void submitUserInfo(Context context, CSMasterGameAction action, CSMasterPlatformSubUserInfo data) {

        LogUtil.i("==========submitUserInfo==========" + action);
        // Nothing is reported before a login has set userName, or when the role has no zone id.
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(data.getZoneId())) {
            Log.e("tag", "统计提交活跃数据失败");
            return;
        }

        // A role creation is reported to the reporting SDK right away, whatever the level or the
        // TTInited state.
        if (action == CSMasterGameAction.CREATE_ROLE) {
            JSONObject extraData = new JSONObject();
            try {
                extraData.put("roleName", data.getRoleName());
                ToutiaoSDKUtil.createRole(extraData);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else if (action == CSMasterGameAction.LEVEL_UP) {
            Log.e("libMaster", "grade:" +data.getGameLevel() );
            // With grade "10": level 9 clears TTInited and skips roleUpdate; level 10 initializes,
            // registers userName, reports createRole and then roleUpdate(10); level 12 initializes
            // if needed and reports roleUpdate(12) only.
            String  grade = (String)configInfo.getSdkConfigMap().get("grade");
            if (!TextUtils.isEmpty(grade)) {
                if (Integer.valueOf(data.getGameLevel()) >= Integer.valueOf(grade)) {
                    initToutiao();
                    if (Integer.valueOf(data.getGameLevel()).equals(Integer.valueOf(grade))) {
                        JSONObject extraData = new JSONObject();
                        try {
                            extraData.put("roleName", data.getRoleName());
                            ToutiaoSDKUtil.collectToutiaoRegister(userName);
                            ToutiaoSDKUtil.createRole(extraData);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                 }else {
                    TTInited = false;
                }
            } else {
                // With no grade configured, level 2 triggers the register and createRole reports,
                // but roleUpdate below runs only if an earlier ENTER_SERVER already set TTInited.
                if (Integer.valueOf(data.getGameLevel()) == 2) {
                    JSONObject extraData = new JSONObject();
                    try {
                        extraData.put("roleName", data.getRoleName());
                        ToutiaoSDKUtil.collectToutiaoRegister(userName);
                        ToutiaoSDKUtil.createRole(extraData);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            if(TTInited){
                ToutiaoSDKUtil.roleUpdate(Integer.valueOf(data.getGameLevel()));
            }
        } else if (action == CSMasterGameAction.ENTER_SERVER) {
            String grade = (String) configInfo.getSdkConfigMap().get("grade");
            if (!TextUtils.isEmpty(grade)){
            // The same level threshold used for LEVEL_UP decides whether entering a server starts
            // reporting or clears TTInited.
            if (Integer.valueOf(data.getGameLevel()) >= Integer.valueOf(grade)) {
                initToutiao();
            } else {
                TTInited = false;
            }
            }else {
                // With no grade configured, entering a server initializes Toutiao, which lets later
                // level-up submits report roleUpdate.
                initToutiao();
            }

            // The platform is always told about the server entry, whatever the reporting decision
            // above was.
            CSGameSDK.defaultSDK().enterdata(sdkActivity, new Entrydata(userName, data.getZoneId()));

        }
    }

    @Override
    public void destroySDK(Context context) {
        super.destroySDK(context);
        // Hides the platform float menu after the base teardown, so it does not outlive the game
        // session.
        FloatMenuManager.getInstance().hideFloatMenu();

    }

    @Override
    public boolean hadPlatformQuitUI() {
        // Returning true tells the base SDK that the platform supplies its own quit UI.
        return true;
    }

    @Override
    public void logout(Context context, final CSMasterCallBack<String> callBack) {

        LogUtil.i("==========logout==========");
        // A logout requested by the game stops reporting and reports success through callBack.
        // Platform-initiated logouts instead go through the listener set in initGameActivity.
        CSGameSDK.defaultSDK().logout(context, new AccountManagerFragment.AccountManagerListener() {
            @Override
            public void onLogoutListener() {
                TTInited = false;
                ToutiaoSDKUtil.openTTSwitch(false);
                callBack.onSuccess("注销成功");
            }
        });
    }
    private void initToutiao() {
        // Does nothing while TTInited is true, so repeated level-up or server-entry submits
        // initialize the reporting SDK only once per session.
        if (!TTInited) {
            if (!TextUtils.isEmpty(channel)) {
                ToutiaoSDKUtil.initToutiao(mActivity, channel);
                TTInited = true;
            } else {
                ToutiaoSDKUtil.initToutiao(mActivity, "csgame_test");
                TTInited = true;
            }

        }

    }


    @Override
    public String[] getConfigKeys() {
        // gameId and gameName feed initGameActivity and payments. grade may be missing or empty,
        // in which case the level checks in submitUserInfo fall back to their no-grade branches.
        return new String[]{"gameName", "appName", "gameId", "grade"};
    }

    @Override
    public String getChannelName() {
        // Passed to onGotUserInfo during login to identify this platform to the master SDK.
        return this.CHANNEL_NAME;
    }

    @Override
    public String getPlatformVersion() {
        return "v2.0.9.10";
    }

    @Override
    public void onResume(Context context) {
        super.onResume(context);
        // Forwards the resume event to the platform SDK after the base class has handled it;
        // onPause below mirrors this order.
        CSGameSDK.defaultSDK().onResume(context);
    }

    @Override
    public void onPause(Context context) {
        super.onPause(context);
        CSGameSDK.defaultSDK().onPause(context);
    }
}
