package com.cylavia.core.easypermission

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings

/**
 * <b>功能描述：</b>权限被拒后去系统设置<br>
 */
object EasyPermission {

    /**
     * Opens this app's details page in the system settings, where permissions can be switched on.
     */
    fun openSettingPage(context: Context) {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.packageName, null))
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}
