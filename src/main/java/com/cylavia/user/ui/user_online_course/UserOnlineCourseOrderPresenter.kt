/*
 * Loads one page of the user's online course orders over HTTP POST and passes the result back to
 * the fragment that owns this presenter. The isRefresh flag goes back unchanged with each reply,
 * so the fragment can tell a refresh from a next-page load.
 */
package com.cylavia.user.ui.user_online_course

import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.cylavia.core.address.Address
import com.cylavia.core.model.Model
import com.cylavia.core.net.NetCallBacks
import com.cylavia.core.presenter.IBasePresenter
import com.cylavia.core.utils.storage.SpType
import com.cylavia.core.utils.storage.SpUtils
import com.cylavia.user.model.UserOnlineCourseOrderBean

/**
 * @ClassName: UserOnlineCourseOrderPresenter
 * @Description: 用户在线课程订单 Presenter
 */
class UserOnlineCourseOrderPresenter(private val delegate: UserOnlineCourseOrderFragment) : IBasePresenter {

    /**
     * Each request asks for 10 orders on the given page. It is signed with the sign value stored
     * for the user.
     */
    fun getUserOnlineCourseOrder(userId: Int, currentPage: Int, isRefresh: Boolean) {
        OkGo.post<Model<UserOnlineCourseOrderBean>>(Address.TeacherAddress.URL_USER_ONLINE_COURSE_ORDER)
                .params("userId", userId)
                .params("currentPage", currentPage)
                .params("pageSize", 10)
                .params("App-Version", "2.0.2")
                .params("sign", SpUtils.readString(SpType.USER_SIGN))
                .execute(object : NetCallBacks<Model<UserOnlineCourseOrderBean>>() {
                    override fun onResult(result: Model<UserOnlineCourseOrderBean>) {
                        // If the reply has no entity, a null list is passed to the fragment.
                        delegate.onGetDataSuccess(result.entity?.orderList, isRefresh)
                    }

                    override fun onError(response: Response<Model<UserOnlineCourseOrderBean>>) {
                        // On failure, only the refresh flag goes back; the response itself is not
                        // forwarded.
                        delegate.onGetDataFail(isRefresh)
                    }
                })
    }
}
