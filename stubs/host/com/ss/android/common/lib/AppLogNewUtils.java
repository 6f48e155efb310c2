/*
 * Stand-in for the ad-attribution analytics SDK (com.ss.android.common.*), which is not served
 * on Maven Central. It sends nothing: each call it gets is logged under the tag "TeaAgent".
 */
package com.ss.android.common.lib;

import android.util.Log;

import org.json.JSONObject;

public class AppLogNewUtils {
    public static void onEventV3(String event, JSONObject params) {
        Log.i("TeaAgent", "event " + event + " " + params);
    }
}
