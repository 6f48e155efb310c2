/*
 * Stand-in for the ad-attribution analytics SDK (com.ss.android.common.*), which is not served
 * on Maven Central. It sends nothing: each call it gets is logged under the tag "TeaAgent".
 */
package com.ss.android.common.lib;

import android.util.Log;

public class EventUtils {
    public static void setLogin(String method, boolean success) {
        Log.i("TeaAgent", "login " + method + " " + success);
    }

    public static void setRegister(String method, boolean success) {
        Log.i("TeaAgent", "register " + method + " " + success);
    }

    public static void setPurchase(String type, String name, String id, int number, String channel,
                                   String currency, boolean success, int amount) {
        Log.i("TeaAgent", "purchase " + success + " " + amount);
    }

    public static void setUpdateLevel(int level) {
        Log.i("TeaAgent", "updateLevel " + level);
    }
}
