/*
 * Reports whether the app is starting for the first time today by turning today's month and day
 * into a float and comparing it with the value last saved through SpUtils.
 */
package com.cylavia.teacher.view

import android.util.Log

import com.cylavia.core.utils.storage.SpUtils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object AppStartUtil {
    private val TAG = AppStartUtil::class.java.simpleName
    private var isFirst = false

    fun isFirstStartInDay(): Boolean {
        val format =
            SimpleDateFormat("MM.dd", Locale.US)
        val date = Date(System.currentTimeMillis())
        val timeFloat = SpUtils.getTimeFloat(0.0f)
        Log.d(TAG, "lastShowDay=$timeFloat")
        val nowTime: String = format.format(date)
        // For example, March 5 formats as "03.05" and becomes 3.05f; the stored default of 0.0f
        // never matches, so the first call returns true and saves the value.
        if (timeFloat != nowTime.toFloat()) {
            SpUtils.putTimeFloat(nowTime.toFloat())
            isFirst = true
        } else {
            isFirst = false
        }
        return isFirst
    }
}
