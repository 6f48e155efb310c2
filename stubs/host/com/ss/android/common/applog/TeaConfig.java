/*
 * Stand-in for the ad-attribution analytics SDK (com.ss.android.common.*), which is not served
 * on Maven Central. It sends nothing: each call it gets is logged under the tag "TeaAgent".
 */
package com.ss.android.common.applog;

public class TeaConfig {
    final String appName;
    final String channel;
    final int aid;

    TeaConfig(String appName, String channel, int aid) {
        this.appName = appName;
        this.channel = channel;
        this.aid = aid;
    }
}
