/*
 * Routes the choices made in the offline course choose dialog to pages started from the wrapped
 * detail delegate. Choosing a sub course saves it on the delegate and asks for a refresh. When the
 * sub course info arrives, the dialog closes and a written-exam or interview confirm order page is
 * force-started. The other callbacks open gift course, gift book, order detail or online course
 * pages from the same delegate, most of them after dismissing the dialog.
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

class InitCommonViewChooseListener(private val delegate: OfflineCourseDetailDelegate, private val chooseDialog: OfflineCourseDetailChooseDialog) : OfflineCourseDetailChooseDialog.OnOfflineCourseDetailChooseListener {

    override fun onOfflineCourseDetailChooseCourses(selectedSubCourse: OfflineCourseDetailsContentBean) {
        // Reads the selection stored by onOfflineCourseDetailChoose rather than the argument, and
        // does nothing until a sub course has been chosen.
        val currentSubCourse = delegate.mSelectedSubCourse ?: return
        delegate.start(OfflineCourseDetailGiftCourseDelegate.newInstance(currentSubCourse))
    }

    override fun onGetSubOfflineCourseInfoSuccess(subOfflineCourseInfo: OfflineCourseDetailsSubBean, subCourseDetails: OfflineCourseDetailsContentBean) {
        chooseDialog.dismiss()
        // True when either material string has a non-whitespace character; for example material0 =
        // "  " and material1 = null gives false, while material0 = "a" gives true.
        val isExistData =
            (subCourseDetails.material0?.isNotBlank() == true || subCourseDetails.material1?.isNotBlank() == true)
        // Type 1 opens the written-exam order page; every other value, 0 included, falls through
        // to the interview order page.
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
        // Stored before the refresh so that a later gift course request reads this sub course from
        // the delegate.
        delegate.mSelectedSubCourse = selectedSubCourse
        delegate.refreshSubCourseInfo()
    }

    override fun onViewSubOfflineCourseOrder(studentId: Int) {
        chooseDialog.dismiss()
        // If creating or starting the order detail page throws, the user gets a toast pointing to
        // the class list under their own account instead.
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
        // A bought sub course opens its online detail page by id; otherwise a confirm order page
        // is started with the id, names and price.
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
