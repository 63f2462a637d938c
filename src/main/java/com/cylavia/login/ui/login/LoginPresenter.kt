/*
 * Carries out the network side of one-tap login. It posts the SDK token, then fetches the phone
 * for the returned user id, and reports each result to a LoginDelegate method. A response counts
 * as failed when success is false or entity is null, and the server message is passed on.
 * Transport errors become a fixed network-error text. The presenter also parses the SDK's JSON
 * token result.
 */
package com.cylavia.login.ui.login

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.cylavia.core.address.Address
import com.cylavia.core.model.Model
import com.cylavia.core.net.LoaderNetCallBacks
import com.cylavia.core.presenter.IBasePresenter
import com.cylavia.login.model.UmengVerifyBean
import com.cylavia.login.model.UserInfoDetailsBean
import com.cylavia.login.model.UserInfoPhone

class LoginPresenter(private val delegate: LoginDelegate) : IBasePresenter {

    /**一键登录*/
    fun oneBtnLogin(token: String) {
        // Sent as form parameters: the SDK token, the app key and the loginFrom origin.
        OkGo.post<Model<UserInfoDetailsBean>>(Address.TeacherAddress.URL_LOGIN_BY_ONE_BTN)
            .run {
                //友盟key
                params("token", token)
                    .params("appKey", "YOUR_UMENG_APP_KEY")
                    .params("loginFrom", "Android_TEA")

            }
            .execute(object : LoaderNetCallBacks<Model<UserInfoDetailsBean>>(delegate, true) {
                override fun onResult(result: Model<UserInfoDetailsBean>) {
                    val entity = result.entity
                    // Both conditions are checked so that onOneBtnLoginSuccess always gets a
                    // non-null entity.
                    if (!result.success || entity == null) {
                        delegate.onOneBtnLoginFail(result.message)
                    } else {
                        delegate.onOneBtnLoginSuccess(entity)
                    }
                }

                // The response is ignored, and every transport failure shows the same fixed text.
                override fun onError(response: Response<Model<UserInfoDetailsBean>>?) {
                    delegate.onOneBtnLoginFail("网络错误")
                }
            })


    }

    /**获取手机信息*/
    fun getPhone(userInfo: UserInfoDetailsBean) {
        // Uses the id from the login result, so this must follow a successful oneBtnLogin.
        OkGo.post<Model<UserInfoPhone>>(Address.TeacherAddress.URL_USER_PHONE)
            .params("userId", userInfo.id)
            .execute(object : LoaderNetCallBacks<Model<UserInfoPhone>>(delegate, true) {
                override fun onResult(result: Model<UserInfoPhone>) {
                    val entity = result.entity
                    if (!result.success || entity == null) {
                        delegate.onOneBtnLoginFail(result.message)
                    } else {
                        // The original login entity is passed along so the delegate can broadcast
                        // it together with the phone.
                        delegate.getPhoneSuccess(userInfo, entity)
                    }
                }

                override fun onError(response: Response<Model<UserInfoPhone>>?) {
                    delegate.onOneBtnLoginFail("网络错误")
                }
            })
    }

    fun decodeVerifyBean(json: String?): UmengVerifyBean {

        // The TypeToken gives Gson the target type. Malformed JSON makes Gson throw
        // JsonSyntaxException.
        return Gson().fromJson(json, object : TypeToken<UmengVerifyBean>() {}.type)
    }


}
