package com.baijiayun.utils;

import android.util.Log;

/**
 * Stand-in for the live SDK's LogUtil (com.baijiayun.utils): written from this app's calls; hands
 * on to android.util.Log.
 */
public class LogUtil {

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
