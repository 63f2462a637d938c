/*
 * Groups helpers that deal with platform changes. One reaches into a TabLayout's private fields to
 * respace its tabs, one registers a receiver with the export flag newer releases ask for, and one
 * pins a broadcast to a fixed package before sending it. Both broadcast helpers do nothing when
 * the context is null.
 */
package com.cylavia.core.utils

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.view.View
import android.widget.LinearLayout

import com.google.android.material.tabs.TabLayout

import java.util.ArrayList

/**
 * Android 8.0版本以后改动了很多
 */
object NewAPiUtils {

    /** 通过反射设置TabLayout中每个Tab的左右间距 */
    fun setIndicator(tabs: TabLayout, leftDip: Int, rightDip: Int) {
        val tabsClass = tabs.javaClass
        try {
            // Reads TabLayout's private "tabs" list by reflection. If this field or a Tab's "view"
            // field is missing, the catch below prints the error, and any tabs handled before the
            // failure keep their new spacing.
            val tabStripField = tabsClass.getDeclaredField("tabs")
            tabStripField.isAccessible = true

            val ll_tab = tabStripField[tabs] as ArrayList<TabLayout.Tab>
            val left = leftDip
            val right = rightDip
            for (tabView in ll_tab) {
                val tabViewField = tabView.javaClass.getDeclaredField("view")

                val view = tabViewField[tabView] as View

                view.setPadding(0, 0, 0, 0)
                // Each tab gets an equal weight of the strip's width, and the margins are applied
                // as given; layout margins are in pixels.
                val params = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f)
                params.leftMargin = left
                params.rightMargin = right
                view.layoutParams = params

                view.invalidate()
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 注册广播接收工具类，适配Android 8之后动态注册广播需要指定注册标志
     */
    @SuppressLint("UnspecifiedRegisterReceiverFlag")
    fun registerReceiverTool(context: Context?, receiver: BroadcastReceiver, filter: IntentFilter, isExported: Boolean = false) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val flag = if (isExported) Context.RECEIVER_EXPORTED else Context.RECEIVER_NOT_EXPORTED
            context?.registerReceiver(receiver, filter, flag)
        } else {
            context?.registerReceiver(receiver, filter)
        }
    }

    /**
     * 为广播指定包名后再发送
     * @param mContext 当前Context环境
     * @param intent 带有Action 的Intent
     */
    fun sendBroadcastHandler(mContext: Context?, intent: Intent) {
        // Limits delivery to receivers in that one package; the caller's intent is changed in
        // place.
        intent.setPackage("com.cylavia.teacher")
        mContext?.sendBroadcast(intent)
    }
}
