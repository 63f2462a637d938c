/*
 * Implemented by both teacher-detail pages, which pass themselves to the shared presenter, to
 * receive either the loaded teacher details or an error message.
 */
package com.cylavia.course.ui.course_teacher_detail

import com.cylavia.course.model.OfflineCourseTeacherDetailsBean

interface ICourseTeacherDetailIntroduceAndOnlineCourseHandler {
    /**
     * 获取老师信息以及在线课程成功
     */
    fun onGetCourseTeacherInfoAndOnlineCourseDataSuccess(data: OfflineCourseTeacherDetailsBean)

    /**
     * 获取老师信息以及在线课程失败
     */
    fun onGetCourseTeacherInfoAndOnlineCourseDataFail(msg: String)
}
