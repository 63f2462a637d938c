/*
 * Shows a centred dialog with the user agreement text, in which four fixed character ranges are
 * coloured and open web pages in EasyWebActivity. A button and a text view dismiss the dialog and
 * report the user's choice through ResultListener. initWindow looks up views with findViewById, so
 * it relies on the layout from setDialogView already being in place. The link URLs and titles are
 * passed to the web activity as the "url" and "title" extras.
 */
package com.cylavia.teacher.view

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView

import com.cylavia.core.address.Address
import com.cylavia.core.address.HtmlUrl
import com.cylavia.core.ui.CustomBaseDialog
import com.cylavia.core.ui.webview.EasyWebActivity
import com.cylavia.teacher.R

class UserAgreementDialog(context: Context, var resultListener: ResultListener) :
    CustomBaseDialog(context) {
    override fun initWindow(
        windowManager: WindowManager,
        window: Window
    ) {
        window.setGravity(Gravity.CENTER)
        window.setBackgroundDrawableResource(android.R.color.transparent)
        // The yes button reports 1 and the no view reports 0, each after dismiss, so the listener
        // runs once the dialog is already closing.
        findViewById<Button>(R.id.button_yes).setOnClickListener {
           dismiss()
            resultListener.result(1)
        }
        findViewById<TextView>(R.id.tv_no).setOnClickListener {
            dismiss()
            resultListener.result(0)
        }
        val spanText = SpannableStringBuilder()
        spanText.append(context.getString(R.string.dialog_useragreement))


        // Span offsets are hard-coded indices into the dialog_useragreement string, so they must
        // be moved whenever that text changes. An end past the text length makes setSpan throw an
        // IndexOutOfBoundsException.
        spanText.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                val intent =
                    Intent(context, EasyWebActivity::class.java)
                intent.putExtra("url", Address.TeacherAddress.URL_USER_AGREEMENT)
                intent.putExtra("title", "用户注册协议")
                context.startActivity(intent)
            }
        }, 60, 66, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spanText.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                val intent =
                    Intent(context, EasyWebActivity::class.java)
                intent.putExtra("url", HtmlUrl.URL_YSZC)
                intent.putExtra("title", "隐私政策")
                context.startActivity(intent)
            }
        }, 67, 72, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        //设置点击事件
        spanText.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                val intent =
                    Intent(context, EasyWebActivity::class.java)
                intent.putExtra("url", HtmlUrl.URL_SDK_YSZC)
                intent.putExtra("title", "第三方SDK目录")
                context.startActivity(intent)
            }
        }, 248, 258, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        // This range opens the same privacy page as the range from 67 to 72, so two places in the
        // text link to one URL.
        spanText.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                val intent =
                    Intent(context, EasyWebActivity::class.java)
                intent.putExtra("url", HtmlUrl.URL_YSZC)
                intent.putExtra("title", "隐私政策")
                context.startActivity(intent)
            }
        }, 259, 265, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        //设置链接文字的颜色
        val foregroundColorSpan_one = ForegroundColorSpan(Color.parseColor("#44b5fb"))
        val foregroundColorSpan_one2 = ForegroundColorSpan(Color.parseColor("#44b5fb"))
        val foregroundColorSpan_two = ForegroundColorSpan(Color.parseColor("#44b5fb"))
        val foregroundColorSpan_two2 = ForegroundColorSpan(Color.parseColor("#44b5fb"))
        // Each range gets its own ForegroundColorSpan, because one span object can be attached
        // only once; setting the same object again would move it rather than colour another range.
        spanText.setSpan(foregroundColorSpan_one, 60, 66, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        spanText.setSpan(foregroundColorSpan_one2, 67, 72, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        spanText.setSpan(foregroundColorSpan_two, 248, 258, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        spanText.setSpan(foregroundColorSpan_two2, 259, 265, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)

        // LinkMovementMethod routes taps on the text to the ClickableSpan handlers; without it the
        // coloured ranges would not respond to taps.
        findViewById<TextView>(R.id.tv_subtitle).setMovementMethod(LinkMovementMethod.getInstance())
        findViewById<TextView>(R.id.tv_subtitle).setText(spanText)
    }

    /**
     * Returns false so that the base dialog is told this dialog is not cancelable.
     */
    override fun setDialogCancelable(): Boolean {
        return false
    }

    override fun dismiss() {
        super.dismiss()
    }

    override fun setDialogView(): View {
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_useragreement, null)
        return view
    }

    /**
     * Receives 1 when the user accepts and 0 when the user declines.
     */
    interface ResultListener {
        fun result(value: Int)
    }

}
