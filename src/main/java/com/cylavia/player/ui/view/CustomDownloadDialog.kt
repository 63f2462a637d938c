/*
 * A centred dialog that reports itself as not cancelable. Callers set a stop callback and push
 * progress through setDownloadProgress while it shows. The cancel button runs the callback, then
 * closes the dialog.
 */
package com.cylavia.player.ui.view

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ProgressBar
import android.widget.TextView
import com.cylavia.core.ui.CustomBaseDialog
import com.cylavia.core.utils.string.StringUtils
import com.cylavia.player.R

/**
 * Progress of a file download, with a button that stops it.
 */
class CustomDownloadDialog(context: Context?) : CustomBaseDialog(context) {
    private var mOnUpdateClickListener: (() -> Unit)? = null

    override fun initWindow(windowManager: WindowManager, window: Window) {
        window.setGravity(Gravity.CENTER)
        // With no callback set, the button only dismisses the dialog.
        findViewById<TextView>(R.id.tv_cancel_download).setOnClickListener {
            mOnUpdateClickListener?.invoke()
            dismiss()
        }
    }

    override fun setDialogView(): View = LayoutInflater.from(context).inflate(R.layout.dialog_custom_download, null)

    override fun setDialogCancelable(): Boolean = false

    fun setOnUpdateClickListener(listener: () -> Unit) {
        mOnUpdateClickListener = listener
    }

    /**
     * Percent on the bar, sizes in words; an unknown total reads as waiting.
     */
    fun setDownloadProgress(percent: Int, currentSize: Long, totalSize: Long) {
        // Updates that come before show or after dismiss are ignored, so a late progress event
        // changes nothing.
        if (!isShowing) return
        findViewById<ProgressBar>(R.id.pb_download_progress).progress = percent
        // The bar takes the percent whatever the total is. A totalSize of 0 or -1 shows the
        // connecting text, while 512 of 2048 shows both sizes, formatted by StringUtils.
        findViewById<TextView>(R.id.tv_download_progress).text =
            if (totalSize <= 0) "正在连接" else StringUtils.formatFileSize(currentSize) + " / " + StringUtils.formatFileSize(totalSize)
    }
}
