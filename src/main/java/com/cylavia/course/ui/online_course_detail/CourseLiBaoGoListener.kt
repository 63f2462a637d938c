/*
 * Reacts to the go action of a CourseLiBaoDialog. It closes the dialog, picks the class option at
 * the chosen index from the course details, and pushes the order confirmation page for that option
 * onto the delegate's fragment stack.
 */
package com.cylavia.course.ui.online_course_detail

import com.cylavia.course.ui.online_course_confirm_order.OnlineCourseConfirmOrderDelegate
import com.cylavia.module.course.dialog.CourseLiBaoDialog
import com.cylavia.player.model.OnlineCourseDetailsBean
import me.yokeyword.fragmentation.ISupportFragment

class CourseLiBaoGoListener(private val dialog: CourseLiBaoDialog,
                            private val courseDetails: OnlineCourseDetailsBean,
                            private val delegate: OnlineCourseDetailDelegate,
                            private val courseInfo: OnlineCourseDetailsBean.CourseInfoBean,
                            private val courseImage: String
) : CourseLiBaoDialog.OnGoClickListener {

    override fun Go(index: Int) {
        // The dialog is closed before the order page opens.
        dialog.dismiss()
        // Both the id and the bean come from the same list entry, so an index outside
        // eduCourseClass throws before any page opens.
        val clamodeId = courseDetails.courseInfo.eduCourseClass[index].id
        val eduCourseClassBean = courseDetails.courseInfo.eduCourseClass[index]
        // The order page starts with no address chosen (-1). Data-post is on only when isDataPost
        // equals 1. The class id goes over as a string, so 12 becomes "12".
        delegate.start(OnlineCourseConfirmOrderDelegate
            .newInstance(
                courseId = delegate.mCourseId,
                courseName = courseInfo.name,
                coursePrice = courseInfo.currentprice,
                courseImage = courseImage,
                hasDataPost = courseInfo.isDataPost == 1,
                preAddressId = -1,
                liBaoBean = eduCourseClassBean,
                eduCourseClassId = clamodeId.toString()
            ) as ISupportFragment)
    }
}
