/*
 * Checks that ToutiaoSDKUtil.initToutiao reports an init line under the TeaAgent tag, taking its
 * values either from the bundled settings file or from manifest meta-data. Also checks that
 * without an APPGAME_ADID nothing is reported for init, login or role updates.
 */
package com.cs.csgamesdk.util;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Bundle;

import com.cs.csgamesdk.Sdk;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ToutiaoSDKUtilTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** The game without assets/sdk.properties, with the given meta-data. */
    private ContextWrapper gameWithout(Bundle metaData) throws Exception {
        // Writes the meta-data into the package info that the app's package manager hands back for
        // this package.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = metaData;
        // Only getAssets is overridden, returning the system's assets. The game's own asset files
        // then cannot be found, which leaves meta-data as the only source.
        return new ContextWrapper(app) {
            @Override
            public AssetManager getAssets() {
                return Resources.getSystem().getAssets();
            }
        };
    }


    @Test
    public void encodedSettingsFileStartsTheAnalytics() {
        // Uses the application with its real assets, so the settings file supplies aid and app
        // name.
        ToutiaoSDKUtil.initToutiao(app, "ch1");
        assertTrue(Sdk.analyticsReports().contains("init aid=164362 appName=星辰传说 channel=ch1"));
    }

    @Test
    public void manifestMetaDataStartsTheAnalytics() throws Exception {
        Bundle meta = new Bundle();
        meta.putInt("APPGAME_ADID", 555);
        meta.putString("TT_APPNAME", "元数据游戏");
        // The channel argument shows up unchanged in the reported line.
        ToutiaoSDKUtil.initToutiao(gameWithout(meta), "csgame_test");
        assertTrue(Sdk.analyticsReports().contains("init aid=555 appName=元数据游戏 channel=csgame_test"));
    }

    @Test
    public void withoutAnAdidNothingStartsOrIsReported() throws Exception {
        ToutiaoSDKUtil.initToutiao(gameWithout(new Bundle()), "ch1");
        ToutiaoSDKUtil.collectToutiaoLogin("player1");
        ToutiaoSDKUtil.roleUpdate(3);
        // An empty list means none of the three calls logged anything under TeaAgent.
        assertEquals(List.of(), Sdk.analyticsReports());
    }
}
