/*
 * Runs ExampleGame end to end under Robolectric. It starts PlatformServer and builds the Activity
 * so that onCreate opens the login dialog, then types the credentials by resource name and clicks
 * login. It stops early if the first result is not a login success. Otherwise it enters a server,
 * levels up, pays and logs out, waiting on the results list after each step that produces a
 * callback.
 */
package com.cs.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;

import com.cs.csgamesdk.util.ResourceUtil;
import com.cs.standin.PlatformServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Runs the example game under Robolectric with the stand-in server, playing the player's part:
 * mvn -B -q test -Dtest=ExampleGameRun -Dsurefire.failIfNoSpecifiedTests=false
 *     -Dexample.user=NAME -Dexample.password=PASSWORD
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGameRun {

    @Test
    public void run() throws Exception {
        PlatformServer.start();
        // setup runs onCreate and onResume, so login has already been requested when get returns.
        ExampleGame game = Robolectric.buildActivity(ExampleGame.class).setup().get();

        Dialog login = ShadowDialog.getLatestDialog();
        type(login, "et_login_username", System.getProperty("example.user", "player1"));
        type(login, "et_login_password", System.getProperty("example.password", "pass123"));
        login.findViewById(ResourceUtil.getId(game, "btn_login_login")).performClick();
        // Login is the first callback, so one result means it has answered.
        await(game, 1);
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("提示: " + ShadowToast.getTextOfLatestToast());
        }
        if (!game.results.get(0).startsWith("登录成功")) {
            return;
        }
        game.enterServer("s1", "勇者", "1");
        game.levelUp("s1", "勇者", "2");
        game.pay("s1", "钻石x60", "6");
        // enterServer and levelUp pass no callback, so only the pay answer raises the count to 2;
        // logout's answer then makes it 3.
        await(game, 2);
        game.logout();
        await(game, 3);
    }

    private static void type(Dialog dialog, String id, String text) {
        ((EditText) dialog.findViewById(ResourceUtil.getId(dialog.getContext(), id))).setText(text);
    }

    /** Runs the main looper until the game has the given number of results. */
    private static void await(ExampleGame game, int count) throws InterruptedException {
        // At most 1500 rounds of idling the main looper plus a 20 ms sleep, about 30 seconds; the
        // sleep gives background threads time to post their results back.
        for (int i = 0; i < 1500 && game.results.size() < count; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        if (game.results.size() < count) {
            throw new AssertionError("no answer from the SDK");
        }
    }
}
