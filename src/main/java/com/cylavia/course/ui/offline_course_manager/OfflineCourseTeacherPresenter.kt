/*
 * Fetches the lecturer list for one class session and reports the outcome back to the fragment
 * that owns this presenter.
 */
package com.cylavia.course.ui.offline_course_manager

import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.cylavia.core.address.Address
import com.cylavia.core.net.NetCallBacks
import com.cylavia.core.presenter.IBasePresenter
import com.cylavia.course.model.OfflineCourseTimetableBean

class OfflineCourseTeacherPresenter(private val delegate: OfflineCourseTeacherFragment) : IBasePresenter {

    fun getOfflineCourseTeacherData(userId: Int, scheduleId: Int, classId: Int, isRefresh: Boolean) {
        // The request is tagged with the fragment so OkGo can match or cancel it by that tag.
        // isRefresh is only passed through, so the fragment can tell which kind of load finished.
        OkGo.get<OfflineCourseTimetableBean>(Address.TeacherAddress.URL_OFFLINE_COURSE_TIMETABLE)
                .params("userId", userId)
                .params("scheduleId", scheduleId)
                .params("classId", classId)
                .tag(delegate)
                .execute(object : NetCallBacks<OfflineCourseTimetableBean>() {
                    override fun onResult(t: OfflineCourseTimetableBean) {
                        // A reply with no data or no lecturerList is handled the same way as a
                        // network error. Each path here makes a single success or failure call to
                        // the fragment.
                        t.data?.lecturerList?.also {
                            delegate.onGetDataSuccess(it, isRefresh)
                        } ?: kotlin.run {
                            delegate.onGetDataFail(isRefresh)
                        }
                    }

                    override fun onError(response: Response<OfflineCourseTimetableBean>) {
                        delegate.onGetDataFail(isRefresh)
                    }
                })
    }
}
