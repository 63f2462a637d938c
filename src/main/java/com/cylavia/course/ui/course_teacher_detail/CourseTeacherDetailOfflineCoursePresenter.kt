/*
 * Loads a teacher's offline courses with two chained requests. getCourseTeacherDetailToken posts a
 * fixed JSON body to the token address. On success it passes the returned token to
 * getCourseTeacherDetailOfflineCourseData, which posts the teacher name with that token as the
 * Authorization header. Results reach the fragment's onGetDataSuccess or onGetDataFail carrying
 * the isRefresh flag from the first call. Both requests are tagged with the fragment, so OkGo can
 * cancel them by that tag.
 */
package com.cylavia.course.ui.course_teacher_detail

import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpHeaders
import com.lzy.okgo.model.Response
import com.cylavia.core.address.Address
import com.cylavia.core.net.NetCallBacks
import com.cylavia.core.presenter.IBasePresenter
import com.cylavia.course.model.JWTokenBean
import com.cylavia.course.model.TeacherOfflineCourseBean

class CourseTeacherDetailOfflineCoursePresenter(private val delegate: CourseTeacherDetailOfflineCourseFragment) : IBasePresenter {
    /**
     * JSON content-type header sent on both requests.
     */
    private val SCHEDULE_CONTENT_TYPE = HttpHeaders("Content-Type", "application/json")
    /**
     * Fixed body for the token request; the same text is sent on every call.
     */
    private val SCHEDULE_TOKEN_PARAMS =
            """{"username": "demo_user","password": "YOUR_PASSWORD"}"""

    fun getCourseTeacherDetailToken(teacherName: String, isRefresh: Boolean) {
        OkGo.post<JWTokenBean>(Address.TeacherAddress.URL_JW_TOKEN)
                .headers(SCHEDULE_CONTENT_TYPE)
                .upJson(SCHEDULE_TOKEN_PARAMS)
                .tag(delegate)
                .execute(object : NetCallBacks<JWTokenBean>() {
                    // The course request starts only once the token has arrived, because its
                    // header needs the token.
                    override fun onResult(result: JWTokenBean) {
                        getCourseTeacherDetailOfflineCourseData(result.token, teacherName, isRefresh)
                    }

                    override fun onError(response: Response<JWTokenBean>?) {
                        delegate.onGetDataFail(isRefresh)
                        getCourseTeacherDetailOfflineCourseData("", teacherName, isRefresh)
                    }
                })
    }

    /**
     * token may be null or empty, and it goes into the Authorization header exactly as given.
     */
    private fun getCourseTeacherDetailOfflineCourseData(token: String?, teacherName: String, isRefresh: Boolean) {
        OkGo.post<TeacherOfflineCourseBean>(Address.TeacherAddress.URL_COURSE_TEACHER_OFFLINE_COURSE)
                .headers(SCHEDULE_CONTENT_TYPE)
                .headers("Authorization", token)
                .params("lecturerName", teacherName)
                .tag(delegate)
                .execute(object : NetCallBacks<TeacherOfflineCourseBean>() {
                    override fun onResult(result: TeacherOfflineCourseBean) {
                        // result.data becomes the list items, and isRefresh is passed back
                        // unchanged from getData.
                        delegate.onGetDataSuccess(result.data, isRefresh)
                    }

                    override fun onError(response: Response<TeacherOfflineCourseBean>?) {
                        delegate.onGetDataFail(isRefresh)
                    }
                })
    }

}
