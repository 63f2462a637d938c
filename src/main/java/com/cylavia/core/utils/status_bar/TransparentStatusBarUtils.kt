/*
 * Makes an activity's status bar fully transparent, with the content drawn beneath it.
 */
package com.cylavia.core.utils.status_bar

import android.app.Activity
import android.graphics.Color
import android.view.View
import android.view.WindowManager

/**
 * <b>功能描述：</b>透明状态栏<br>
 */
object TransparentStatusBarUtils {

    /**
     * Lays the content out behind a transparent status bar.
     */
    @Suppress("DEPRECATION")
    fun setTransparent(activity: Activity) {
        val window = activity.window
        // The status bar colour only takes effect when the translucent flag is cleared and the
        // window draws its own system bar backgrounds, so both flags are set first.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        // The new bits are ORed into the current value, so flags set earlier stay on.
        window.decorView.systemUiVisibility = window.decorView.systemUiVisibility or
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        window.statusBarColor = Color.TRANSPARENT
    }
}
