/*
 * Shows a full-width dialog at the bottom of the screen where the user picks at most one of three
 * options, reported as codes "0", "1" or "2", or clears the choice. onCreate inflates the layout,
 * then initWindow sizes and places the window, then initView shows the starting selection and
 * wires every button. The three fields mHave, mNo and mAll carry the selection between the click
 * handlers. Every handler keeps at most one of them true. The confirm button turns that flag back
 * into a code and passes it to the registered OnSureClickListener. The reset button clears all
 * three flags and reports an empty string.
 */
package com.cylavia.discuss.ui.notice

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView

import com.cylavia.core.app.Core
import com.cylavia.discuss.R

import cpm.nzh.common.utils.TextUtil

/**
 * mcontext and shortType are stored, but initView and initWindow read only announcementStatus.
 * That value chooses the starting selection, and it is overwritten with the code the user
 * confirms.
 */
class NoticeOrganDialog(
    var mcontext: Context,
    var announcementStatus: String,
    var shortType: Boolean
) : Dialog(
    mcontext, R.style.CustomDialogWithShadow
) {

    /**
     * Stays null until setOnSureClickListener is called. The reset and confirm handlers report and
     * dismiss only when it is set.
     */
    private var mOnSureClickListener: OnSureClickListener? = null
    /**
     * Selection flags for the "have", "no" and "all" options, which map to codes "0", "1" and "2".
     * Any handler that sets one of them true first sets the other two false.
     */
    var mHave = false
    var mNo = false
    var mAll = false

    /**
     * setContentView must run before initView, because every findViewById in initView needs the
     * inflated layout to exist.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutInflater.from(context).inflate(R.layout.notice_organization_pop, null))
        initWindow()
        initView()
    }

    override fun show() {
        super.show()
    }


    /**
     * The window takes its width from the default display's width and its height from its content.
     * Gravity is set both on the window and in its layout params, which pins it to the bottom.
     * Setting windowAnimations to 0 selects no animation style.
     */
    private fun initWindow() {
        val window = window
        if (window != null) {
            window!!.setGravity(Gravity.BOTTOM)
            val lp = window!!.attributes
            val wm = context
                .getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val d = wm.defaultDisplay

            lp.width = d.width
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
            lp.windowAnimations = 0
            lp.gravity = Gravity.BOTTOM
            window!!.attributes = lp
        }
    }

    /**
     * Turns the status passed in into a starting selection. For example, "1" highlights the "no"
     * option with the notice_bg background and the ColorMain text color, greys the other two, and
     * sets mNo. An empty status or any other value matches no branch, so nothing is shown as
     * selected and all flags stay false.
     */
    fun initView() {
        if (!TextUtil.isEmpty(announcementStatus)) {
            when (announcementStatus) {
                "0" -> {
                    mAll = false
                    mNo = false
                    findViewById<TextView>(R.id.tv_notice_organ_all).setTextColor(Core.getColor(R.color.F999))
                    findViewById<TextView>(R.id.tv_notice_organ_no).setTextColor(Core.getColor(R.color.F999))
                    findViewById<LinearLayout>(R.id.lin_notice_organization_have).setBackgroundResource(
                        R.mipmap.notice_bg
                    )
                    findViewById<TextView>(R.id.tv_notice_organ_have).setTextColor(Core.getColor(R.color.ColorMain))
                    findViewById<LinearLayout>(R.id.lin_notice_organization_all).setBackgroundResource(R.drawable.shape_btn_wrap_ccc)
                    findViewById<LinearLayout>(R.id.lin_notice_organization_no).setBackgroundResource(R.drawable.shape_btn_wrap_ccc)
                    mHave = true
                }
                "1" -> {
                    mAll = false
                    mHave = false
                    findViewById<TextView>(R.id.tv_notice_organ_have).setTextColor(Core.getColor(R.color.F999))
                    findViewById<TextView>(R.id.tv_notice_organ_all).setTextColor(Core.getColor(R.color.F999))
                    findViewById<LinearLayout>(R.id.lin_notice_organization_no).setBackgroundResource(
                        R.mipmap.notice_bg
                    )
                    findViewById<TextView>(R.id.tv_notice_organ_no).setTextColor(Core.getColor(R.color.ColorMain))
                    findViewById<LinearLayout>(R.id.lin_notice_organization_all).setBackgroundResource(R.drawable.shape_btn_wrap_ccc)
                    findViewById<LinearLayout>(R.id.lin_notice_organization_have).setBackgroundResource(R.drawable.shape_btn_wrap_ccc)
                    mNo = true
                }
                "2" -> {
                    mHave = false
                    mNo = false
                    findViewById<TextView>(R.id.tv_notice_organ_have).setTextColor(Core.getColor(R.color.F999))
                    findViewById<TextView>(R.id.tv_notice_organ_no).setTextColor(Core.getColor(R.color.F999))
                    findViewById<LinearLayout>(R.id.lin_notice_organization_all).setBackgroundResource(
                        R.mipmap.notice_bg
                    )
                    findViewById<TextView>(R.id.tv_notice_organ_all).setTextColor(Core.getColor(R.color.ColorMain))
                    findViewById<LinearLayout>(R.id.lin_notice_organization_have).setBackgroundResource(R.drawable.shape_btn_wrap_ccc)
                    findViewById<LinearLayout>(R.id.lin_notice_organization_no).setBackgroundResource(R.drawable.shape_btn_wrap_ccc)
                    mAll = true
                }
            }
        }
        // Toggles the "all" option. The other two flags and their text colors are always cleared
        // first. Tapping "all" once selects it. Tapping it again leaves no option selected, so the
        // confirm button then takes the failure path.
        findViewById<LinearLayout>(R.id.lin_notice_organization_all).setOnClickListener {
            mHave = false
            mNo = false
            findViewById<TextView>(R.id.tv_notice_organ_have).setTextColor(Core.getColor(R.color.F999))
            findViewById<TextView>(R.id.tv_notice_organ_no).setTextColor(Core.getColor(R.color.F999))
            // If "all" was already selected, the other two options were already grey, so the else
            // branch resets only "all" itself.
            if (!mAll) {
                findViewById<LinearLayout>(R.id.lin_notice_organization_all).setBackgroundResource(R.mipmap.notice_bg)
                findViewById<TextView>(R.id.tv_notice_organ_all).setTextColor(Core.getColor(R.color.ColorMain))
                findViewById<LinearLayout>(R.id.lin_notice_organization_have).setBackgroundResource(R.drawable.shape_btn_wrap_ccc)
                findViewById<LinearLayout>(R.id.lin_notice_organization_no).setBackgroundResource(R.drawable.shape_btn_wrap_ccc)
                mAll = true
            } else {
                findViewById<LinearLayout>(R.id.lin_notice_organization_all).setBackgroundResource(R.drawable.shape_btn_wrap_ccc)
                findViewById<TextView>(R.id.tv_notice_organ_all).setTextColor(Core.getColor(R.color.F999))
                mAll = false
            }

        }

        // Same toggle pattern as "all", applied to the "have" option with code "0".
        findViewById<LinearLayout>(R.id.lin_notice_organization_have).setOnClickListener {
            mAll = false
            mNo = false
            findViewById<TextView>(R.id.tv_notice_organ_all).setTextColor(Core.getColor(R.color.F999))
            findViewById<TextView>(R.id.tv_notice_organ_no).setTextColor(Core.getColor(R.color.F999))
            if (!mHave) {
                findViewById<LinearLayout>(R.id.lin_notice_organization_have).setBackgroundResource(
                    R.mipmap.notice_bg
                )
                findViewById<TextView>(R.id.tv_notice_organ_have).setTextColor(Core.getColor(R.color.ColorMain))
                findViewById<LinearLayout>(R.id.lin_notice_organization_all).setBackgroundResource(R.drawable.shape_btn_wrap_ccc)
                findViewById<LinearLayout>(R.id.lin_notice_organization_no).setBackgroundResource(R.drawable.shape_btn_wrap_ccc)
                mHave = true
            } else {
                findViewById<LinearLayout>(R.id.lin_notice_organization_have).setBackgroundResource(R.drawable.shape_btn_wrap_ccc)
                findViewById<TextView>(R.id.tv_notice_organ_have).setTextColor(Core.getColor(R.color.F999))
                mHave = false
            }

        }

        // Same toggle pattern as "all", applied to the "no" option with code "1".
        findViewById<LinearLayout>(R.id.lin_notice_organization_no).setOnClickListener {
            mAll = false
            mHave = false
            findViewById<TextView>(R.id.tv_notice_organ_have).setTextColor(Core.getColor(R.color.F999))
            findViewById<TextView>(R.id.tv_notice_organ_all).setTextColor(Core.getColor(R.color.F999))
            if (!mNo) {
                findViewById<LinearLayout>(R.id.lin_notice_organization_no).setBackgroundResource(
                    R.mipmap.notice_bg
                )
                findViewById<TextView>(R.id.tv_notice_organ_no).setTextColor(Core.getColor(R.color.ColorMain))
                findViewById<LinearLayout>(R.id.lin_notice_organization_all).setBackgroundResource(R.drawable.shape_btn_wrap_ccc)
                findViewById<LinearLayout>(R.id.lin_notice_organization_have).setBackgroundResource(R.drawable.shape_btn_wrap_ccc)
                mNo = true
            } else {
                findViewById<LinearLayout>(R.id.lin_notice_organization_no).setBackgroundResource(R.drawable.shape_btn_wrap_ccc)
                findViewById<TextView>(R.id.tv_notice_organ_no).setTextColor(Core.getColor(R.color.F999))
                mNo = false
            }
        }

        // Reset button. It clears all three flags and the visual highlight, then reports an empty
        // status. The dialog closes only if a listener is registered.
        findViewById<TextView>(R.id.tv_pop_not_organ_retry).setOnClickListener {
            mHave = false
            mNo = false
            mAll = false
            findViewById<TextView>(R.id.tv_notice_organ_have).setTextColor(Core.getColor(R.color.F999))
            findViewById<TextView>(R.id.tv_notice_organ_all).setTextColor(Core.getColor(R.color.F999))
            findViewById<LinearLayout>(R.id.lin_notice_organization_all).setBackgroundResource(R.drawable.shape_btn_wrap_ccc)
            findViewById<LinearLayout>(R.id.lin_notice_organization_have).setBackgroundResource(R.drawable.shape_btn_wrap_ccc)
            findViewById<LinearLayout>(R.id.lin_notice_organization_no).setBackgroundResource(R.drawable.shape_btn_wrap_ccc)
            findViewById<TextView>(R.id.tv_notice_organ_no).setTextColor(Core.getColor(R.color.F999))
            // The empty string is what the listener receives, and it also becomes the dialog's
            // stored status.
            announcementStatus = ""
            if (mOnSureClickListener != null) {
                mOnSureClickListener!!.onAddShareClick(announcementStatus!!)
                dismiss()
            }

        }

        // Confirm button. Because the handlers keep at most one flag true, the order of the
        // mapping does not change the result. For example, mAll true with the others false yields
        // "2".
        findViewById<TextView>(R.id.ttv_pop_not_organ_sure).setOnClickListener {
            if (mHave || mAll || mNo) {
                // The final "" branch cannot be reached here, because the enclosing check
                // guarantees that one flag is true.
                announcementStatus = if (mHave) "0" else if (mAll) "2" else if (mNo) "1" else ""
                if (mOnSureClickListener != null) {
                    mOnSureClickListener!!.onAddShareClick(announcementStatus!!)
                    dismiss()
                }
            } else {
                // When no option is selected, this branch calls the listener directly, without the
                // null check the other branches use. Call setOnSureClickListener before the dialog
                // is used, or a tap here fails.
                mOnSureClickListener!!.onFailClick("请选择编制状态")
            }


        }
    }

    /**
     * Replaces any listener set earlier. Only the most recent one is called.
     */
    fun setOnSureClickListener(onSureClickListener: OnSureClickListener) {
        mOnSureClickListener = onSureClickListener
    }

    /**
     * onAddShareClick receives "0", "1", "2" or the empty string from reset. onFailClick receives
     * a fixed prompt message when confirm is tapped with nothing selected.
     */
    interface OnSureClickListener {
        fun onAddShareClick(statu: String)
        fun onFailClick(message: String)
    }

    companion object {
        const val SHARE_HTML = 1
        const val SHARE_IMAGE = 2
    }
}
