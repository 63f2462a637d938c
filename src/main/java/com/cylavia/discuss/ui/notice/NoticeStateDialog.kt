/*
 * Shows a full-width dialog at the bottom of the screen in which the user picks one of three
 * notice states, and reports the choice as a code string through OnSureClickListener. When
 * onCreate runs initView, the constructor's announcementCondition preselects an option. After
 * that, the three option clicks leave at most one of mBegin, mAppy and mEnd true, and both buttons
 * read those flags. Confirm maps the set flag to "1", "2" or "3", while reset clears every flag
 * and reports an empty string. Either button dismisses only when a listener has been set.
 */
package com.cylavia.discuss.ui.notice

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView

import com.cylavia.core.app.Core
import com.cylavia.discuss.R

import cpm.nzh.common.utils.TextUtil

/**
 * mcontext is passed to the themed Dialog constructor. announcementCondition is the initial
 * selection, and after either button it holds the last reported code.
 */
class NoticeStateDialog(
    var mcontext: Context,
    var announcementCondition: String,
    var shortType: Boolean
) : Dialog(mcontext, R.style.CustomDialogWithShadow) {
    companion object {
        const val SHARE_HTML = 1
        const val SHARE_IMAGE = 2
    }

    /**
     * Each flag mirrors one highlighted row: mBegin for lin_notice_state_all (code "2"), mAppy for
     * lin_notice_state_have (code "3") and mEnd for lin_notice_state_no (code "1").
     */
    var mBegin = false
    var mAppy = false
    var mEnd = false
    /**
     * Stays null until setOnSureClickListener is called. While it is null, the buttons still
     * change the flags and views, but they neither report a result nor dismiss the dialog.
     */
    private var mOnSureClickListener: OnSureClickListener? = null

    /**
     * setContentView must run before initView, because initView looks up every row and button in
     * the inflated notice_state_pop layout through findViewById.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutInflater.from(context).inflate(R.layout.notice_state_pop, null))
        initWindow()
        initView()
    }

    override fun show() {
        super.show()
    }

    /**
     * Does nothing when the dialog has no window. Otherwise it copies the window attributes, sets
     * the width to the display width in pixels, wraps the height, sets windowAnimations to 0 and
     * pins the window to the bottom. It then assigns the attributes back so the changes take
     * effect.
     */
    private fun initWindow() {
        val dialogWindow = window
        if (dialogWindow != null) {
            dialogWindow.setGravity(Gravity.BOTTOM)
            val lp = dialogWindow.attributes
            val windowManager =
                context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val d = windowManager.defaultDisplay // 获取屏幕宽、高用
            lp.width = d.width //宽高可设置具体大小
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT //宽高可设置具体大小
            lp.windowAnimations = 0
            lp.gravity = Gravity.BOTTOM
            dialogWindow.attributes = lp
        }
    }

    /**
     * Applies the initial selection and then wires the click handlers. For example, "2" sets only
     * mBegin, gives the all row the notice_bg background with ColorMain text, and gives the other
     * two rows shape_btn_wrap_ccc with F999 text. An empty or unrecognised value leaves every flag
     * false, so confirm reports failure until the user picks a row.
     */
    fun initView() {
        if (!TextUtil.isEmpty(announcementCondition)) {
            when (announcementCondition) {
                "1" -> {
                    mBegin = false
                    mAppy = false
                    findViewById<TextView>(R.id.tv_notice_state_have).setTextColor(Core.getColor(R.color.F999))
                    findViewById<TextView>(R.id.tv_notice_state_all).setTextColor(Core.getColor(R.color.F999))
                    findViewById<LinearLayout>(R.id.lin_notice_state_no).setBackgroundResource(R.mipmap.notice_bg)
                    findViewById<TextView>(R.id.tv_notice_state_no).setTextColor(Core.getColor(R.color.ColorMain))
                    findViewById<LinearLayout>(R.id.lin_notice_state_all).setBackgroundResource(R.drawable.shape_btn_wrap_ccc)
                    findViewById<LinearLayout>(R.id.lin_notice_state_have).setBackgroundResource(R.drawable.shape_btn_wrap_ccc)
                    mEnd = true
                }
                "2" -> {
                    mBegin = true
                    mAppy = false
                    mEnd = false
                    findViewById<TextView>(R.id.tv_notice_state_have).setTextColor(Core.getColor(R.color.F999))
                    findViewById<TextView>(R.id.tv_notice_state_no).setTextColor(Core.getColor(R.color.F999))
                    findViewById<LinearLayout>(R.id.lin_notice_state_all).setBackgroundResource(R.mipmap.notice_bg)
                    findViewById<TextView>(R.id.tv_notice_state_all).setTextColor(Core.getColor(R.color.ColorMain))
                    findViewById<LinearLayout>(R.id.lin_notice_state_have).setBackgroundResource(R.drawable.shape_btn_wrap_ccc)
                    findViewById<LinearLayout>(R.id.lin_notice_state_no).setBackgroundResource(R.drawable.shape_btn_wrap_ccc)
                }
                "3" -> {
                    mAppy = true
                    mBegin = false
                    mEnd = false
                    findViewById<TextView>(R.id.tv_notice_state_all).setTextColor(Core.getColor(R.color.F999))
                    findViewById<TextView>(R.id.tv_notice_state_no).setTextColor(Core.getColor(R.color.F999))
                    findViewById<LinearLayout>(R.id.lin_notice_state_have).setBackgroundResource(R.mipmap.notice_bg)
                    findViewById<TextView>(R.id.tv_notice_state_have).setTextColor(Core.getColor(R.color.ColorMain))
                    findViewById<LinearLayout>(R.id.lin_notice_state_all).setBackgroundResource(R.drawable.shape_btn_wrap_ccc)
                    findViewById<LinearLayout>(R.id.lin_notice_state_no).setBackgroundResource(R.drawable.shape_btn_wrap_ccc)
                }
                else -> {
                }
            }
        }
        //全部
        findViewById<LinearLayout>(R.id.lin_notice_state_all).setOnClickListener { view: View? ->
            mAppy = false
            // Clears the other two flags and greys their text before toggling this row, which
            // keeps the at-most-one-selected rule.
            mEnd = false
            findViewById<TextView>(R.id.tv_notice_state_have).setTextColor(Core.getColor(R.color.F999))
            findViewById<TextView>(R.id.tv_notice_state_no).setTextColor(Core.getColor(R.color.F999))
            // A second tap on the already highlighted row deselects it, leaving no flag set. The
            // next tap selects it again.
            if (!mBegin) {
                mBegin = true
                findViewById<LinearLayout>(R.id.lin_notice_state_all).setBackgroundResource(R.mipmap.notice_bg)
                findViewById<TextView>(R.id.tv_notice_state_all).setTextColor(Core.getColor(R.color.ColorMain))
                findViewById<LinearLayout>(R.id.lin_notice_state_have).setBackgroundResource(R.drawable.shape_btn_wrap_ccc)
                findViewById<LinearLayout>(R.id.lin_notice_state_no).setBackgroundResource(R.drawable.shape_btn_wrap_ccc)
            } else {
                mBegin = false
                findViewById<LinearLayout>(R.id.lin_notice_state_all).setBackgroundResource(R.drawable.shape_btn_wrap_ccc)
                findViewById<TextView>(R.id.tv_notice_state_all).setTextColor(Core.getColor(R.color.F999))
            }
        }
        // Same toggle pattern as the all row, driving mAppy and the have row while clearing mBegin
        // and mEnd.
        findViewById<LinearLayout>(R.id.lin_notice_state_have).setOnClickListener { view: View? ->
            mBegin = false
            mEnd = false
            findViewById<TextView>(R.id.tv_notice_state_all).setTextColor(Core.getColor(R.color.F999))
            findViewById<TextView>(R.id.tv_notice_state_no).setTextColor(Core.getColor(R.color.F999))
            if (!mAppy) {
                mAppy = true
                findViewById<LinearLayout>(R.id.lin_notice_state_have).setBackgroundResource(R.mipmap.notice_bg)
                findViewById<TextView>(R.id.tv_notice_state_have).setTextColor(Core.getColor(R.color.ColorMain))
                findViewById<LinearLayout>(R.id.lin_notice_state_all).setBackgroundResource(R.drawable.shape_btn_wrap_ccc)
                findViewById<LinearLayout>(R.id.lin_notice_state_no).setBackgroundResource(R.drawable.shape_btn_wrap_ccc)
            } else {
                mAppy = false
                findViewById<LinearLayout>(R.id.lin_notice_state_have).setBackgroundResource(R.drawable.shape_btn_wrap_ccc)
                findViewById<TextView>(R.id.tv_notice_state_have).setTextColor(Core.getColor(R.color.F999))
            }
        }
        // Same toggle pattern for the no row and mEnd, clearing mBegin and mAppy first.
        findViewById<LinearLayout>(R.id.lin_notice_state_no).setOnClickListener { view: View? ->
            mBegin = false
            mAppy = false
            findViewById<TextView>(R.id.tv_notice_state_have).setTextColor(Core.getColor(R.color.F999))
            findViewById<TextView>(R.id.tv_notice_state_all).setTextColor(Core.getColor(R.color.F999))
            // When the initial code was "1", mEnd starts true, so the first tap here deselects the
            // row instead of selecting it.
            if (!mEnd) {
                mEnd = true
                findViewById<LinearLayout>(R.id.lin_notice_state_no).setBackgroundResource(R.mipmap.notice_bg)
                findViewById<TextView>(R.id.tv_notice_state_no).setTextColor(Core.getColor(R.color.ColorMain))
                findViewById<LinearLayout>(R.id.lin_notice_state_all).setBackgroundResource(R.drawable.shape_btn_wrap_ccc)
                findViewById<LinearLayout>(R.id.lin_notice_state_have).setBackgroundResource(R.drawable.shape_btn_wrap_ccc)
            } else {
                mEnd = false
                findViewById<LinearLayout>(R.id.lin_notice_state_no).setBackgroundResource(R.drawable.shape_btn_wrap_ccc)
                findViewById<TextView>(R.id.tv_notice_state_no).setTextColor(Core.getColor(R.color.F999))
            }
        }
        //重置
        findViewById<TextView>(R.id.tv_pop_not_organ_retry).setOnClickListener {
            // Reset clears all three flags and announcementCondition. It then reports the empty
            // string through onAddShareClick, so the caller receives "" instead of a state code.
            mAppy = false
            mEnd = false
            mBegin = false
            announcementCondition = ""
            findViewById<TextView>(R.id.tv_notice_state_have).setTextColor(Core.getColor(R.color.F999))
            findViewById<TextView>(R.id.tv_notice_state_all).setTextColor(Core.getColor(R.color.F999))
            findViewById<LinearLayout>(R.id.lin_notice_state_all).setBackgroundResource(R.drawable.shape_btn_wrap_ccc)
            findViewById<LinearLayout>(R.id.lin_notice_state_have).setBackgroundResource(R.drawable.shape_btn_wrap_ccc)
            findViewById<LinearLayout>(R.id.lin_notice_state_no).setBackgroundResource(R.drawable.shape_btn_wrap_ccc)
            findViewById<TextView>(R.id.tv_notice_state_no).setTextColor(Core.getColor(R.color.F999))
            if (mOnSureClickListener != null) {
                mOnSureClickListener!!.onAddShareClick(announcementCondition)
                dismiss()
            }
        }
        findViewById<TextView>(R.id.ttv_pop_not_organ_sure).setOnClickListener {
            // With nothing selected, onFailClick receives a fixed prompt message and the dialog
            // stays open.
            if (!mAppy && !mBegin && !mEnd) {
                if (mOnSureClickListener != null) {
                    mOnSureClickListener!!.onFailClick("选择状态")
                }
            } else {
                // Checked in the order mAppy, mBegin, mEnd. For example, mAppy true gives "3" and
                // mEnd true gives "1". Because the click handlers keep at most one flag set, this
                // order only decides the result if the public flags were changed from outside. The
                // final "" branch cannot be reached here, since the outer check already requires a
                // set flag.
                announcementCondition = if (mAppy) {
                    "3"
                } else if (mBegin) {
                    "2"
                } else if (mEnd) {
                    "1"
                } else {
                    ""
                }
                // The chosen code is stored in announcementCondition before it is reported. A
                // later initView call on the same instance would therefore preselect it.
                if (mOnSureClickListener != null) {
                    mOnSureClickListener!!.onAddShareClick(announcementCondition)
                    dismiss()
                }
            }
        }
    }

    /**
     * Should be called before the dialog is shown. Otherwise taps on confirm or reset cannot reach
     * the caller and do not close the dialog.
     */
    fun setOnSureClickListener(onSureClickListener: OnSureClickListener) {
        mOnSureClickListener = onSureClickListener
    }

    /**
     * onAddShareClick receives "1", "2" or "3" from confirm, or "" from reset. onFailClick is
     * called only when confirm is pressed with no row selected.
     */
    interface OnSureClickListener {
        fun onAddShareClick(statu: String)
        fun onFailClick(message: String)
    }
}
