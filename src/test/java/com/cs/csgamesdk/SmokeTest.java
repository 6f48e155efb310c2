package com.cs.csgamesdk;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Dialog;

import com.cs.csgamesdk.entity.GameParams;
import com.cs.csgamesdk.http.response.LoginResponse;
import com.cs.csgamesdk.sdk.CSCallback;
import com.cs.csgamesdk.sdk.CSGameSDK;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void login() {
        Activity a = Sdk.activity();
        GameParams p = new GameParams();
        p.setGameId("1001");
        CSGameSDK.defaultSDK().init(a, p);
        AtomicReference<LoginResponse> r = new AtomicReference<>();
        CSGameSDK.defaultSDK().login(a, new CSCallback<LoginResponse>() {
            public void onSuccess(int c, LoginResponse d) { r.set(d); }
            public void onFailure() { }
        });
        Dialog d = Sdk.latestDialog();
        Sdk.type(d, "et_login_username", "player1");
        Sdk.type(d, "et_login_password", "pass123");
        Sdk.click(d, "btn_login_login");
        Sdk.await("login", () -> r.get() != null);
        assertEquals("player1", r.get().getUsername());
        Sdk.await("cert", () -> Sdk.latestDialog() != null && Sdk.latestDialog().getClass().getSimpleName().equals("CertificationDialog"));
    }
}
