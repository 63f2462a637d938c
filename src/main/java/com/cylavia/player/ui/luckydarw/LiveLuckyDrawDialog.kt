/*
 * Shows a live lucky-draw prompt with a countdown and a join button, both backed by shared
 * preferences. While the stored remaining time is positive, a Runnable posted to the Handler
 * re-reads it, redraws the label every second, and dismisses the dialog once it is no longer
 * positive. Dismissing removes the pending callback. Joining is saved to preferences, so reopening
 * the dialog shows the button already marked as joined.
 */
package com.cylavia.player.ui.luckydarw

import android.content.Context
import android.os.Handler
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.cylavia.core.ui.CustomBaseDialog
import com.cylavia.core.utils.LGUtil
import com.cylavia.core.utils.storage.SpType
import com.cylavia.core.utils.storage.SpUtils
import com.cylavia.core.utils.timer.TimeUtil
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.player.R

class LiveLuckyDrawDialog(
    context: Context
) : CustomBaseDialog(context) {

    private val mHandler = Handler()
    /**
     * Last remaining time read from preferences. The countdown never decrements it, so the label
     * only changes when the stored value is updated elsewhere.
     */
    var nowtime = 0
    var join = false

    override fun initWindow(windowManager: WindowManager, window: Window) {
        window.setGravity(Gravity.CENTER)
        var join = SpUtils.readBoolean(SpType.LUCKYDRAW_JOIN)
        if (join) {
            findViewById<Button>(R.id.button_go).text = "已参与"
        }
        setTimeText()
        window.setBackgroundDrawableResource(android.R.color.transparent)
        window.setWindowAnimations(R.style.style_luckydrawdialog)
        findViewById<ImageView>(R.id.img_close).setOnClickListener {
            this@LiveLuckyDrawDialog.dismiss()
        }
        findViewById<Button>(R.id.button_go).setOnClickListener {
            join = SpUtils.readBoolean(SpType.LUCKYDRAW_JOIN)
            if (join) {
                ToastUtils.showLongToast("您已经参加了抽奖！")
            } else {
                findViewById<Button>(R.id.button_go).text = "已参与"
                ToastUtils.showLongToast("参与成功！")
                SpUtils.save(SpType.LUCKYDRAW_JOIN, true)
            }
        }
        setOnDismissListener {
            // Without this the posted Runnable would keep rescheduling itself after dismissal and
            // keep writing to this dialog's views.
            mHandler.removeCallbacks(countDown)
        }
    }

    override fun setDialogView(): View {
        return LayoutInflater.from(context).inflate(R.layout.dialog_video_luckydraw, null)
    }

    private fun setTimeText() {
        nowtime = SpUtils.readInt(SpType.LUCKYDRAW_NOWTIME)
        if (nowtime > 0) {
            // A zero delay runs the first tick at once, and that tick fills the label.
            mHandler.postDelayed(countDown, 0)
        } else {
            // With no positive time stored, the label is filled once here and no ticking starts.
            val time = TimeUtil.getFmTimes(nowtime)
            findViewById<TextView>(R.id.tv_time).text = "($time)"
        }
    }

    /**
     * 外部点击取消
     *
     * @return　是否外部点击取消
     */
    override fun setDialogCancelable(): Boolean {
        return true
    }

    private val countDown = object :
        Runnable {
        override fun run() {
            nowtime = SpUtils.readInt(SpType.LUCKYDRAW_NOWTIME)
            val time = TimeUtil.getFmTimes(nowtime)
            findViewById<TextView>(R.id.tv_time).text = "($time)"
            LGUtil.v(time)
            if (nowtime > 0) {
                mHandler.postDelayed(this, 1000)
            } else {
                this@LiveLuckyDrawDialog.dismiss()
            }
        }
    }
}
