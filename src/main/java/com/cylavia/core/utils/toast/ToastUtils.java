/*
 * Shows a short or long toast with the application context. Only one toast is tracked, and each
 * call cancels that one before showing its own.
 */
package com.cylavia.core.utils.toast;

import android.widget.Toast;

import com.cylavia.core.app.Core;

/**
 * <b>功能描述：</b>Toast工具类<br>
 */
public class ToastUtils {

    /**
     * The toast last shown by either method; null when none is tracked.
     */
    private static Toast sCommonToast;

    /**
     * 短时间显示
     */
    public static void showToast(final String text) {
        if (sCommonToast != null) {
            sCommonToast.cancel();
            sCommonToast = null;
        }
        // A null or empty text only cancels the current toast and shows nothing.
        if (text != null && text.length() > 0) {
            sCommonToast = Toast.makeText(Core.getApplicationContext(), text, Toast.LENGTH_SHORT);
            sCommonToast.show();
        }
    }

    /**
     * 长时间显示
     */
    public static void showLongToast(final String text) {
        if (sCommonToast != null) {
            sCommonToast.cancel();
            sCommonToast = null;
        }
        if (text != null && text.length() > 0) {
            sCommonToast = Toast.makeText(Core.getApplicationContext(), text, Toast.LENGTH_LONG);
            sCommonToast.show();
        }
    }
}
