/*
 * Drives CSMasterSDK the way the host framework would, under Robolectric and against the local
 * platform server reached through Sdk. Every test first calls start. It fills the game config (id,
 * name and grade threshold), hands over the activity, calls onCreate and login, and answers the
 * login dialog through Sdk.login. The tests then cover the login outcome, pay throttling until the
 * server marks an order paid, the enter-server report, the float menu's account screen and logout,
 * and the level at which analytics calls begin.
 */
package com.lib.csmaster.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.cs.csgamesdk.Sdk;
import com.cs.csgamesdk.Sdk.Recorder;
import com.cs.csgamesdk.ui.AccountMsgActivity;
import com.cs.csgamesdk.util.ResourceUtil;
import com.cs.master.contacts.CSMasterConstant;
import com.cs.master.contacts.CSMasterGameAction;
import com.cs.master.entity.CSMasterErrorInfo;
import com.cs.master.entity.pay.CSMasterCpPayInfo;
import com.cs.master.entity.user.CSMasterGotUserInfo;
import com.cs.master.entity.user.CSMasterPlatformSubUserInfo;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CSMasterSDKTest {

    private final CSMasterSDK sdk = CSMasterSDK.getInstance();
    private Activity activity;

    /** Starts the game as the host does and logs the account in through the SDK's dialog. */
    private Recorder<CSMasterGotUserInfo> start(String grade, String user, String password) {
        activity = Sdk.activity();
        sdk.configInfo.getSdkConfigMap().put("gameId", "1001");
        sdk.configInfo.getSdkConfigMap().put("gameName", "星辰传说");
        // A null grade lets the analytics start on entering a server, while "10" holds them back
        // until the role reaches level 10, as the last test checks.
        sdk.configInfo.getSdkConfigMap().put("grade", grade);
        sdk.initGameActivity(activity);
        sdk.onCreate(activity);
        Recorder<CSMasterGotUserInfo> login = new Recorder<>();
        sdk.login(activity, login);
        // sdk.login runs first so that its recorder receives the outcome of the credentials
        // Sdk.login enters.
        Sdk.login(user, password);
        login.await(1);
        return login;
    }

    private void submit(CSMasterGameAction action, String level) {
        sdk.submitUserInfo(activity, action, new CSMasterPlatformSubUserInfo("s9", "勇者", level));
    }


    @Test
    public void loginReachesTheGameWithTheUserInfo() {
        // The recorder holds either a CSMasterGotUserInfo or a CSMasterErrorInfo, so the first
        // result is cast to the type of the expected outcome.
        Object info = start(null, "player1", "pass123").results.get(0);
        assertEquals("player1", ((CSMasterGotUserInfo) info).getUserName());
        assertFalse(((CSMasterGotUserInfo) info).getToken().isEmpty());
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndFails() {
        CSMasterErrorInfo error = (CSMasterErrorInfo) start(null, "player1", "nope").results.get(0);
        // A wrong password yields error code -100101, and the server's message is also shown as a
        // toast.
        assertEquals(-100101, error.getErrorCode());
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void payIsThrottledUnpaidUntilTheBillingStandInMarksItPaid() {
        start(null, "player2", "pass456");
        CSMasterCpPayInfo item = new CSMasterCpPayInfo();
        item.setZoneId("s9");
        item.setProductName("钻石x60");
        item.setAmount("6");
        Recorder<Bundle> pay = new Recorder<>();
        sdk.doPayBySDK(activity, item, pay);
        // With the order still unpaid, the first call fails with the pay-failed message.
        assertEquals("支付失败", ((CSMasterErrorInfo) pay.await(1)).getErrorMsg());

        // This call comes straight after the first, inside the host's 2000 ms pay interval, and is
        // expected to get no answer at all.
        sdk.doPayBySDK(activity, item, pay);
        // Idling the main looper for 3 s moves the clock past that interval, so the third call is
        // handled again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Sdk.server().markNextOrderPaid();
        sdk.doPayBySDK(activity, item, pay);
        // The second result answers the third call; its info string carries the server's order id,
        // the game order id and the product name.
        Bundle paid = (Bundle) pay.await(2);
        assertTrue(paid.getString(CSMasterConstant.CALLBACK_INFO), paid.getString(CSMasterConstant.CALLBACK_INFO)
                .matches("orderId=CS\\d+&gameOrderId=G\\d+&productName=钻石x60"));
        assertEquals(CSMasterConstant.PAY_SUCCESS, paid.getString(CSMasterConstant.CALLBACK_STATUS));
        // Gives any late answer to the throttled call a chance to arrive before the count is
        // checked: one failure plus one success.
        Sdk.await("no answer to the throttled call", () -> true);
        assertEquals(2, pay.results.size());
    }

    @Test
    public void enterServerPostsTheStatisticsAndTheAccountScreenShowsTheServer() {
        start(null, "player2", "pass456");
        submit(CSMasterGameAction.ENTER_SERVER, "1");
        // Entering server s9 posts a report that carries the server and the logged-in user's name.
        Sdk.await("enter-server report", () -> Sdk.server().reports().stream()
                .anyMatch(r -> "s9".equals(r.get("server")) && "player2".equals(r.get("username"))));

        // The float menu view is waited for rather than expected at once after login.
        Sdk.await("float menu", () -> activity.findViewById(ResourceUtil.getId(activity, "cs_float_menu")) != null);
        activity.findViewById(ResourceUtil.getId(activity, "cs_float_menu")).performClick();
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("账号问题", menu.getListView().getAdapter().getItem(0));
        // Item 0 starts AccountMsgActivity through an intent, which is built and set up by hand
        // because Robolectric only records started activities.
        shadowOf(menu).clickOnItem(0);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        AccountMsgActivity screen = Robolectric.buildActivity(AccountMsgActivity.class, intent).setup().get();
        ListView list = screen.findViewById(ResourceUtil.getId(screen, "lv_account_msg"));
        // The account screen lists 12 rows; row 7 shows the zone id "s9" submitted on entering the
        // server.
        assertEquals(12, list.getAdapter().getCount());
        TextView server = list.getAdapter().getView(7, null, list).findViewById(ResourceUtil.getId(screen, "txt_accountfind_logintime"));
        assertEquals("s9", server.getText().toString());
        screen.findViewById(ResourceUtil.getId(screen, "img_floatmenu_back")).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void logoutAndTheFloatMenusLogout() {
        start(null, "player2", "pass456");
        Recorder<CSMasterGotUserInfo> switchAccount = new Recorder<>();
        sdk.setFloatViewSwitchAccountListener(activity, switchAccount);
        Sdk.await("float menu", () -> activity.findViewById(ResourceUtil.getId(activity, "cs_float_menu")) != null);
        activity.findViewById(ResourceUtil.getId(activity, "cs_float_menu")).performClick();
        // Item 1 of the float menu logs out: the switch-account listener gets error -1000103 and
        // the float menu view is removed.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals(-1000103, ((CSMasterErrorInfo) switchAccount.await(1)).getErrorCode());
        assertNull(activity.findViewById(ResourceUtil.getId(activity, "cs_float_menu")));

        Recorder<String> logout = new Recorder<>();
        sdk.logout(activity, logout);
        assertEquals("注销成功", logout.await(1));
    }

    @Test
    public void gradeDecidesWhenTheAnalyticsStartAndWhatTheyReport() {
        start("10", "player2", "pass456");
        // Clearing the log leaves only the analytics lines written from here on.
        ShadowLog.clear();
        submit(CSMasterGameAction.LEVEL_UP, "9");
        assertFalse(CSMasterSDK.TTInited);
        assertTrue(Sdk.analyticsReports().isEmpty());
        submit(CSMasterGameAction.LEVEL_UP, "10");
        List<String> atGrade = Sdk.analyticsReports();
        assertTrue(CSMasterSDK.TTInited);
        assertTrue(atGrade.toString(), atGrade.stream().anyMatch(m -> m.startsWith("init aid=164362")));
        assertTrue(atGrade.contains("register player2 true"));
        assertTrue(atGrade.contains("updateLevel 10"));
        submit(CSMasterGameAction.LEVEL_UP, "11");
        // After level 11 only the level update is expected, so init and register run once, at the
        // threshold level.
        assertEquals(List.of("updateLevel 11"), Sdk.analyticsReports());

        // Clearing the grade and logging out lets the second half check the path without a
        // threshold: init on entering the server, then register, the create-role event and the
        // level update at level 2.
        sdk.configInfo.getSdkConfigMap().put("grade", null);
        sdk.logout(activity, new Recorder<String>());
        submit(CSMasterGameAction.ENTER_SERVER, "1");
        assertTrue(Sdk.analyticsReports().stream().anyMatch(m -> m.startsWith("init aid=164362")));
        submit(CSMasterGameAction.LEVEL_UP, "2");
        List<String> levelTwo = Sdk.analyticsReports();
        assertTrue(levelTwo.toString(), levelTwo.contains("register player2 true"));
        assertTrue(levelTwo.stream().anyMatch(m -> m.startsWith("event createRole")));
        assertTrue(levelTwo.contains("updateLevel 2"));
    }
}
