/*
 * Callbacks that a course-detail view implements to receive course info, comments and favourite
 * changes, mostly as success and failure pairs.
 */
package com.cylavia.course.ui.online_course_detail

import com.cylavia.course.model.ActiveBean
import com.cylavia.player.model.CourseCommentBean
import com.cylavia.player.model.OnlineCourseDetailsBean

interface IOnlineCourseDetailHandler {

    fun onGetOnlineCourseInfoSuccess(
        courseDetails: OnlineCourseDetailsBean,
        extraTag: Boolean = true
    )

    fun onGetOnlineCourseInfoFail(msg:String)

    fun onGetOnlineCourseCommentSuccess(commentsInfo:CourseCommentBean)

    fun onGetOnlineCourseCommentFail(msg:String)

    fun onChangeUerCourseFavSuccess(isFav:Boolean)

    fun onChangeUserCourseFavFail(msg:String)

    /**
     * This callback has an empty default body, so implementers may ignore activity info.
     */
    fun initActiveInfo(info:ActiveBean){}
}
