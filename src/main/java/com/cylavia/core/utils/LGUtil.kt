package com.cylavia.core.utils

import android.util.Log

/**
 * <b>功能描述：</b>日志工具<br>
 */
object LGUtil {

    private const val TAG = "LGUtil"

    /**
     * A null message is logged as "null".
     */
    @JvmStatic
    fun v(msg: String?) {
        Log.v(TAG, msg.toString())
    }
}
