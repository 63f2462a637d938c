/*
 * Loads one user's offline course order list from the server and hands it back to the fragment
 * that created this presenter. The reply's entity list goes to onGetDataSuccess and any error goes
 * to onGetDataFail, each with the isRefresh flag the fragment passed in.
 */
package com.cylavia.user.ui.user_offline_course

import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.cylavia.core.address.Address
import com.cylavia.core.model.Model
import com.cylavia.core.net.NetCallBacks
import com.cylavia.core.presenter.IBasePresenter
import com.cylavia.core.utils.storage.SpType
import com.cylavia.core.utils.storage.SpUtils
import com.cylavia.user.model.UserOfflineCourseOrderBean

class UserOfflineCourseOrderPresenter(private val delegate: UserOfflineCourseOrderFragment) : IBasePresenter {

    /**
     * The request is made up of the user id and the stored sign. No page number is sent, so every
     * call fetches the full list.
     */
    fun getUserOfflineCourseOrderData(userId: Int, isRefresh: Boolean) {
        OkGo.post<Model<List<UserOfflineCourseOrderBean>>>(Address.TeacherAddress.URL_USER_OFFLINE_COURSE_ORDER)
                .params("userId", userId)
                .params("App-Version", "2.0.2")
                .params("sign", SpUtils.readString(SpType.USER_SIGN))
                .execute(object : NetCallBacks<Model<List<UserOfflineCourseOrderBean>>>() {
                    override fun onResult(model: Model<List<UserOfflineCourseOrderBean>>) {
                        val orderBeans = model.entity
                        delegate.onGetDataSuccess(orderBeans, isRefresh)
                    }

                    override fun onError(response: Response<Model<List<UserOfflineCourseOrderBean>>>?) {
                        delegate.onGetDataFail(isRefresh)
                    }
                })
    }


}
