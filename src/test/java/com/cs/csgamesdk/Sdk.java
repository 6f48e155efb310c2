/*
 * Helpers for Robolectric tests. They start the platform server, build a game activity, drive the
 * main looper until a condition holds, and find and operate dialog views by resource name. They
 * also read log lines under the TeaAgent tag and record callback results. Most waits go through
 * await, which idles the main looper between checks so that posted work and replies from other
 * threads can arrive.
 */
package com.cs.csgamesdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.cs.csgamesdk.sdk.CSCallback;
import com.cs.csgamesdk.util.ResourceUtil;
import com.cs.master.callback.CSMasterCallBack;
import com.cs.master.entity.CSMasterErrorInfo;
import com.cs.standin.PlatformServer;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** Test helpers: the game's activity, the stand-in server, dialogs, and waiting on the main looper. */
public final class Sdk {

    /**
     * Wraps PlatformServer.start so callers need not handle its checked exception.
     */
    public static PlatformServer server() {
        try {
            return PlatformServer.start();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static Activity activity() {
        // Starts the server first, then builds a plain Activity and runs it through create, start
        // and resume with setup().
        server();
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Runs the main looper until the condition holds, for about 20 seconds at most. */
    public static void await(String what, BooleanSupplier condition) {
        // The condition is checked before each round, so one that already holds skips the loop.
        // Example: with 1000 rounds of a 20 ms sleep, the loop gives up after about 20 seconds of
        // sleeping.
        for (int i = 0; !condition.getAsBoolean(); i++) {
            // Reaching i == 1000 means 1000 idles have run and the condition is still false.
            if (i == 1000) {
                throw new AssertionError("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // The sleep gives work on other threads time to finish between idles.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // One last idle runs any work posted while the condition was becoming true.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for a shown dialog of the given class and returns it. */
    public static <T extends Dialog> T awaitDialog(Class<T> type) {
        // The latest dialog must be of the type and also showing, so an earlier dismissed dialog
        // of that class does not count.
        await(type.getSimpleName(), () -> type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing());
        return type.cast(ShadowDialog.getLatestDialog());
    }

    public static View view(Dialog dialog, String id) {
        // Ids are resolved in the dialog's own context, the same way the SDK dialogs find their
        // views.
        return dialog.findViewById(ResourceUtil.getId(dialog.getContext(), id));
    }

    public static String text(Dialog dialog, String id) {
        // An EditText is a TextView, so this reads typed fields as well.
        return ((android.widget.TextView) view(dialog, id)).getText().toString();
    }

    public static void type(Dialog dialog, String id, String text) {
        ((EditText) view(dialog, id)).setText(text);
    }

    public static void click(Dialog dialog, String id) {
        view(dialog, id).performClick();
        // Idles once so that work posted by the click handler runs before the caller asserts.
        // Server replies still need await.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types the account into the shown login dialog and taps login. */
    public static void login(String user, String password) {
        // Acts on whichever dialog was shown last, so that dialog must have the login ids.
        Dialog dialog = ShadowDialog.getLatestDialog();
        type(dialog, "et_login_username", user);
        type(dialog, "et_login_password", password);
        click(dialog, "btn_login_login");
    }

    /** What the analytics stand-in was told since the last call. */
    public static List<String> analyticsReports() {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("TeaAgent")) {
            lines.add(item.msg);
        }
        // Clears every log tag, not just this one, so the next call returns only newer lines.
        ShadowLog.clear();
        return lines;
    }

    /** Records what a callback gets: the data, or "failure" / the error info. */
    public static class Recorder<T> implements CSCallback<T>, CSMasterCallBack<T> {
        /**
         * Both callback interfaces add to this one list in arrival order. Failures appear as the
         * string "failure", and master errors appear as the error info object.
         */
        public final List<Object> results = new ArrayList<>();

        public Object await(int count) {
            Sdk.await("callback " + count, () -> results.size() >= count);
            // count is 1-based, so await(1) returns the first result.
            return results.get(count - 1);
        }

        @Override
        public void onSuccess(int code, T data) {
            results.add(data);
        }

        @Override
        public void onFailure() {
            results.add("failure");
        }

        @Override
        public void onSuccess(T data) {
            results.add(data);
        }

        @Override
        public void onFailed(CSMasterErrorInfo errorInfo) {
            results.add(errorInfo);
        }
    }
}
