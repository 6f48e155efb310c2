/*
 * Drives the game side of the SDK from one Activity. onCreate fills the SDK config map,
 * initialises the SDK, registers a switch-account listener and starts login. Public methods let a
 * driver report entering a server, levelling up, paying and logging out. Every callback goes
 * through print, which writes a line to standard output and appends it to results, so a test can
 * wait on the list's size.
 */
package com.cs.example;

import android.app.Activity;
import android.os.Bundle;

import com.cs.master.callback.CSMasterCallBack;
import com.cs.master.contacts.CSMasterConstant;
import com.cs.master.contacts.CSMasterGameAction;
import com.cs.master.entity.CSMasterErrorInfo;
import com.cs.master.entity.pay.CSMasterCpPayInfo;
import com.cs.master.entity.user.CSMasterGotUserInfo;
import com.cs.master.entity.user.CSMasterPlatformSubUserInfo;
import com.lib.csmaster.sdk.CSMasterSDK;

import java.util.ArrayList;
import java.util.List;

/**
 * The example game: does what a game does with the plug-in, and prints each callback's result.
 */
public class ExampleGame extends Activity {

    /** Every callback result, in the order they came. */
    public final List<String> results = new ArrayList<String>();
    /**
     * One shared instance from getInstance; every call below goes through it and passes this
     * Activity.
     */
    private final CSMasterSDK sdk = CSMasterSDK.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The config entries are put before initGameActivity and onCreate are called, so those
        // calls see them.
        sdk.configInfo.getSdkConfigMap().put("gameId", "1001");
        sdk.configInfo.getSdkConfigMap().put("gameName", "星辰传说");
        sdk.configInfo.getSdkConfigMap().put("appName", "星辰传说");
        sdk.initGameActivity(this);
        sdk.onCreate(this);
        // Registered before login, so an account switch from the float view is also printed under
        // its own job name.
        sdk.setFloatViewSwitchAccountListener(this, new Printer<CSMasterGotUserInfo>("切换账号"));
        sdk.login(this, new Printer<CSMasterGotUserInfo>("登录"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        sdk.onResume(this);
    }

    public void enterServer(String zoneId, String roleName, String level) {
        sdk.submitUserInfo(this, CSMasterGameAction.ENTER_SERVER, new CSMasterPlatformSubUserInfo(zoneId, roleName, level));
    }

    public void levelUp(String zoneId, String roleName, String level) {
        sdk.submitUserInfo(this, CSMasterGameAction.LEVEL_UP, new CSMasterPlatformSubUserInfo(zoneId, roleName, level));
    }

    public void pay(String zoneId, String productName, String amount) {
        CSMasterCpPayInfo payInfo = new CSMasterCpPayInfo();
        payInfo.setZoneId(zoneId);
        payInfo.setProductName(productName);
        payInfo.setAmount(amount);
        payInfo.setExtraData("example");
        // An inline callback instead of Printer, so the success line shows the CALLBACK_INFO
        // string from the Bundle rather than the Bundle's toString.
        sdk.doPayBySDK(this, payInfo, new CSMasterCallBack<Bundle>() {
            @Override
            public void onSuccess(Bundle data) {
                print("支付成功: " + data.getString(CSMasterConstant.CALLBACK_INFO));
            }

            @Override
            public void onFailed(CSMasterErrorInfo errorInfo) {
                print("支付失败: " + errorInfo.getErrorMsg());
            }
        });
    }

    public void logout() {
        sdk.logout(this, new Printer<String>("注销"));
    }

    /**
     * Single sink for all callback output; the order of results is the order answers arrive, which
     * ExampleGameRun relies on.
     */
    private void print(String line) {
        System.out.println(line);
        results.add(line);
    }

    private class Printer<T> implements CSMasterCallBack<T> {
        private final String job;

        Printer(String job) {
            this.job = job;
        }

        @Override
        public void onSuccess(T data) {
            // Produces lines such as 登录成功: followed by the data; the test checks for that prefix.
            print(job + "成功: " + data);
        }

        @Override
        public void onFailed(CSMasterErrorInfo errorInfo) {
            print(job + "失败: " + errorInfo);
        }
    }
}
