/*
 * Verbose logging under one fixed tag; a null message prints "null".
 */
package cpm.nzh.common.utils;

import android.util.Log;

/**
 * 日志
 */
public class LGUtil {

    private static final String TAG = "LGUtil";

    public static void v(String msg) {
        Log.v(TAG, String.valueOf(msg));
    }
}
