/*
 * Drives password login for the phone login screen. It posts the account and password to the login
 * endpoint and, separately, asks for a user's phone by id, reporting each outcome back to the
 * fragment it holds. Each request sends success to its own fragment callback. Every failure,
 * network or server, goes to onLoginFail, so the fragment sees a single failure path for both
 * calls.
 */
package com.cylavia.login.ui.phone_login

import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.cylavia.core.address.Address
import com.cylavia.core.model.Model
import com.cylavia.core.net.LoaderNetCallBacks
import com.cylavia.core.presenter.IBasePresenter
import com.cylavia.login.model.LoginBean
import com.cylavia.login.model.UserInfoDetailsBean
import com.cylavia.login.model.UserInfoPhone

class PhoneLoginPasswordPresenter(private val delegate: PhoneLoginPasswordFragment) : IBasePresenter {

    fun login(phone:String, password: String){
        // The request is tagged with the fragment, which in OkGo lets pending calls be cancelled
        // by that tag; getPhone below sets no tag.
        OkGo.post<Model<LoginBean>>(Address.TeacherAddress.URL_PASSWORD_LOGIN)
            .params("account", phone)
            .params("userPassword", password)
            .tag(delegate)
            .execute(object : LoaderNetCallBacks<Model<LoginBean>>(delegate, true) {
                override fun onError(response: Response<Model<LoginBean>>?) {
                    delegate.onLoginFail("网络错误")
                }

                override fun onResult(result: Model<LoginBean>) {
                    val userInfo = result.entity?.user

                    // Fall back to the login entity's avatar when the user has none
                    userInfo?.apply {
                        if (avatar.isNullOrBlank()) {
                            avatar = result.entity?.avatar
                        }
                    }

                    // Success needs both the server flag and a user object. A successful response
                    // without a user still goes to onLoginFail with the server message.
                    if (userInfo != null && result.success) {
                        delegate.onLoginSuccess(userInfo)
                    }else{
                        delegate.onLoginFail(result.message)
                    }
                }
            })
    }

    fun getPhone(userInfo: UserInfoDetailsBean) {
        OkGo.post<Model<UserInfoPhone>>(Address.TeacherAddress.URL_USER_PHONE)
            .params("userId", userInfo.id)
            .execute(object : LoaderNetCallBacks<Model<UserInfoPhone>>(delegate, true) {
                override fun onResult(result: Model<UserInfoPhone>) {
                    val phoneEntity = result.entity
                    // The phone result is handed on together with the user it was requested for,
                    // so the fragment gets both in one call.
                    if (result.success && phoneEntity != null) {
                        delegate.getPhoneSuccess(userInfo, phoneEntity)
                    }else{
                        delegate.onLoginFail(result.message)
                    }
                }
                override fun onError(response: Response<Model<UserInfoPhone>>?) {
                    delegate.onLoginFail("网络错误")
                }
            })
    }

}
