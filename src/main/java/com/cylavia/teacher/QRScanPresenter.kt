/*
 * Loads a scanned offline course's sub-information and reports the outcome back to QRScanActivity.
 * The public method picks the written-course endpoint when type is 1 and the interview-course
 * endpoint for any other value. It then hands off to the private overload, which posts userId and
 * the course id as classId. A response counts as success only when both the entity and its
 * classInfo are non-null. Otherwise the server message goes to the fail callback, or a fixed
 * network-error text on transport failure.
 */
package com.cylavia.teacher

import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.cylavia.core.address.Address
import com.cylavia.core.model.Model
import com.cylavia.core.net.LoaderNetCallBacks
import com.cylavia.core.presenter.IBasePresenter
import com.cylavia.course.model.OfflineCourseDetailsSubBean

class QRScanPresenter(private val delegate: QRScanActivity) : IBasePresenter {

    fun getSubOfflineCourseInfo(userId: Int, courseId: Int, type: Int) {
        val url: String = if (type == 1) {
            Address.TeacherAddress.URL_OFFLINE_WRITE_COURSE_SUB_INFO
        } else {
            Address.TeacherAddress.URL_OFFLINE_INTERVIEW_COURSE_SUB_INFO
        }
        getSubOfflineCourseInfo(userId, courseId, url)
    }

    private fun getSubOfflineCourseInfo(userId: Int, courseId: Int, url: String) {
        OkGo.post<Model<OfflineCourseDetailsSubBean>>(url)
            .params("userId", userId)
            .params("classId", courseId)
            .tag(delegate)
            .execute(object : LoaderNetCallBacks<Model<OfflineCourseDetailsSubBean>>(delegate, true) {
                override fun onResult(result: Model<OfflineCourseDetailsSubBean>) {
                    val bean = result.entity
                    val courseInfo = bean?.classInfo
                    if (courseInfo != null) {
                        delegate.onGetSubOfflineCourseInfoSuccess(courseId, bean, courseInfo)
                    } else {
                        delegate.onGetSubOfflineCourseInfoFail(result.message)
                    }
                }
                override fun onError(response: Response<Model<OfflineCourseDetailsSubBean>>) {
                    delegate.onGetSubOfflineCourseInfoFail("网络错误")
                }
            })
    }
}
