/*
 * Sends a video screen's network requests (read comments, post a comment, save replay progress,
 * load course details) and reports results back through the IVideoHandler it is given. Each
 * request is tagged with that handler. The comment and detail calls turn success, a server-side
 * failure and a network error into the matching success or fail callback. The replay record is
 * written both to local storage and to the server, and the server reply is ignored.
 */
package com.cylavia.player.ui.video_play

import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.cylavia.core.address.Address
import com.cylavia.core.model.Model
import com.cylavia.core.net.LoaderNetCallBacks
import com.cylavia.core.net.NetCallBacks
import com.cylavia.core.utils.storage.SpUtils
import com.cylavia.player.model.OnlineCourseCommentReviewBean
import com.cylavia.player.model.OnlineCourseDetailsBean

/**
 * The handler is both the OkGo request tag and the receiver of every result callback.
 */
class VideoHandlerPresenter(private val handler: IVideoHandler) {

    /**
     * 获取用户评论
     */
    fun getUserComment(
        userId: Int,
        courseId: Int,
        courseLiveId: Int,
        needExit: Boolean = false
    ) {
        // needExit is not sent to the server; it is only passed through to the callback so the
        // caller knows what to do afterwards.
        OkGo.post<Model<OnlineCourseCommentReviewBean>>(Address.TeacherAddress.URL_ONLINE_COURSE_QUERY_USER_COMMENT)
            .params("userId", userId)
            .params("courseId", courseId)
            .params("courseLiveId", courseLiveId)
            .tag(handler)
            .execute(object : LoaderNetCallBacks<Model<OnlineCourseCommentReviewBean>>(handler, true) {
                // A null entity, or an entity without courseAssess, still counts as success and
                // reports null to the handler.
                override fun onResult(result: Model<OnlineCourseCommentReviewBean>) {
                    val onlineCourseCommentReview = result.entity
                    val courseAssess = onlineCourseCommentReview?.courseAssess
                    handler.onGetUserCommentsSuccess(courseAssess,needExit)
                }

                // Any transport failure is reported with a fixed network-error message, not the
                // server's text.
                override fun onError(response: Response<Model<OnlineCourseCommentReviewBean>>?) {
                    handler.onGetUserCommentsFail("网络错误", needExit)
                }
            })
    }

    /**
     * 添加用户评论
     */
    fun addUserComment(
        userId: Int,
        courseId: Int,
        courseLiveId: Int,
        ratingScore: Int,
        content: String,
        courseName: String,
        courseLiveName: String,
        teacherId: Int
    ) {
        // The rating is doubled before sending, so a score of 4 is sent as 8; courseType is always
        // sent as 1.
        OkGo.post<Model<Any>>(Address.TeacherAddress.URL_ONLINE_COURSE_ADD_USER_COMMENT)
            .params("userId", userId)
            .params("courseId", courseId)
            .params("courseLiveId", courseLiveId)
            .params("ratingScore", ratingScore * 2)
            .params("content", content)
            .params("courseName", courseName)
            .params("courseLiveName", courseLiveName)
            .params("teacherId", teacherId)
            .params("courseType", 1)
            .tag(handler)
            .execute(object : LoaderNetCallBacks<Model<Any>>(handler, true) {

                // A reply that arrives but has success false is reported as a failure with the
                // server's message.
                override fun onResult(result: Model<Any>) {
                    //添加留言成功
                    if (result.success) {
                        handler.onAddUserCommentSuccess()

                    } else {
                        handler.onAddUserCommentFail(result.message)
                    }
                }

                // Network failures use the same fixed message as the comment query.
                override fun onError(response: Response<Model<Any>>?) {
                    handler.onAddUserCommentFail("网络错误")
                }
            })
    }

    /**
     * 存放点播记录
     * @param courseId 点播课程id
     * @param liveId 课时id
     * @param currentTime 已观看到的时间
     * @param allTime 视频总时长
     */
    fun addReplayRecord(userId: Int, courseId: Int, liveId: Int, currentTime: Long, allTime: Long) {
        // Stores "liveId_percent" locally; for liveId 7, currentTime 30 and allTime 120 this is
        // "7_25.0". If allTime is 0, the percent is 0.0, which avoids dividing by zero.
        SpUtils.putGoToPlayProgress("${liveId}_${if (allTime!=0L)(currentTime.toDouble()/allTime) * 100 else 0.0}")
        // The server call has no error handler and an empty onResult, so a failed upload is
        // silent; only the local progress above is guaranteed to be written.
        OkGo.post<Any>(Address.TeacherAddress.URL_ONLINE_COURSE_ADD_REPLAY_RECORD)
            .params("userId", userId)
            .params("courseId", courseId)
            .params("liveId", liveId)
            .params("time", currentTime)
            .params("allTime", allTime)
            .tag(handler)
            .execute(object : NetCallBacks<Any>() {
                override fun onResult(result: Any) {

                }

            })
    }

    /**
     * 获取录播课程详情
     */
    fun getOnlineCourseBookInfo(userId: Int, it: OnlineCourseDetailsBean.FKpointsBean.ChildKpointsBean){
        // Only the item's courseId is sent; the whole course is fetched so this item's watch time
        // can be looked up in it.
        OkGo.post<Model<OnlineCourseDetailsBean>>(Address.TeacherAddress.URL_ONLINE_COURSE_DETAILS)
            .params("userId", userId)
            .params("courseId", it.courseId)
            .tag(handler)
            .execute(object : LoaderNetCallBacks<Model<OnlineCourseDetailsBean>>(handler, true) {
                override fun onResult(result: Model<OnlineCourseDetailsBean>) {
                    val course = result.entity
                    // If success is false or the entity is missing, the handler's fail callback
                    // gets the server message.
                    if (result.success && course!=null) {
                        val fKpoints = course.fKpoints
                        // bean is the same object as the caller's item, so the loop below writes
                        // watchTime straight onto the object the caller passed in.
                        val bean: OnlineCourseDetailsBean.FKpointsBean.ChildKpointsBean = it
                        for (fKpointsBean in fKpoints) {
                            val childKpoints = fKpointsBean.childKpoints
                            for (childKpointsBean in childKpoints) {
                                // Matching is by id across every chapter. If no id matches,
                                // watchTime keeps its old value. If several match, the last one
                                // wins.
                                if (childKpointsBean.id == bean.id) {
                                    bean.watchTime = childKpointsBean.watchTime
                                }
                            }
                        }
                        // The caller receives its own item back, now updated with the server's
                        // watch time.
                        handler.onGetOnlineCourseBookInfoSuccess(it)
                    } else {
                        handler.onGetOnlineCourseBookInfoFail(result.message)
                    }
                }

                override fun onError(response: Response<Model<OnlineCourseDetailsBean>>?) {
                    handler.onGetOnlineCourseBookInfoFail("网络错误")
                }
            })
    }
}
