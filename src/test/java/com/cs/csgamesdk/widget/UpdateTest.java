/*
 * Exercises the game-update path under Robolectric against a local platform server. CSGameSDK.init
 * for game 2001 leads to a CSGameUpdateDialog, whose update button runs a five-part ranged
 * download and then starts the package installer on the file. Other tests call
 * DownUtils.MultiThreadDownload directly, after saving part positions under the preference keys
 * "thread0" to "thread4", which is the state the downloader resumes from. Further tests give the
 * dialog URLs that must end in the network-error toast, and ask CSUpdateUtil.checkUpdate which
 * game ids are offered an update URL.
 */
package com.cs.csgamesdk.widget;

import static com.cs.csgamesdk.Sdk.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;

import com.cs.csgamesdk.Sdk;
import com.cs.csgamesdk.entity.GameParams;
import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.util.CSUpdateUtil;
import com.cs.csgamesdk.util.DownCallback;
import com.cs.csgamesdk.util.DownUtils;
import com.cs.csgamesdk.util.SharedPreferenceUtil;
import com.cs.standin.PlatformServer;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

    /**
     * APK size in bytes. Split five ways it gives parts of 81920 bytes, and 409600 / 1048576 =
     * 0.390625 is shown as 0.39M on the button and in the progress hint.
     */
    private static final int SIZE = 409600;

    @Test
    public void newerVersionDownloadsInFivePartsAndStartsTheInstall() throws Exception {
        Activity activity = Sdk.activity();
        GameParams params = new GameParams();
        params.setGameId("2001");
        CSGameSDK.defaultSDK().init(activity, params);
        CSGameUpdateDialog dialog = awaitDialog(CSGameUpdateDialog.class);
        await("size on the button", () -> text(dialog, "bt_update").equals("立即更新  (0.39M)"));
        click(dialog, "bt_update");
        await("install", () -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // A byte-for-byte match of the whole file fails if any part was written at the wrong
        // offset or cut short.
        assertArrayEquals(PlatformServer.apkBytes(SIZE), Files.readAllBytes(new File(install.getData().getPath()).toPath()));
        assertTrue(text(dialog, "tv_update_hint"), text(dialog, "tv_update_hint").contains("M/0.39M)"));
    }

    @Test
    public void resumesFromTheSavedPositions() throws Exception {
        Activity activity = Sdk.activity();
        byte[] expected = PlatformServer.apkBytes(SIZE);
        File file = new File(Environment.getExternalStorageDirectory(), "game-2001.apk");
        RandomAccessFile partial = new RandomAccessFile(file, "rw");
        for (int i = 0; i < 5; i++) {
            // Integer division comes first, so parts start at 0, 81920, 163840, 245760 and 327680;
            // each saved position is that start plus the 1000 bytes written.
            long start = SIZE / 5 * i;
            partial.seek(start);
            // The pre-written bytes are copied from the same offsets of the expected content, so
            // only the remainder fetched by the downloader decides the final comparison.
            partial.write(expected, (int) start, 1000);
            SharedPreferenceUtil.savePreference(activity, "thread" + i, start + 1000);
        }
        partial.close();
        List<String> reports = new CopyOnWriteArrayList<>();
        DownUtils.MultiThreadDownload(activity, "http://s.cs-sdk.example/download/game-2001.apk", new DownCallback() {
            public void onSuccess(String result) { reports.add(result); }
            public void onFaile() { reports.add("fail"); }
        });
        // Progress reports are numbers and the final report is the file path, so a last entry
        // ending in .apk marks completion.
        await("download", () -> !reports.isEmpty() && reports.get(reports.size() - 1).endsWith(".apk"));
        // The first progress figure is expected to already include the 5 × 1000 bytes on disk,
        // meaning the parts resumed rather than restarted.
        assertTrue(reports.get(0), Long.parseLong(reports.get(0)) >= 5000);
        assertArrayEquals(expected, Files.readAllBytes(file.toPath()));
        // The default of 1 tells a stored 0 apart from a missing key; 0 is expected once the last
        // part has finished.
        assertEquals(0L, SharedPreferenceUtil.getPreference(activity, "thread4", 1L));
    }

    @Test
    public void pauseAfterAnAlreadyCompleteDownloadIsHarmless() {
        Activity activity = Sdk.activity();
        for (int i = 0; i < 5; i++) {
            // Each part's saved position is its end (81920 × (i + 1), the last one SIZE), so
            // nothing is left to fetch and the only report should be the path.
            SharedPreferenceUtil.savePreference(activity, "thread" + i, (long) (i == 4 ? SIZE : SIZE / 5 * (i + 1)));
        }
        List<String> reports = new CopyOnWriteArrayList<>();
        DownUtils.MultiThreadDownload(activity, "http://s.cs-sdk.example/download/game-2001.apk", new DownCallback() {
            public void onSuccess(String result) { reports.add(result); }
            public void onFaile() { reports.add("fail"); }
        });
        await("download", () -> reports.size() == 1);
        assertTrue(reports.get(0), reports.get(0).endsWith("game-2001.apk"));
        DownUtils.closeThread();
    }

    @Test
    public void unreachableMalformedOrBrokenOffUrlSaysNetworkError() throws Exception {
        // answers the size, then resets each part's connection
        ServerSocket brokenOff = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        new Thread(() -> {
            try {
                while (true) {
                    Socket socket = brokenOff.accept();
                    BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
                    boolean part = false;
                    // Reads the request headers up to the blank line; a Range header marks a
                    // per-part request rather than the size query.
                    for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine()) {
                        part |= line.startsWith("Range:");
                    }
                    // Headers only, with no body: a 206 for part requests and a 200 carrying the
                    // size for the first request.
                    socket.getOutputStream().write(("HTTP/1.1 " + (part ? 206 : 200) + " OK\r\nContent-Length: " + SIZE + "\r\n\r\n").getBytes());
                    // Linger on with a zero timeout makes close reset part connections, while the
                    // size request is closed normally.
                    socket.setSoLinger(part, 0);
                    socket.close();
                }
            } catch (IOException e) {
                // closed
            }
        }).start();
        Activity activity = Sdk.activity();
        String[] urls = {"http://localhost:9/none.apk", "download/none.apk", "http://localhost:" + brokenOff.getLocalPort() + "/broken.apk"};
        for (int i = 0; i < urls.length; i++) {
            CSGameUpdateDialog dialog = new CSGameUpdateDialog(activity);
            dialog.setFileUrl(urls[i]);
            dialog.show();
            click(dialog, "bt_update");
            int toasts = i + 1;
            // Requiring the toast count to equal i + 1 makes each URL add its own toast rather
            // than match the previous one.
            await("toast for " + urls[i], () -> ShadowToast.shownToastCount() == toasts && "网络出错".equals(ShadowToast.getTextOfLatestToast()));
            dialog.dismiss();
        }
        brokenOff.close();
    }

    @Test
    public void onlyANewerVersionForThisDeviceIsOffered() {
        Activity activity = Sdk.activity();
        Recorder<String> newer = new Recorder<>(), older = new Recorder<>(), otherDevices = new Recorder<>();
        CSUpdateUtil.checkUpdate(activity, "2001", newer);
        CSUpdateUtil.checkUpdate(activity, "2002", older);
        CSUpdateUtil.checkUpdate(activity, "2003", otherDevices);
        assertEquals("http://s.cs-sdk.example/download/game-2001.apk", newer.await(1));
        assertNull(older.await(1));
        assertNull(otherDevices.await(1));
    }
}
