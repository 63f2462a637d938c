/*
 * Collects the old, new and confirmation passwords, checks them in order and sends them encrypted
 * through UserInfoChangePasswordPresenter. The first check that fails writes its message into
 * tv_error_tip and stops. When every check passes, the tip is cleared and both passwords go
 * through RsaUk.encrypt with RsaUk.mStringRas. The presenter then posts them with the stored user
 * id. It calls back onChangeUserPasswordSuccess with the server's Model, or
 * onChangeUserPasswordFail on a network error.
 */
package com.cylavia.user.ui.user_info

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.cylavia.core.delegate.SwipeBackMVPBaseDelegate
import com.cylavia.core.model.Model
import com.cylavia.core.ui.CustomPageTitleLayout
import com.cylavia.core.utils.storage.SpUtils
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.login.utils.RsaUk
import com.cylavia.user.R

/**
 * 修改密码
 */
class UserInfoChangePasswordDelegate : SwipeBackMVPBaseDelegate<UserInfoChangePasswordPresenter>() {
        override fun setContentView(): Any {
                return R.layout.delegate_user_info_change_password
        }

        override fun initView(contentView: View, savedInstanceState: Bundle?) {
                contentView.findViewById<CustomPageTitleLayout>(R.id.tl_title).run {
                        setOnBackClickListener { pop() }
                        setOnConfirmClickListener {
                                // Each field is trimmed, so surrounding spaces are dropped before
                                // both checking and encryption.
                                val oldPassword = contentView.findViewById<EditText>(R.id.et_old_password).text.toString().trim()
                                if (oldPassword.isBlank()) {
                                        contentView.findViewById<TextView>(R.id.tv_error_tip).text = "请输入旧密码"
                                        return@setOnConfirmClickListener
                                }
                                val newPassword = contentView.findViewById<EditText>(R.id.et_new_password).text.toString().trim()
                                if (newPassword.isBlank()) {
                                        contentView.findViewById<TextView>(R.id.tv_error_tip).text = "请输入新密码"
                                        return@setOnConfirmClickListener
                                }
                                val confirmPassword = contentView.findViewById<EditText>(R.id.et_confirm_password).text.toString().trim()
                                if (confirmPassword.isBlank()) {
                                        contentView.findViewById<TextView>(R.id.tv_error_tip).text = "请再次输入新密码"
                                        return@setOnConfirmClickListener
                                }
                                // The comparison is made after trimming, so "abc " and "abc" count
                                // as equal.
                                if (newPassword != confirmPassword) {
                                        contentView.findViewById<TextView>(R.id.tv_error_tip).text = "两次输入的新密码不一致"
                                        return@setOnConfirmClickListener
                                }
                                // Clears any earlier message before the request so an old tip does
                                // not linger.
                                contentView.findViewById<TextView>(R.id.tv_error_tip).text = ""
                                val oldPasswordEncoded = RsaUk.encrypt(oldPassword, RsaUk.mStringRas)
                                val newPasswordEncoded = RsaUk.encrypt(newPassword, RsaUk.mStringRas)
                                presenter.changeUserPassword(SpUtils.readUserId(), oldPasswordEncoded, newPasswordEncoded)
                        }
                }
        }

        override fun setPresenter(): UserInfoChangePasswordPresenter {
                return UserInfoChangePasswordPresenter(this)
        }

        /**
         * Runs for any parsed server response; result.success decides the outcome. A false flag
         * shows result.message in the tip and keeps the page open.
         */
        fun onChangeUserPasswordSuccess(result: Model<Any>) {
                if (result.success) {
                        ToastUtils.showToast("密码修改成功")
                        pop()
                } else {
                        contentView.findViewById<TextView>(R.id.tv_error_tip).text = result.message
                }
        }

        /**
         * Only network errors arrive here, and they are shown as a toast rather than in the tip.
         */
        fun onChangeUserPasswordFail(msg: String) {
                ToastUtils.showToast(msg)
        }

        companion object {
                fun newInstance(): UserInfoChangePasswordDelegate {
                        return UserInfoChangePasswordDelegate()
                }
        }
}
