/*
 * Reads the installed app's version code through the package manager.
 */
package com.cylavia.core.utils.version

import android.os.Build
import com.cylavia.core.app.Core

/**
 * <b>功能描述：</b>版本信息<br>
 */
object VersionUtils {

    /**
     * This app's versionCode from the PackageManager.
     */
    fun getVersionCode(): Long {
        val context = Core.getApplicationContext()
        val info = context.packageManager.getPackageInfo(context.packageName, 0)
        // longVersionCode exists from API 28; older devices only have the int versionCode, which
        // is widened to Long.
        @Suppress("DEPRECATION")
        return if (Build.VERSION.SDK_INT >= 28) info.longVersionCode else info.versionCode.toLong()
    }
}
