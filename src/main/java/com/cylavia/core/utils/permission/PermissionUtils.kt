package com.cylavia.core.utils.permission

import android.Manifest
import android.os.Build

/**
 * <b>功能描述：</b>运行时权限组<br>
 * From Android 13 (API 33) storage access is asked for as READ_MEDIA_IMAGES, because the old
 * storage permissions can no longer be granted there.
 */
object PermissionUtils {

    const val REQUEST_PERMISSION_CODE = 100

    /**
     * 相机与存储 (ID card photos): camera plus the storage permission that fits the system.
     */
    val permissions1: Array<String>
        get() = if (Build.VERSION.SDK_INT >= 33) {
            permissions33
        } else {
            arrayOf(
                Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
        }

    /** 相机与媒体图片, for Android 13 and up. */
    val permissions33: Array<String> = arrayOf(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES)

    /** 相机 (QR scan). */
    fun getPermissions3(): Array<String> = arrayOf(Manifest.permission.CAMERA)
}
