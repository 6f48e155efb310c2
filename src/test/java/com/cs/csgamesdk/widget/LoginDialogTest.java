/*
 * Robolectric tests that drive the SDK's login flow through its dialogs against the platform
 * server. They cover registration leading to login, then certification, bulletin and gift code,
 * plus back-key failure and form checks, the account history popup, the forgotten-password page,
 * the QQ redirect, password-change broadcasts, the hourly certification recheck and the bulletin
 * date window. State is reached through taps and typed text, and server replies are awaited on the
 * main looper.
 */
package com.cs.csgamesdk.widget;

import static com.cs.csgamesdk.Sdk.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;

import com.cs.csgamesdk.Sdk;
import com.cs.csgamesdk.entity.GameParams;
import com.cs.csgamesdk.http.response.LoginResponse;
import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.ui.FindPasswordActivity;
import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.DateCompareUtil;
import com.cs.csgamesdk.util.ResourceUtil;
import com.cs.csgamesdk.util.SharedPreferenceUtil;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginDialogTest {

    private Activity activity;
    /**
     * JUnit makes a new instance per test, so each test's results start empty and are indexed in
     * arrival order.
     */
    private final Recorder<LoginResponse> callback = new Recorder<>();

    /**
     * Starts from a new activity with game id 1001 and waits until login has shown its dialog.
     */
    private LoginDialog show() {
        activity = Sdk.activity();
        GameParams params = new GameParams();
        params.setGameId("1001");
        // Set before login so requests carry this game id. The gift code checked later begins with
        // it.
        CSGameSDK.mGameParams = params;
        CSGameSDK.defaultSDK().login(activity, callback);
        return awaitDialog(LoginDialog.class);
    }

    @Test
    public void registerLogsInThenCertificationBulletinAndGiftCode() {
        click(show(), "txt_login_register");
        RegisterDialog register = awaitDialog(RegisterDialog.class);
        type(register, "et_register_username", "newbie7");
        // Clicked with only a user name typed, so the empty-password prompt must appear and the
        // dialog must stay open.
        click(register, "btn_register_register");
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        assertTrue(register.isShowing());
        type(register, "et_register_password", "pw7");
        click(register, "btn_register_register");
        // The first callback result comes from the automatic login after registering, with no
        // login tap.
        assertEquals("newbie7", ((LoginResponse) callback.await(1)).getUsername());
        // Registering leaves the new account as the last login saved in "cslogin".
        assertEquals("newbie7", CommonUtil.getLastLoginAccount("cslogin").getUserName());

        CertificationDialog certf = awaitDialog(CertificationDialog.class);
        // With both fields empty, the name prompt comes first.
        click(certf, "btn_certf_submit");
        assertEquals("请输入真实姓名", ShadowToast.getTextOfLatestToast());
        type(certf, "et_certf_name", "张三");
        type(certf, "et_certf_idcard", "123");
        click(certf, "btn_certf_submit");
        // A short ID number passes the local presence check and is refused by the server, whose
        // message is awaited as a toast.
        await("server's message", () -> "身份证号码格式不正确".equals(ShadowToast.getTextOfLatestToast()));
        type(certf, "et_certf_idcard", "11010119900101123X");
        // A well-formed number succeeds, and the test then expects the bulletin dialog.
        click(certf, "btn_certf_submit");

        CSBulletinDialog bulletin = awaitDialog(CSBulletinDialog.class);
        // A successful certification leaves the iscertf flag set.
        assertTrue((Boolean) SharedPreferenceUtil.getPreference(activity, "iscertf", false));
        assertEquals("星辰传说公告", text(bulletin, "txt_bulletin_title"));
        String notice = shadowOf((WebView) view(bulletin, "wb_notice")).getLastLoadDataWithBaseURL().data;
        // Checks the styled wrapper around the notice HTML, not only the notice text.
        assertTrue(notice, notice.contains("#f0f0f0; font-size: 45px;\"><p>12月18日 6:00-8:00 停服维护</p></div>"));
        // The bulletin's button starts CSBroadcastWebView. The next started intent is built into
        // that activity to check the page it loads.
        click(bulletin, "btn_click");
        Intent page = shadowOf(activity).getNextStartedActivity();
        CSBroadcastWebView web = Robolectric.buildActivity(CSBroadcastWebView.class, page).setup().get();
        assertEquals("http://www.cs-sdk.example/notice.html", shadowOf((WebView) web.findViewById("wv_webview")).getLastLoadedUrl());
        // Closing the bulletin brings up the gift dialog that is awaited next.
        click(bulletin, "cs_bulletin_close");

        CSGitCodeDialog gift = awaitDialog(CSGitCodeDialog.class);
        assertEquals("星辰新手礼包", text(gift, "txt_gitcode_name"));
        String card = text(gift, "txt_gitcode_card");
        // The code begins with the new user name and the game id set in show().
        assertTrue(card, card.startsWith("newbie-1001-"));
        // CSGitCodeDialog flags each shown code under the code as key.
        assertTrue((Boolean) SharedPreferenceUtil.getPreference(activity, card, false));
    }

    @Test
    public void backAndRegisterChecksFail() {
        LoginDialog dialog = show();
        // Back on the login dialog reports "failure" to the login callback.
        dialog.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("failure", callback.results.get(0));

        click(dialog, "txt_login_register");
        RegisterDialog register = awaitDialog(RegisterDialog.class);
        click(register, "btn_register_register");
        assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
        type(register, "et_register_username", "player1");
        type(register, "et_register_password", "x");
        click(register, "btn_register_register");
        // A name already held on the server is refused with the server's message.
        await("taken name refused", () -> "用户名已存在".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void historyListFillsTheForm() {
        activity = Sdk.activity();
        // player2 is saved twice, around someone. The asserts below expect two entries with
        // someone second, so the repeat collapses and the latest save comes first.
        CommonUtil.saveLoginAccount(activity, "player2", "pass456", "csloginhistory");
        CommonUtil.saveLoginAccount(activity, "someone", "x", "csloginhistory");
        CommonUtil.saveLoginAccount(activity, "player2", "pass456", "csloginhistory");
        LoginDialog dialog = show();
        // Opening the history list switches the arrow to the up image.
        click(dialog, "img_login_more");
        ImageView arrow = (ImageView) view(dialog, "img_login_more");
        assertEquals(ResourceUtil.getDrawableId(activity, "cs_login_moreup"), shadowOf(arrow.getDrawable()).getCreatedFromResId());
        ListView list = (ListView) shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("someone", ((com.cs.csgamesdk.entity.Account) list.getAdapter().getItem(1)).getUserName());
        // Picking the first row fills the form with player2, masks the seven-character password
        // and switches the arrow back to the down image.
        shadowOf(list).performItemClick(0);
        assertEquals("player2", text(dialog, "et_login_username"));
        assertEquals("*******", text(dialog, "et_login_password"));
        assertEquals(ResourceUtil.getDrawableId(activity, "cs_login_moredown"), shadowOf(arrow.getDrawable()).getCreatedFromResId());
        // Logging in with the password from history succeeds.
        click(dialog, "btn_login_login");
        assertEquals("player2", ((LoginResponse) callback.await(1)).getUsername());
    }

    @Test
    public void forgotPasswordOpensThePage() {
        LoginDialog dialog = show();
        type(dialog, "et_login_username", "player1");
        // The typed name is added to the forgotten-password page's query.
        click(dialog, "txt_login_forget_password");
        Intent intent = shadowOf(activity.getApplication()).getNextStartedActivity();
        FindPasswordActivity page = Robolectric.buildActivity(FindPasswordActivity.class, intent).setup().get();
        assertEquals("http://www.cs-sdk.example/getpass.php?username=player1",
                shadowOf((WebView) page.findViewById("wv_webview")).getLastLoadedUrl());
    }

    @Test
    public void qqSignInRedirectGivesTheLoginResult() throws Exception {
        click(show(), "img_login_qqlogin");
        QQLoginDialog qq = awaitDialog(QQLoginDialog.class);
        // QQLoginDialog sets the WebView directly as content, so it is the first child of
        // android.R.id.content.
        WebView webView = (WebView) ((ViewGroup) qq.findViewById(android.R.id.content)).getChildAt(0);
        String url = shadowOf(webView).getLastLoadedUrl();
        assertTrue(url, url.startsWith("http://s.cs-sdk.example/api/qq.php?_qq_action=login"));
        // The login page is fetched over HTTP, and the redirect address is taken from the first
        // url= match in its body.
        InputStream in = new URL(url).openStream();
        Matcher redirect = Pattern.compile("url=([^\"]+)").matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        assertTrue(redirect.find());
        // Passes the redirect to the client as the WebView would. true means it carried a status
        // and was handled.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, redirect.group(1)));
        LoginResponse result = (LoginResponse) callback.await(1);
        assertEquals("qq_player", result.getUsername());
        // The stored session id equals the redirect's session_id parameter.
        assertEquals(Uri.parse(redirect.group(1)).getQueryParameter("session_id"), SharedPreferenceUtil.getPreference(activity, "session_id", ""));
        assertTrue(CSGameSDK.isLogined);
        // Success closes the dialog by dismissing it.
        assertFalse(qq.isShowing());
    }

    @Test
    public void passwordChangedBroadcastFillsTheNewPasswordAfterTheDialogIsShownAgain() {
        LoginDialog dialog = show();
        // Dismissing and showing again checks that the broadcast still reaches the dialog after a
        // second show.
        dialog.dismiss();
        dialog.show();
        type(dialog, "et_login_username", "player1");
        // The broadcast names the account typed in the form, and the new password is awaited in
        // the password field.
        Intent changed = new Intent("com.cs.csgamesdk.modifypasswordreceiver").putExtra("userName", "player1").putExtra("password", "n3w");
        activity.sendBroadcast(changed);
        await("new password", () -> "n3w".equals(text(dialog, "et_login_password")));
        dialog.dismiss();
    }

    @Test
    public void certificationIsAskedAgainAnHourLaterWhenNotYetDemanded() {
        LoginDialog dialog = show();
        CSGameSDK.mGameParams.setGameId("2002");
        Sdk.login("player1", "pass123");
        callback.await(1);
        // Each gift request is counted by its logged empty-array response.
        await("gift request", () -> giftRequests() == 1);
        // Moving the looper clock past an hour runs the delayed recheck, which makes a second such
        // request.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(61));
        await("certification asked again", () -> giftRequests() == 2);
    }

    private static long giftRequests() {
        // Counts lines under "tag" whose message is exactly response:[]. Any other response is
        // ignored.
        return ShadowLog.getLogsForTag("tag").stream().filter(l -> l.msg.equals("response:[]")).count();
    }

    @Test
    public void bulletinShowsWhileTheRegistrationLiesInItsWindow() {
        // One registration time is tested against different start and end bounds.
        String t = "2026-05-01 10:00:00";
        assertTrue(DateCompareUtil.isShowBulletin("2026-01-01 00:00:00", "2026-12-31 00:00:00", t));
        assertFalse(DateCompareUtil.isShowBulletin("2026-06-01 00:00:00", "2026-12-31 00:00:00", t));
        assertFalse(DateCompareUtil.isShowBulletin("2026-01-01 00:00:00", "2026-04-30 23:59:59", t));
        // An empty start counts as no lower bound.
        assertTrue(DateCompareUtil.isShowBulletin("", "2026-12-31 00:00:00", t));
        // An end that is not a date, such as this text, counts as no upper bound.
        assertTrue(DateCompareUtil.isShowBulletin("2026-01-01 00:00:00", "不限", t));
    }
}
