/*
 * Handles the two buttons of the interview sign-up dialog: cancel just closes it, and submit opens
 * the order detail page for the chosen item's student id.
 */
package com.cylavia.course.ui.offline_course_detail

import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.course.model.OfflineInterviewCourseSignPositionListBean
import com.cylavia.course.ui.offline_course_order_detail.OfflineCourseOrderDetailDelegate
import com.cylavia.course.ui.view.CustomGoSignInterviewDialog

class SignInterviewButtonListener(private val signInterviewDialog: CustomGoSignInterviewDialog, private val delegate: OfflineCourseDetailDelegate) : CustomGoSignInterviewDialog.OnButtonClickListener {

    override fun onCancelClick() {
        signInterviewDialog.dismiss()
    }

    override fun onSubmitClick(item: OfflineInterviewCourseSignPositionListBean) {
        try {
            delegate.start(OfflineCourseOrderDetailDelegate.newInstance(item.studentId))
        } catch (e: Exception) {
            ToastUtils.showToast("请到“我的”-“我的班级”查看")
        }
        // Dismissed after the start attempt, so the dialog closes whether the page opened or the
        // toast fallback ran.
        signInterviewDialog.dismiss()
    }
}
