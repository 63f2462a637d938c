/*
 * Fetches one page of the user's course assessments by POST and hands the result to
 * UserCommentDelegate. Each request is tagged with the delegate. isRefresh is carried unchanged
 * into both callbacks so the fragment can tell a reload from a next-page load.
 */
package com.cylavia.user.ui.user_comment

import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.cylavia.core.address.Address
import com.cylavia.core.model.Model
import com.cylavia.core.net.NetCallBacks
import com.cylavia.core.presenter.IBasePresenter
import com.cylavia.player.model.CourseCommentBean

class UserCommentPresenter(private val delegate: UserCommentDelegate) : IBasePresenter {

    fun getUserCommentData(userId: Int, currentPage: Int, isRefresh: Boolean) {
        // The page size is fixed at 10, and currentPage is sent just as the base fragment gave it.
        OkGo.post<Model<CourseCommentBean>>(Address.TeacherAddress.URL_USER_COMMENTS)
            .params("userId", userId)
            .params("currentPage", currentPage)
            .params("pageSize", 10)
            .tag(delegate)
            .execute(object : NetCallBacks<Model<CourseCommentBean>>() {
                override fun onResult(result: Model<CourseCommentBean>) {
                    // If either the entity or its assessment list is null, null is what reaches
                    // onGetDataSuccess.
                    delegate.onGetDataSuccess(result.entity?.courseAssessList, isRefresh)
                }

                override fun onError(response: Response<Model<CourseCommentBean>>?) {
                    // Only isRefresh is passed on; the error response itself is not read.
                    delegate.onGetDataFail(isRefresh)

                }


            })




    }
}
