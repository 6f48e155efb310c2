/*
 * Stand-in for the ad-attribution analytics SDK (com.ss.android.common.*), which is not served
 * on Maven Central. It sends nothing: each call it gets is logged under the tag "TeaAgent".
 */
package com.ss.android.common.applog;

public class AppLog {
    public static String getSDKVersion() {
        return "stand-in";
    }
}
