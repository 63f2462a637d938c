package com.coorchice.library.utils;

import android.util.Log;

/**
 * Stand-in for SuperTextView's LogUtils (com.coorchice.library.utils): written from this app's
 * one call; writes an error line to the Android log.
 */
public final class LogUtils {
    private LogUtils() {
    }

    public static void e(String msg) {
        Log.e("SuperTextView", msg);
    }
}
