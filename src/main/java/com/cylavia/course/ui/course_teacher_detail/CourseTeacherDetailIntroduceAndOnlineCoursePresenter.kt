package com.cylavia.course.ui.course_teacher_detail

import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.cylavia.core.address.Address
import com.cylavia.core.model.Model
import com.cylavia.core.net.LoaderNetCallBacks
import com.cylavia.core.presenter.IBasePresenter
import com.cylavia.course.model.OfflineCourseTeacherDetailsBean

/**
 * Fetches a teacher's details, together with their online course data, in one request. The result
 * or a failure message goes to the given handler.
 */
class CourseTeacherDetailIntroduceAndOnlineCoursePresenter(private val delegate: ICourseTeacherDetailIntroduceAndOnlineCourseHandler) : IBasePresenter {

    /**
     *    请求老师详情和网课数据接口
     */
    fun getCourseTeacherInfoAndOnlineCourseData(teacherId: Int) {
        // The request sends only the teacher id. The handler is used as the request tag and is
        // also given to LoaderNetCallBacks.
        OkGo.post<Model<OfflineCourseTeacherDetailsBean>>(Address.TeacherAddress.URL_COURSE_TEACHER_INF0)
                .params("id", teacherId)
                .tag(delegate)
                .execute(object : LoaderNetCallBacks<Model<OfflineCourseTeacherDetailsBean>>(delegate, true) {
                    override fun onResult(result: Model<OfflineCourseTeacherDetailsBean>) {
                        val data = result.entity
                        // Success needs both the server's success flag and a non-null entity.
                        // Otherwise the server's own message is passed to the failure callback.
                        if (result.success && data != null) {
                            delegate.onGetCourseTeacherInfoAndOnlineCourseDataSuccess(data)
                        } else {
                            delegate.onGetCourseTeacherInfoAndOnlineCourseDataFail(result.message)
                        }
                    }

                    // A transport failure has no server message, so a fixed network-error text is
                    // passed instead.
                    override fun onError(response: Response<Model<OfflineCourseTeacherDetailsBean>>) {
                        delegate.onGetCourseTeacherInfoAndOnlineCourseDataFail("网络错误")
                    }

                })
    }


}
