package com.cylavia.core.utils.dimen

import com.cylavia.core.app.Core

/**
 * <b>功能描述：</b>屏幕尺寸工具，单位px<br>
 */
object DimenUtils {

    /**
     * Same value as getStatusBarHeight(), for Kotlin callers that read it as a property. The
     * getter is renamed so it does not clash with the static getStatusBarHeight() on the JVM.
     */
    val statusBarHeight: Int
        @JvmName("statusBarHeightValue") get() = getStatusBarHeight()

    @JvmStatic
    fun getScreenWidth(): Int = Core.getResources().displayMetrics.widthPixels

    @JvmStatic
    fun getScreenHeight(): Int = Core.getResources().displayMetrics.heightPixels

    /**
     * Read from the framework's status_bar_height dimen; 0 when the system has none.
     */
    @JvmStatic
    fun getStatusBarHeight(): Int {
        val resources = Core.getResources()
        val id = resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) resources.getDimensionPixelSize(id) else 0
    }

    /**
     * Rounds to the nearest dp, e.g. 45px at density 3 gives 15.
     */
    @JvmStatic
    fun pxToDp(px: Float): Int = (px / Core.getResources().displayMetrics.density + 0.5f).toInt()
}
