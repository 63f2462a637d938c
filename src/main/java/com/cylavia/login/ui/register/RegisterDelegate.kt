/*
 * Shows the first screen of either the sign-up or the password-reset flow, chosen by the KEY_TYPE
 * argument. It validates the phone and password before passing both to GetCodeDelegate. In sign-up
 * mode the user must also tick the agreement icon, whose state is kept in XY_ISCHECK. On entry a
 * privacy dialog may appear, governed by a stored SHOW_PRIVACY_POLICY flag.
 */
package com.cylavia.login.ui.register

import android.graphics.Color
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View

import com.cylavia.core.delegate.SwipeBackBaseDelegate
import com.cylavia.core.utils.common.CommonUtils
import com.cylavia.core.utils.storage.SpType
import com.cylavia.core.utils.storage.SpUtils
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.login.R
import com.cylavia.login.ui.privacy.PrivacyRegimeDelegate
import com.cylavia.login.utils.UserLoginRegDialog
import kotlinx.android.synthetic.main.delegate_register.view.*

class RegisterDelegate : SwipeBackBaseDelegate() {

    // Starts false on each new instance and is flipped only by the check icon's listener.
    var XY_ISCHECK = false

    private var mType: Int = TYPE_REGISTER

    override fun setContentView(): Any = R.layout.delegate_register

    override fun initView(contentView: View, savedInstanceState: Bundle?) {
        // A missing arguments bundle falls back to sign-up. Any value other than TYPE_REGISTER
        // gets the reset title and hides the agreement row.
        mType = arguments?.getInt(KEY_TYPE) ?: TYPE_REGISTER
        if (mType == TYPE_REGISTER) {
            contentView.tl_title.setTitle("注册")
            contentView.ll_register_agreement_container.visibility = View.VISIBLE
        } else {
            contentView.tl_title.setTitle("重置密码")
            // INVISIBLE rather than GONE keeps the row's space, so the layout does not shift
            // between modes.
            contentView.ll_register_agreement_container.visibility = View.INVISIBLE
        }
        contentView.tl_title.setOnBackClickListener {
            pop()
        }
        contentView.tv_next_step.setOnClickListener {
            val username = contentView.et_username.text.toString().trim()
            val password = contentView.et_password.text.toString().trim()
            //注册时必须先勾选协议
            if (!XY_ISCHECK && mType == TYPE_REGISTER) {
                ToastUtils.showToast("请阅读并同意协议")
                return@setOnClickListener
            }

            if (username.isBlank()) {
                ToastUtils.showToast("请输入手机号")
                return@setOnClickListener
            }
            if (password.isBlank()) {
                ToastUtils.showToast("请输入密码")
                return@setOnClickListener
            }

            if (CommonUtils.checkPhone(username).not()) {
                ToastUtils.showToast("手机号错误")
                return@setOnClickListener
            }
            val passwordLength = password.length
            // The length is checked on the trimmed text, 6 to 18 inclusive: a 5-character password
            // fails and an 18-character one passes, if checkNumberOrLetter also accepts it.
            if (passwordLength !in 6..18 || !CommonUtils.checkNumberOrLetter(password)) {
                ToastUtils.showToast("密码格式错误")
                return@setOnClickListener
            }
            start(GetCodeDelegate.newInstance(mType, username, password))
        }
        //应该去除下划线
        val builder = SpannableStringBuilder()
        builder.append("我已阅读并同意《示例教师软件注册协议》")
        // The text is 19 characters long, with the bracketed agreement title at indices 7 to 18.
        // The range 7..19 (end exclusive) therefore makes just the title clickable and coloured.
        // Editing the text means recomputing both ranges.
        builder.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                start(PrivacyRegimeDelegate.newInstance())
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.isUnderlineText = false
            }
        }, 7, 19, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        builder.setSpan(ForegroundColorSpan(Color.parseColor("#44b5fb")), 7, 19, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
        // Without LinkMovementMethod the ClickableSpan receives no taps.
        contentView.tv_agreement.movementMethod = LinkMovementMethod.getInstance()
        contentView.tv_agreement.text = builder
        // Matches the icon to XY_ISCHECK's initial false.
        contentView.iv_check_xy.setImageResource(R.mipmap.check_mark_unable)
        contentView.iv_check_xy.setOnClickListener {
            if (XY_ISCHECK) {
                contentView.iv_check_xy.setImageResource(R.mipmap.check_mark_unable)
                XY_ISCHECK = false
            } else {
                contentView.iv_check_xy.setImageResource(R.mipmap.checked_mark)
                XY_ISCHECK = true

            }
        }

    }

    override fun initData(savedInstanceState: Bundle?) {
        // The flag defaults to true, so the dialog shows until any result other than 0 stores
        // false. Result 0 closes this screen and leaves the flag set, so the dialog shows again
        // next time.
        if (SpUtils.readBoolean(SpType.SHOW_PRIVACY_POLICY, true)) {
            UserLoginRegDialog(context!!, object : UserLoginRegDialog.ResultListener {
                override fun result(value: Int) {
                    when (value) {
                        0 -> {
                            pop()
                        }
                        2 -> {
                            start(PrivacyRegimeDelegate.newInstance())
                            SpUtils.save(SpType.SHOW_PRIVACY_POLICY, false)
                        }
                        else -> {
                            SpUtils.save(SpType.SHOW_PRIVACY_POLICY, false)
                        }
                    }
                }
            }).show()
        }
    }

    companion object {
        const val KEY_TYPE = "KEY_TYPE"
        const val TYPE_REGISTER = 1
        const val TYPE_RESET_PASSWORD = 2
        /**
         * Stores type under KEY_TYPE for initView. Values other than the two constants behave as
         * reset mode there.
         */
        fun newInstance(type: Int): RegisterDelegate {
            val registerFragment = RegisterDelegate()
            val bundle = Bundle()
            bundle.putInt(KEY_TYPE, type)
            registerFragment.arguments = bundle
            return registerFragment
        }
    }
}
