/*
 * Callbacks that VideoHandlerPresenter uses to report the results of comment and course-detail
 * requests. The two course-info callbacks have empty default bodies, so implementers only need to
 * override them if they request course details.
 */
package com.cylavia.player.ui.video_play

import com.cylavia.player.model.CourseCommentBean
import com.cylavia.player.model.OnlineCourseDetailsBean

interface IVideoHandler {
    /**
     * 获取用户评论成功回调
     */
    fun onGetUserCommentsSuccess(courseComments: CourseCommentBean.CourseAssessListBean?,needExit: Boolean)

    /**
     * 获取用户评论失败回调
     */
    fun onGetUserCommentsFail(msg: String,needExit: Boolean)

    /**
     * 添加评论成功回调
     */
    fun onAddUserCommentSuccess()

    /**
     * 添加评论失败回调
     */
    fun onAddUserCommentFail(msg: String)

    /**
     * 获取课程信息请求成功
     */
    fun onGetOnlineCourseBookInfoSuccess(it: OnlineCourseDetailsBean.FKpointsBean.ChildKpointsBean){}

    /**
     * 获取课程信息请求失败
     */
    fun onGetOnlineCourseBookInfoFail(msg: String){}
}
