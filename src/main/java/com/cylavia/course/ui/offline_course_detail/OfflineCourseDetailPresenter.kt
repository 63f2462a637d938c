/*
 * Loads the data for the offline course detail screen from the server through OkGo and passes each
 * result to OfflineCourseDetailDelegate. Each public method sends one independent POST or GET
 * request. Its callback unpacks the Model wrapper and calls a matching success or failure method
 * on the delegate, so nothing is stored here between calls. The first three requests use
 * LoaderNetCallBacks built with the delegate and are tagged with it. The activity and purchase
 * lookups use plain NetCallBacks, carry no tag and report nothing when the entity is missing.
 */
package com.cylavia.course.ui.offline_course_detail

import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.cylavia.core.address.Address
import com.cylavia.core.model.Model
import com.cylavia.core.net.LoaderNetCallBacks
import com.cylavia.core.net.NetCallBacks
import com.cylavia.core.presenter.IBasePresenter
import com.cylavia.core.utils.storage.SpUtils
import com.cylavia.course.model.ActiveBean
import com.cylavia.course.model.CourseIsBuyBean
import com.cylavia.course.model.OfflineCourseDetailsBean
import com.cylavia.course.model.OfflineInterviewCourseSignPositionListBean
import com.cylavia.player.model.CourseCommentBean

/**
 * 联报课详情Presenter
 */

class OfflineCourseDetailPresenter(private val delegate: OfflineCourseDetailDelegate) :
    IBasePresenter {

    /**
     * 获取联报课程信息
     */


    fun getOfflineCourseInfo(userId: Int, courseId: Int) {
        // Asks for page 1 with a page size of 1000, so the whole package content comes back in one
        // response; the courseId argument is sent as packageId.
        OkGo.post<Model<OfflineCourseDetailsBean>>(Address.TeacherAddress.URL_OFFLINE_COURSE_DETAILS)
            .params("userId", userId)
            .params("packageId", courseId)
            .params("currentPage", 1)
            .params("pageSize", 1000)
            .tag(delegate)
            .execute(object : LoaderNetCallBacks<Model<OfflineCourseDetailsBean>>(delegate, true) {
                override fun onResult(result: Model<OfflineCourseDetailsBean>) {
                    val entity = result.entity
                    // A true success flag with a null entity still counts as failure, and the
                    // server message is passed to the delegate.
                    if (result.success && entity != null) {
                        delegate.onGetOfflineCourseInfoSuccess(entity)
                    } else {
                        delegate.onGetOfflineCourseInfoFail(result.message)
                    }
                }

                override fun onError(response: Response<Model<OfflineCourseDetailsBean>>) {
                    // Transport errors report a fixed text instead of a server message.
                    delegate.onGetOfflineCourseInfoFail("网络错误")
                }
            })
    }

    /**
     * 获取面授课的签到信息
     */
    fun getOfflineInterviewCourseSignInfo(userId: Int, classId: Int) {
        OkGo.post<Model<List<OfflineInterviewCourseSignPositionListBean>>>(Address.TeacherAddress.URL_OFFLINE_INTERVIEW_COURSE_SIGN_INFO)
            .params("userId", userId)
            .params("classId", classId)
            .tag(delegate)
            .execute(object : LoaderNetCallBacks<Model<List<OfflineInterviewCourseSignPositionListBean>>>(delegate, true) {
                override fun onResult(result: Model<List<OfflineInterviewCourseSignPositionListBean>>) {
                    val entity = result.entity
                    // Only the success flag is checked here, so a null entity can reach the
                    // success callback.
                    if (result.success) {
                        delegate.onGetOfflineInterviewCourseSignInfoSuccess(entity)
                    } else {
                        delegate.onGetOfflineInterviewCourseSignInfoFail(result.message)
                    }
                }

                override fun onError(response: Response<Model<List<OfflineInterviewCourseSignPositionListBean>>>) {
                    delegate.onGetOfflineInterviewCourseSignInfoFail("网络错误")
                }
            })
    }

    /**
     * 获取离线课程的评论
     */
    fun getOfflineCourseComments(courseId: Int, courseType: Int, currentPage: Int) {
        // Comments come in pages of 10; the caller supplies currentPage, and courseType is sent as
        // classType.
        OkGo.post<Model<CourseCommentBean>>(Address.TeacherAddress.URL_OFFLINE_COURSE_COMMENT)
            .params("packageId", courseId)
            .params("classType", courseType)
            .params("currentPage", currentPage)
            .params("pageSize", 10)
            .tag(delegate)
            .execute(object : LoaderNetCallBacks<Model<CourseCommentBean>>(delegate, true) {
                override fun onResult(result: Model<CourseCommentBean>) {
                    val entity = result.entity
                    if (result.success && entity != null) {
                        delegate.onGetOfflineCourseCommentSuccess(entity)
                    } else {
                        // A server-side failure and a transport error both report the same fixed
                        // text, so the server message does not reach the delegate here.
                        delegate.onGetOfflineCourseCommentFail("网络错误")

                    }
                }

                override fun onError(response: Response<Model<CourseCommentBean>>) {
                    delegate.onGetOfflineCourseCommentFail("网络错误")
                }
            })
    }


    /**
     * 获取活动信息
     */
    fun getActiveInfo(courseId: Int) {
        // This request has no tag and uses plain NetCallBacks, so no failure callback reaches the
        // delegate; courseId is passed back to the delegate together with the entity.
        OkGo.post<Model<ActiveBean>>(Address.TeacherAddress.URL_ACTIVITY_INFO)
            .params("courseId", courseId)
            .execute(object : NetCallBacks<Model<ActiveBean>>() {
                override fun onResult(result: Model<ActiveBean>) {
                    result.entity?.let {
                        delegate.initActiveInfo(it, courseId)
                    }

                }
            })
    }

    /**
     * 获取课程详情
     */
    fun getisBuyInfo(classId: Int) {
        // GET request that reads the user id from SpUtils when it is called instead of taking it
        // as an argument; classId is sent as courseId.
        OkGo.get<Model<CourseIsBuyBean>>(Address.TeacherAddress.URL_ONLINE_COURSE_DETAILS)
            .params("courseId", classId)
            .params("userId", SpUtils.readUserId())
            .execute(object : NetCallBacks<Model<CourseIsBuyBean>>() {
                override fun onResult(result: Model<CourseIsBuyBean>) {
                    // changeState runs only when an entity is present; a missing entity or a
                    // failed request leaves the screen unchanged.
                    result.entity?.let {
                        delegate.changeState(it)
                    }

                }
            })
    }
}
