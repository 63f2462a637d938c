/*
 * Shows a centered consent dialog before registration, with a transparent background. Each of its
 * three buttons dismisses the dialog and then passes a code to ResultListener: 1 for button_yes, 0
 * for tv_no and 2 for button_red. In the subtitle text, the privacy-policy title is colored blue
 * and made clickable, and tapping it also reports 2. The findViewById calls in initWindow depend
 * on the view from setDialogView already being the dialog's content.
 */
package com.cylavia.login.utils

import android.content.Context
import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import com.cylavia.core.ui.CustomBaseDialog
import com.cylavia.login.R

class UserLoginRegDialog(context: Context, var resultListener: ResultListener) :
    CustomBaseDialog(context) {
    override fun initWindow(windowManager: WindowManager, window: Window) {
        window.setGravity(Gravity.CENTER)
        window.setBackgroundDrawableResource(android.R.color.transparent)
        findViewById<TextView>(R.id.button_yes).setOnClickListener {
            dismiss()
            resultListener.result(1)
        }
        findViewById<TextView>(R.id.tv_no).setOnClickListener {
            dismiss()
            resultListener.result(0)
        }
        findViewById<TextView>(R.id.button_red).setOnClickListener {
            dismiss()
            resultListener.result(2)
        }

        // The span offsets below count the three leading tab characters. Any edit to the text
        // before or inside the policy title must also move 33 and 39.
        var s = "\t\t\t亲爱的用户，感谢您信任并使用晨光学堂，在您注册之前，请先阅读《隐私政策》，请您在点击同意之前仔细阅读并理解相关条款。"
        val ssb = SpannableStringBuilder()
        ssb.append(s)

        // 33..39 covers the 《隐私政策》 part of the text
        ssb.setSpan(
            object : ClickableSpan() {
                override fun onClick(widget: View) {
                    dismiss()
                    resultListener.result(2)
                }
            },
            33,
            39,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // The color span uses the same range as the click span, so the clickable part is exactly
        // the part shown in blue.
        ssb.setSpan(
            ForegroundColorSpan(Color.parseColor("#44b5fb")),
            33,
            39,
            Spanned.SPAN_EXCLUSIVE_INCLUSIVE
        )

        // LinkMovementMethod lets taps on the TextView reach the ClickableSpan. Without it, the
        // policy link would not react.
        findViewById<TextView>(R.id.tv_subtitle).movementMethod = LinkMovementMethod.getInstance()
        findViewById<TextView>(R.id.tv_subtitle).text = ssb

    }

    override fun dismiss() {
        super.dismiss()
    }

    override fun setDialogView(): View {
        return LayoutInflater.from(context).inflate(R.layout.dialog_user_login_reg, null)
    }

    /**
     * The dialog is reported to the base dialog as not cancelable.
     */
    override fun setDialogCancelable(): Boolean {
        return false
    }

    /**
     * Receives 0, 1 or 2, depending on which control closed the dialog. Code 2 comes from both
     * button_red and the policy link.
     */
    interface ResultListener {
        fun result(value: Int)
    }
}
