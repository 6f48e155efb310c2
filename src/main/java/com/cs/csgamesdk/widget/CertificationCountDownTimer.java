/*
 * Counts down for a LoginDialog and, when the time runs out, calls its reqCertification to run the
 * identity check again; the per-tick hook does nothing.
 */
package com.cs.csgamesdk.widget;

import android.os.CountDownTimer;

class CertificationCountDownTimer extends CountDownTimer {
    final LoginDialog dialog;

    CertificationCountDownTimer(LoginDialog loginDialog, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        dialog = loginDialog;
    }

    @Override
    public void onTick(long millisUntilFinished) {

    }

    @Override
    public void onFinish() {
        dialog.reqCertification();
    }
}
