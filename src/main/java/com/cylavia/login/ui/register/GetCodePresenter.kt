/*
 * Sends sign-up, password-reset and account-cancellation requests for a GetCodeDelegate and
 * reports each outcome through that delegate's success and fail callbacks. Every request is an
 * OkGo POST tagged with the delegate and handled by a LoaderNetCallBacks bound to it. A response
 * counts as success only when the Model's success flag is set; otherwise its message is forwarded,
 * and transport errors forward a fixed message. Sending a sign-up or reset code is a two-step
 * chain: getCode first fetches a sign string, then passes it to sendCode.
 */
package com.cylavia.login.ui.register

import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.cylavia.core.address.Address
import com.cylavia.core.model.Model
import com.cylavia.core.net.LoaderNetCallBacks
import com.cylavia.core.presenter.IBasePresenter
import com.cylavia.core.utils.phone.PhoneUtils

class GetCodePresenter(private val delegate: GetCodeDelegate) : IBasePresenter {

    /**
     * Step one of sending a code: posts the phone to get a sign. The type value is not sent here;
     * it is carried through to sendCode as sendType.
     */
    fun getCode(phone: String, type: String) {
        OkGo.post<Model<String>>(Address.TeacherAddress.URL_CODE_SIGN)
                .params("mobile", phone)
                .params("mobileType", "Android")
                .tag(delegate)
                .execute(object : LoaderNetCallBacks<Model<String>>(delegate, true) {
                    override fun onResult(result: Model<String>) {
                        val sign = result.entity
                        // A missing or blank sign counts as failure even when success is true, so
                        // sendCode never runs without one. For example, success=true with an empty
                        // entity goes to onSendCodeFail. The isNullOrBlank contract also lets sign
                        // pass as a non-null String.
                        if (result.success && sign.isNullOrBlank().not()) {
                            sendCode(type, phone, sign)
                            return
                        }
                        delegate.onSendCodeFail(result.message)
                    }

                    // Failures that produce no usable result report a fixed message rather than
                    // reading the response, which may be null.
                    override fun onError(response: Response<Model<String>>?) {
                        delegate.onSendCodeFail("网络错误")
                    }
                })
    }

    /**
     * Reached only through getCode. The sign from step one is sent under the "sgin" key.
     */
    private fun sendCode(type: String, phone: String, sign: String) {
        OkGo.post<Model<Any>>(Address.TeacherAddress.URL_CODE_SEND)
                .params("sendType", type)
                .params("mobile", phone)
                .params("mobileType", "Android")
                .params("sgin", sign)
                .tag(delegate)
                .execute(object : LoaderNetCallBacks<Model<Any>>(delegate, true) {
                    override fun onResult(result: Model<Any>) {
                        if (result.success) {
                            delegate.onSendCodeSuccess()
                        } else {
                            delegate.onSendCodeFail(result.message)
                        }
                    }

                    override fun onError(response: Response<Model<Any>>?) {
                        delegate.onSendCodeFail("网络错误")
                    }
                })
    }

    fun register(username: String, password: String, code: String) {

        OkGo.post<Model<Any>>(Address.TeacherAddress.URL_REGISTER)
                .params("regType", "mobile")
                .params("mobile", username)
                .params("mobileType", PhoneUtils.getPhoneBrand()+" "+PhoneUtils.getPhoneModel())
                .params("userPassword", password)
                .params("confirmPwd", password)
                .params("mobileCheckCode", code)
                .tag(delegate)
                .execute(object : LoaderNetCallBacks<Model<Any>>(delegate, true) {
                    override fun onResult(result: Model<Any>) {
                        if (result.success) {
                            delegate.onRegisterSuccess()
                        } else {
                            delegate.onRegisterFail(result.message)
                        }
                    }

                    override fun onError(response: Response<Model<Any>>?) {
                        delegate.onRegisterFail("网络错误")
                    }
                })
    }

    /**
     * Works like register but with the reset field names: the phone goes as mobileOrEmail, and the
     * password goes as both newPwd and confirmPwd.
     */
    fun resetPassword(username: String, password: String, code: String) {
        OkGo.post<Model<Any>>(Address.TeacherAddress.URL_RESET_PASSWORD)
                .params("retrieveType", "mobile")
                .params("mobileOrEmail", username)
                .params("code", code)
                .params("newPwd", password)
                .params("confirmPwd", password)
                .tag(delegate)
                .execute(object : LoaderNetCallBacks<Model<Any>>(delegate, true) {
                    override fun onResult(result: Model<Any>) {
                        if (result.success) {
                            delegate.onResetPasswordSuccess()
                        } else {
                            delegate.onResetPasswordFail(result.message)
                        }
                    }

                    override fun onError(response: Response<Model<Any>>?) {
                        delegate.onResetPasswordFail("网络错误")
                    }
                })
    }


    /**
     * 账号注销获取验证码
     */
    fun getCodeData(phone: String) {

        // Single-step request with no sign. It reuses onSendCodeSuccess and onSendCodeFail, so the
        // delegate cannot tell this flow from the sign-up code flow by the callback alone.
        OkGo.post<Model<Any>>(Address.TeacherAddress.CANCEL_MOBILE_CODE)
                .params("mobile", phone)
                .params("mobileType", "Android")
                .tag(delegate)
                .execute(object : LoaderNetCallBacks<Model<Any>>(delegate, true) {
                    override fun onResult(result: Model<Any>) {
                        if (result.success) {
                            delegate.onSendCodeSuccess()
                        } else {
                            delegate.onSendCodeFail(result.message)
                        }
                    }

                    override fun onError(response: Response<Model<Any>>?) {
                        delegate.onSendCodeFail("网络错误")
                    }
                })
    }


    /**
     * 注销账号
     */
    fun cancelAccount(code: String, userId: Int) {
        // The code from getCodeData is sent as mobileCode, together with the numeric userId.
        OkGo.post<Model<Any>>(Address.TeacherAddress.CANCEL_ACCOUNT)
                .params("mobileCode", code)
                .params("userId", userId)
                .tag(delegate)
                .execute(object : LoaderNetCallBacks<Model<Any>>(delegate, true) {
                    override fun onResult(result: Model<Any>) {
                        if (result.success) {
                            delegate.onCancelAccountSuccess()
                        } else {
                            delegate.onCancelAccountFail(result.message)
                        }
                    }

                    override fun onError(response: Response<Model<Any>>?) {
                        delegate.onCancelAccountFail("网络错误")
                    }
                })
    }


}
