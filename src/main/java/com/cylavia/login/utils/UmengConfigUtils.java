/*
 * Constant strings for the Umeng app key and authentication SDK info.
 */
package com.cylavia.login.utils;

public class UmengConfigUtils {
    public static final String APP_KEY = "YOUR_UMENG_APP_KEY";
    public static final String UMENG_AUTH_SDK_INFO = "YOUR_UMENG_AUTH_SDK_INFO";
}
