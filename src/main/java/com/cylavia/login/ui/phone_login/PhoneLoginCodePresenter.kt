/*
 * Runs the SMS-code login flow. getCode first registers global request headers and asks the server
 * for a sign. Only a successful, non-blank sign leads to sendCode, which posts the phone number
 * with that sign and a minute-based MD5 key. login then exchanges the phone and code for a
 * UserInfoDetailsBean, and getPhone looks up the phone record by user id. Every outcome is
 * reported back to the PhoneLoginCodeFragment, and failures of either send step also stop its
 * count-time thread.
 */
package com.cylavia.login.ui.phone_login

import android.app.Application

import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpHeaders
import com.lzy.okgo.model.Response
import com.cylavia.core.address.Address
import com.cylavia.core.model.Model
import com.cylavia.core.net.LoaderNetCallBacks
import com.cylavia.core.presenter.IBasePresenter
import com.cylavia.core.utils.phone.PhoneUtils
import com.cylavia.login.model.UserInfoDetailsBean
import com.cylavia.login.model.UserInfoPhone

import cpm.nzh.common.utils.MD5Encoder

class PhoneLoginCodePresenter(private val delegate: PhoneLoginCodeFragment) : IBasePresenter {
    fun getCode(phone: String) {
        // OkGo is initialised again on every getCode call. The headers added below go into OkGo's
        // global common headers, so they are also sent with every later request, not only this
        // one.
        OkGo.getInstance()
            .init(delegate.requireActivity().application)
        val headers = HttpHeaders()
        headers.put("App-Origin", "android_32")
        headers.put("User-Id", "")
        headers.put("Device-Origin", PhoneUtils.getPhoneModel())

        OkGo.getInstance().addCommonHeaders(headers)
        // The sign and send requests are tagged with the fragment, so OkGo can cancel them by that
        // tag.
        OkGo.post<Model<String>>(Address.TeacherAddress.URL_LOGIN_CODE_SIGN)
            .tag(delegate)
            .execute(object : LoaderNetCallBacks<Model<String>>(delegate, true) {
                override fun onResult(result: Model<String>) {
                    val sign = result.entity
                    // A missing or blank sign counts as a failure even when success is true,
                    // because sendCode needs it as the "key" parameter.
                    if (result.success && !sign.isNullOrBlank()) {
                        sendCode(phone, sign)
                    } else {
                        delegate.onSendCodeFail(result.message)
                        // Every failure path in getCode and sendCode, including onError, ends the
                        // count-time thread, so a failed request does not leave it running.
                        delegate.stopCountTimeThread()
                    }
                }

                override fun onError(response: Response<Model<String>>?) {
                    delegate.onSendCodeFail("网络错误")
                    delegate.stopCountTimeThread()
                }
            })
    }

    private fun sendCode(phone: String, sign: String) {
        // time in minutes, salted and hashed for the server-side check
        val currentTime = System.currentTimeMillis() / 1000 / 60
        // With currentTimeMillis at 1,700,000,000,000, integer division gives 1,700,000,000
        // seconds and then 28,333,333 minutes, so the hashed string starts with "28333333". It
        // changes once per minute, so two requests a second apart across a minute boundary send
        // different erkeys.
        val paramStr = currentTime.toString() + "YOUR_ERKEY_SALT"
        val erkey = MD5Encoder.EncoderByMd5(paramStr)
        OkGo.post<Model<Any>>(Address.TeacherAddress.URL_LOGIN_CODE_SEND)
            .params("sendType", "textLogin")
            .params("mobile", phone)
            .params("mobileType", "Android")
            .params("key", sign)
            .params("erkey", erkey)
            .tag(delegate)
            .execute(object : LoaderNetCallBacks<Model<Any>>(delegate, true) {
                override fun onResult(result: Model<Any>) {
                    if (result.success) {
                        delegate.onSendCodeSuccess()
                    } else {
                        delegate.onSendCodeFail(result.message)
                        delegate.stopCountTimeThread()
                    }
                }

                override fun onError(response: Response<Model<Any>>?) {
                    delegate.onSendCodeFail("网络错误")
                    delegate.stopCountTimeThread()
                }
            })
    }

    fun login(phone: String, code: String) {
        OkGo.post<Model<UserInfoDetailsBean>>(
            Address.TeacherAddress.URL_CODE_LOGIN
        )
            .params("mobile", phone)
            .params("code", code)
            .params("loginFrom", "Android")
            .tag(delegate)
            .execute(object : LoaderNetCallBacks<Model<UserInfoDetailsBean>>(delegate, true) {
                override fun onResult(result: Model<UserInfoDetailsBean>) {
                    val userInfo = result.entity
                    // A null entity is treated as a failure even if success is true, so
                    // onLoginSuccess never receives null.
                    if (userInfo == null || !result.success) {
                        delegate.onLoginFail(result.message)
                    } else {
                        delegate.onLoginSuccess(userInfo)
                    }
                }

                override fun onError(response: Response<Model<UserInfoDetailsBean>>?) {
                    delegate.onLoginFail("网络错误")
                }
            })
    }

    /**
     * Unlike the other requests this one has no tag, and its failures are reported through
     * onLoginFail rather than a separate callback.
     */
    fun getPhone(userInfo: UserInfoDetailsBean) {
        OkGo.post<Model<UserInfoPhone>>(
            Address.TeacherAddress.URL_USER_PHONE
        )
            .params("userId", userInfo.id)
            .execute(object : LoaderNetCallBacks<Model<UserInfoPhone>>(delegate, true) {
                override fun onResult(result: Model<UserInfoPhone>) {
                    val userPhone = result.entity
                    if (!result.success || userPhone == null) {
                        delegate.onLoginFail(result.message)
                    } else {
                        delegate.getPhoneSuccess(userInfo, userPhone)
                    }
                }

                override fun onError(response: Response<Model<UserInfoPhone>>?) {
                    delegate.onLoginFail("网络错误")
                }
            })
    }
}
