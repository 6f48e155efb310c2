/*
 * Stand-in for the host framework (package com.cs.master) that the game ships and that loads
 * this plug-in. Not part of the SDK: only the members CSMasterSDK calls or overrides, plain.
 */
package com.cs.master.widget;

import android.app.Activity;
import android.util.Log;

import com.cs.master.entity.user.CSMasterGotUserInfo;

public class CSFloatViewManager {
    private static final CSFloatViewManager INSTANCE = new CSFloatViewManager();
    private CSMasterGotUserInfo userInfo;

    public static CSFloatViewManager getInstance() {
        return INSTANCE;
    }

    public void setCSMasterGotUserInfo(CSMasterGotUserInfo info) {
        userInfo = info;
    }

    public void showFloatView(Activity activity) {
        Log.i("CSMaster", "float view for " + userInfo);
    }
}
