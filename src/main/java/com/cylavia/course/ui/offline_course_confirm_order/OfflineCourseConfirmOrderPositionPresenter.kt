/*
 * Loads one page of interview positions for a sub-course and reports the outcome back to its
 * fragment. A successful response hands the position list to onGetDataSuccess, and a failure calls
 * onGetDataFail. Both carry the isRefresh flag so the fragment knows whether to replace or extend
 * its list.
 */
package com.cylavia.course.ui.offline_course_confirm_order

import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.cylavia.core.address.Address
import com.cylavia.core.model.Model
import com.cylavia.core.net.NetCallBacks
import com.cylavia.core.presenter.IBasePresenter
import com.cylavia.course.model.OfflineCourseInterviewPositionListBean

class OfflineCourseConfirmOrderPositionPresenter(private val delegate: OfflineCourseConfirmOrderPositionDelegate) :
    IBasePresenter {

    fun getOfflineCourseConfirmOrderPositionData(
        userId: Int,
        subCourseId: Int,
        currentPage: Int,
        isRefresh: Boolean
    ) {
        // Pages have a fixed size of 10. The request is tagged with the fragment, so OkGo can
        // cancel it by that tag.
        OkGo.post<Model<OfflineCourseInterviewPositionListBean>>(Address.TeacherAddress.URL_OFFLINE_INTERVIEW_COURSE_POSITION)
            .params("userId", userId)
            .params("classId", subCourseId)
            .params("pageSize", 10)
            .params("currentPage", currentPage)
            .tag(delegate)
            .execute(object : NetCallBacks<Model<OfflineCourseInterviewPositionListBean>>() {
                override fun onResult(result: Model<OfflineCourseInterviewPositionListBean>) {
                    // If the entity or its list is null, null is passed straight through to
                    // onGetDataSuccess.
                    val data = result.entity?.classPostList
                    delegate.onGetDataSuccess(data, isRefresh)
                }

                override fun onError(response: Response<Model<OfflineCourseInterviewPositionListBean>>) {
                    delegate.onGetDataFail(isRefresh)
                }
            })
    }
}
