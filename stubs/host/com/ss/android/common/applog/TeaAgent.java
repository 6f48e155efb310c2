/*
 * Stand-in for the ad-attribution analytics SDK (com.ss.android.common.*), which is not served
 * on Maven Central. It sends nothing: each call it gets is logged under the tag "TeaAgent".
 */
package com.ss.android.common.applog;

import android.content.Context;
import android.util.Log;

public class TeaAgent {
    public static final String TAG = "TeaAgent";

    public static void init(TeaConfig config) {
        Log.i(TAG, "init aid=" + config.aid + " appName=" + config.appName + " channel=" + config.channel);
    }

    public static void setDebug(boolean debug) {
        Log.i(TAG, "setDebug " + debug);
    }

    public static void onResume(Context context) {
        Log.i(TAG, "onResume");
    }

    public static void onPause(Context context) {
        Log.i(TAG, "onPause");
    }
}
