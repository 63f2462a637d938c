/*
 * Fetches the offline course timetable over HTTP for the fragment and reports back to it. The
 * request is tagged with the fragment. A response is passed to the success callback only if it
 * carries data; otherwise, as with a transport error, the failure callback gets a fixed message.
 */
package com.cylavia.course.ui.offline_course_manager

import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.cylavia.core.address.Address
import com.cylavia.core.net.LoaderNetCallBacks
import com.cylavia.core.presenter.IBasePresenter
import com.cylavia.course.model.OfflineCourseTimetableBean

class OfflineCourseTimeTablePresenter(private val delegate: OfflineCourseTimeTableFragment) : IBasePresenter {

    /**
     * Sends the user, schedule and class ids as query parameters.
     */
    fun getOfflineCourseTimeTableData(userId: Int, scheduleId: Int, classId: Int) {
        OkGo.get<OfflineCourseTimetableBean>(Address.TeacherAddress.URL_OFFLINE_COURSE_TIMETABLE)
                .params("userId", userId)
                .params("scheduleId", scheduleId)
                .params("classId", classId)
                .tag(delegate)
                .execute(object : LoaderNetCallBacks<OfflineCourseTimetableBean>(delegate, true) {
                    override fun onResult(result: OfflineCourseTimetableBean) {
                        // A null data body is treated the same as a network error, so the fragment
                        // never gets a null DataBean.
                        result.data?.run {
                            delegate.onOfflineCourseTimeTableGetSuccess(this)
                        } ?: kotlin.run {
                            delegate.onOfflineCourseTimeTableGetFail("网络错误")
                        }
                    }

                    override fun onError(response: Response<OfflineCourseTimetableBean>) {
                        delegate.onOfflineCourseTimeTableGetFail("网络错误")
                    }
                })
    }
}
