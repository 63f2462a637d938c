package com.umeng.umverify;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.umverify.listener.UMTokenResultListener;
import com.umeng.umverify.view.UMAuthRegisterXmlConfig;
import com.umeng.umverify.view.UMAuthUIConfig;

/**
 * Stand-in for Umeng one-tap login (com.umeng.umverify UMVerifyHelper): written from this app's
 * calls. One-tap login asks the carrier for the SIM's number, and this host has neither SIM nor
 * carrier: every token request fails with the "no SIM" code (600007), so the app falls back to
 * its phone login. No login page is ever shown, so the page settings are taken and kept nowhere.
 */
public class UMVerifyHelper {
    private static final String NO_SIM = "{\"code\":\"600007\",\"msg\":\"one-tap login is unavailable: no SIM card\"}";

    private UMTokenResultListener listener;

    private UMVerifyHelper(UMTokenResultListener listener) {
        this.listener = listener;
    }

    public static UMVerifyHelper getInstance(Context context, UMTokenResultListener listener) {
        return new UMVerifyHelper(listener);
    }

    public void setAuthListener(UMTokenResultListener listener) {
        this.listener = listener;
    }

    public void setAuthSDKInfo(String info) {
    }

    public void setAuthUIConfig(UMAuthUIConfig config) {
    }

    public void addAuthRegisterXmlConfig(UMAuthRegisterXmlConfig config) {
    }

    public void removeAuthRegisterXmlConfig() {
    }

    public void removeAuthRegisterViewConfig() {
    }

    /** Answers on the main thread, as the SDK does: the token request fails (no SIM). */
    public void getLoginToken(Context context, int timeout) {
        final UMTokenResultListener target = listener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (target != null) target.onTokenFailed(NO_SIM);
            }
        });
    }

    public void hideLoginLoading() {
    }

    public void quitLoginPage() {
    }
}
