/*
 * Forwards callbacks from the offline course choose dialog to the detail delegate, acting the same
 * way as InitCommonViewChooseListener. A chosen sub course is saved on the delegate and a refresh
 * is requested. Once the sub course info comes back, the dialog closes and a written-exam or
 * interview confirm order page is force-started. The remaining callbacks open gift courses, gift
 * books, an order detail page or an online course page.
 */
package com.cylavia.course.ui.offline_course_detail

import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.course.model.OfflineCourseDetailsContentBean
import com.cylavia.course.model.OfflineCourseDetailsSubBean
import com.cylavia.course.ui.offline_course_confirm_order.OfflineInterviewCourseConfirmOrderDelegate
import com.cylavia.course.ui.offline_course_confirm_order.OfflineWriteCourseConfirmOrderDelegate
import com.cylavia.course.ui.offline_course_order_detail.OfflineCourseOrderDetailDelegate
import com.cylavia.course.ui.online_course_confirm_order.OnlineCourseConfirmOrderDelegate
import com.cylavia.course.ui.online_course_detail.OnlineCourseDetailDelegate

class RefreshSubCourseInfoChooseListener(private val delegate: OfflineCourseDetailDelegate, private val chooseDialog: OfflineCourseDetailChooseDialog) : OfflineCourseDetailChooseDialog.OnOfflineCourseDetailChooseListener {

    override fun onOfflineCourseDetailChooseCourses(selectedSubCourse: OfflineCourseDetailsContentBean) {
        // Uses the sub course the delegate already holds, not the argument; with none stored yet,
        // the tap is ignored.
        val currentSubCourse = delegate.mSelectedSubCourse ?: return
        delegate.start(OfflineCourseDetailGiftCourseDelegate.newInstance(currentSubCourse))
    }

    override fun onGetSubOfflineCourseInfoSuccess(subOfflineCourseInfo: OfflineCourseDetailsSubBean, subCourseDetails: OfflineCourseDetailsContentBean) {
        chooseDialog.dismiss()
        // Either material being non-blank is enough: material0 = "notes" with material1 = null
        // gives true, and both null or blank gives false.
        val isExistData =
            (subCourseDetails.material0?.isNotBlank() == true || subCourseDetails.material1?.isNotBlank() == true)
        // Only type 1 is the written-exam class; any other type goes to the interview order page.
        if (subOfflineCourseInfo.classInfo.type == 1) {
            //笔试班
            delegate.forceStart(
                OfflineWriteCourseConfirmOrderDelegate.newInstance(
                    delegate.mCourseId,
                    subOfflineCourseInfo,
                    isExistData
                )
            )
        } else {
            //面试班
            delegate.forceStart(
                OfflineInterviewCourseConfirmOrderDelegate.newInstance(
                    delegate.mCourseId,
                    subOfflineCourseInfo,
                    isExistData
                )
            )
        }
    }

    override fun onOfflineCourseDetailChooseBooks(books: ArrayList<String>) {
        delegate.start(OfflineCourseDetailGiftBookDelegate.newInstance(books))
    }

    override fun onOfflineCourseDetailChoose(selectedSubCourse: OfflineCourseDetailsContentBean) {
        // Saved first so the gift course callback can read it from the delegate afterwards.
        delegate.mSelectedSubCourse = selectedSubCourse
        delegate.refreshSubCourseInfo()
    }

    override fun onViewSubOfflineCourseOrder(studentId: Int) {
        chooseDialog.dismiss()
        // The dialog is already closed, so a failure here falls back to a toast that points the
        // user to their own class list.
        try {
            delegate.start(OfflineCourseOrderDetailDelegate.newInstance(studentId))
        } catch (e: Exception) {
            ToastUtils.showToast("请到“我的”-“我的班级”查看")
        }
    }

    override fun onOfflineCourseIsBuy(
        selectedSubCourse: OfflineCourseDetailsContentBean,
        isBuy: Boolean
    ) {
        // The dialog closes in both branches; the flag only picks between the online detail page
        // and a new confirm order for this sub course.
        if (isBuy) {
            chooseDialog.dismiss()
            delegate.start(OnlineCourseDetailDelegate.newInstance(selectedSubCourse.id))
        } else {
            chooseDialog.dismiss()
            delegate.start(
                OnlineCourseConfirmOrderDelegate.newInstance(
                    selectedSubCourse.id,
                    selectedSubCourse.names,
                    selectedSubCourse.price,
                    "",
                    false
                )
            )
        }
    }

}
