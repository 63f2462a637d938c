/*
 * Loads the current user's online courses for UserOnlineCourseManagerFragment in one POST request
 * and passes the result back to that fragment. A loading dialog is shown before the request. It is
 * stopped in both the success and the error callback, after the fragment has been notified.
 */
package com.cylavia.user.ui.user_online_course

import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.cylavia.core.address.Address
import com.cylavia.core.model.Model
import com.cylavia.core.net.NetCallBacks
import com.cylavia.core.presenter.IBasePresenter
import com.cylavia.core.ui.loader.LoaderDialog
import com.cylavia.user.model.UserOnlineCourseManagerBean

class UserOnlineCourseManagerPresenter(private val delegate: UserOnlineCourseManagerFragment) :
    IBasePresenter {
    /**
     * 获取我的网课列表信息
     */
    fun getUserOnlineCourseManagerData(userId: Int) {
        LoaderDialog.showLoading(delegate)
        // pageSize is fixed at 200 and no page parameter is sent, so the list and the local search
        // cover only what this single response returns.
        OkGo.post<Model<UserOnlineCourseManagerBean>>(Address.TeacherAddress.QUERY_MY_COURSE1)
            .params("userId", userId)
            .params("pageSize", 200)
            .execute(object : NetCallBacks<Model<UserOnlineCourseManagerBean>>() {
                override fun onResult(result: Model<UserOnlineCourseManagerBean>) {
                    // entity may be null, and in that case null is passed on to onGetDataSuccess.
                    val managerList = result.entity?.myLiveList
                    delegate.onGetDataSuccess(managerList)
                    LoaderDialog.stopAllLoading()
                }

                override fun onError(response: Response<Model<UserOnlineCourseManagerBean>>) {
                    delegate.onGetDataFail()
                    LoaderDialog.stopAllLoading()
                }
            })
    }
}
