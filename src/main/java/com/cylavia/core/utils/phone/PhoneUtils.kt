package com.cylavia.core.utils.phone

import android.os.Build

/**
 * <b>功能描述：</b>设备信息<br>
 */
object PhoneUtils {

    /** 手机型号, e.g. "Pixel 6". */
    fun getPhoneModel(): String = Build.MODEL

    /** 手机品牌, e.g. "google". */
    fun getPhoneBrand(): String = Build.BRAND
}
