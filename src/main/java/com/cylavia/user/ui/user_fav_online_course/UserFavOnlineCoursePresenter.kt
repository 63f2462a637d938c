/*
 * Fetches one page of the user's favourite online courses and hands it to the delegate. Before
 * handing it over, it copies display fields from each item's nested course object onto the item
 * itself. The request is a POST with the user id, page number, an empty sellType and a fixed page
 * size. Success and error both pass isRefresh back so the delegate can decide how to apply the
 * result.
 */
package com.cylavia.user.ui.user_fav_online_course

import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.cylavia.core.address.Address
import com.cylavia.core.model.Model
import com.cylavia.core.net.NetCallBacks
import com.cylavia.core.presenter.IBasePresenter
import com.cylavia.course.model.OnlineCourseListBean

class UserFavOnlineCoursePresenter(private val delegate: UserFavOnlineCourseDelegate) :
    IBasePresenter {
    fun getUserFavOnlineCourseData(userId: Int, currentPage: Int, isRefresh: Boolean) {
        OkGo.post<Model<OnlineCourseListBean>>(Address.TeacherAddress.URL_USER_FAV_ONLINE_COURSE)
            .params("userId", userId)
            .params("currentPage", currentPage)
            .params("sellType", "")
            .params("pageSize", 10)
            .execute(object : NetCallBacks<Model<OnlineCourseListBean>>() {
                override fun onResult(result: Model<OnlineCourseListBean>) {
                    // A missing entity or list gives null, and that null is still passed to
                    // onGetDataSuccess.
                    val courseList = result.entity?.favouriteCourses
                    courseList?.forEach {
                        // When courese is null, the price becomes null and both counts fall back
                        // to 0.
                        it.currentprice = it.courese?.currentprice
                        it.pageBuycount = it.courese?.pageBuycount ?: 0
                        it.buycount = it.courese?.buycount ?: 0
                        // Tags are copied only when courese is present; otherwise the item's own
                        // tag values stay as they were.
                        it.courese?.let { courese ->
                            it.tagsone = courese.tagsone
                            it.tagstwo = courese.tagstwo
                            it.tagsthree = courese.tagsthree
                        }
                    }
                    delegate.onGetDataSuccess(courseList, isRefresh)
                }

                override fun onError(response: Response<Model<OnlineCourseListBean>>) {
                    // Errors carry only the refresh flag back; the response itself is not
                    // inspected.
                    delegate.onGetDataFail(isRefresh)
                }
            })
    }
}
