package com.umeng.umverify.listener;

/**
 * Stand-in for Umeng one-tap login's token listener (com.umeng.umverify): written from this
 * app's calls. Each answer is a JSON text with the result code.
 */
public interface UMTokenResultListener {
    void onTokenSuccess(String msg);

    void onTokenFailed(String msg);
}
