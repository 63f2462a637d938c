/*
 * Posts the user id with the already-encrypted old and new passwords to the password-change
 * address, tagged with the delegate. LoaderNetCallBacks receives the delegate and true. Every
 * parsed result goes to onChangeUserPasswordSuccess, where its success flag decides what the page
 * does, while onError always reports a fixed network-error text.
 */
package com.cylavia.user.ui.user_info

import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.cylavia.core.address.Address
import com.cylavia.core.model.Model
import com.cylavia.core.net.LoaderNetCallBacks
import com.cylavia.core.presenter.IBasePresenter

/**
 * 修改密码
 */
class UserInfoChangePasswordPresenter(private val delegate: UserInfoChangePasswordDelegate) : IBasePresenter {
        fun changeUserPassword(userId: Int, oldPassword: String, newPassword: String) {
                OkGo.post<Model<Any>>(Address.TeacherAddress.URL_USER_INFO_PASSWORD_CHANGE)
                        .params("userId", userId)
                        .params("newpwd", newPassword)
                        .params("oldpwd", oldPassword)
                        .tag(delegate)
                        .execute(object : LoaderNetCallBacks<Model<Any>>(delegate, true) {
                                override fun onResult(result: Model<Any>) {
                                        delegate.onChangeUserPasswordSuccess(result)
                                }

                                override fun onError(response: Response<Model<Any>>) {
                                        delegate.onChangeUserPasswordFail("网络错误")
                                }
                        })
        }
}
