package com.umeng.message;

/**
 * Stand-in for Umeng push's IUmengRegisterCallback: written from this app's calls.
 */
public interface IUmengRegisterCallback {
    void onSuccess(String deviceToken);

    void onFailure(String code, String message);
}
