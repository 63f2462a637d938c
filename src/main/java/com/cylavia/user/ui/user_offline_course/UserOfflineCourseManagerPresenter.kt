/*
 * Issues the two requests behind UserOfflineCourseManagerFragment and feeds each result back to
 * one of its callbacks. Both requests are tagged with the fragment rather than with this
 * presenter. The list load uses a plain NetCallBacks, while the correction check uses
 * LoaderNetCallBacks built with the fragment.
 */
package com.cylavia.user.ui.user_offline_course

import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.cylavia.core.address.Address
import com.cylavia.core.model.Model
import com.cylavia.core.net.LoaderNetCallBacks
import com.cylavia.core.net.NetCallBacks
import com.cylavia.core.presenter.IBasePresenter
import com.cylavia.user.model.CheckOfflineCourseCorrectBean
import com.cylavia.user.model.UserOfflineCourseManagerBean

class UserOfflineCourseManagerPresenter(private val delegate: UserOfflineCourseManagerFragment) : IBasePresenter {

    //在界面中获取数据
    fun getUserOfflineCourseManagerData(userId: Int, isRefresh: Boolean) {
        OkGo.get<UserOfflineCourseManagerBean>(Address.TeacherAddress.URL_USER_OFFLINE_COURSE_MANAGER)
                .params("userId", userId)
                .tag(delegate)
                .execute(object : NetCallBacks<UserOfflineCourseManagerBean>() {
                    override fun onResult(result: UserOfflineCourseManagerBean) {
                        // A missing data block gives a null list, which is passed to
                        // onGetDataSuccess unchanged. isRefresh is echoed back so the fragment can
                        // tell which kind of load is being answered.
                        val data: MutableList<UserOfflineCourseManagerBean.DataBean.ListBean>? = result.data?.list
                        delegate.onGetDataSuccess(data, isRefresh)
                    }

                    override fun onError(response: Response<UserOfflineCourseManagerBean>?) {
                        delegate.onGetDataFail(isRefresh)
                    }
                })
    }

    /**
     * 检查课程是否批改过
     */
    fun checkCourseHasCorrect(courseInfo: UserOfflineCourseManagerBean.DataBean.ListBean, classId: Int) {
        OkGo.post<Model<CheckOfflineCourseCorrectBean>>(Address.TeacherAddress.URL_OFFLINE_COURSE_HAS_CORRECT)
                .params("id", classId)
                .tag(delegate)
                .execute(object : LoaderNetCallBacks<Model<CheckOfflineCourseCorrectBean>>(delegate, true) {
                    override fun onResult(result: Model<CheckOfflineCourseCorrectBean>) {
                        // A missing entity or a missing ifCorrection counts as 0, meaning not
                        // corrected, so navigation still goes ahead.
                        delegate.onCheckCourseHasCorrectSuccess(courseInfo, result.entity?.ifCorrection ?: 0)
                    }

                    override fun onError(response: Response<Model<CheckOfflineCourseCorrectBean>>?) {
                        delegate.onCheckCourseHasCorrectFail("网络错误")
                    }
                })
    }
}
