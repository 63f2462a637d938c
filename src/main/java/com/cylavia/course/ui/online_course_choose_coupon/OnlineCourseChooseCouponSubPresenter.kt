/*
 * Fetches one page of a course's coupons with an OkGo POST and returns the result to the owning
 * fragment. The request always sends dataType "COURSE" and a page size of 10. The type parameter
 * asks for usable (1) or unusable (2) coupons. The response entity carries both lists, and
 * onResult picks the one that matches couponType before passing it on.
 */
package com.cylavia.course.ui.online_course_choose_coupon

import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.cylavia.core.address.Address
import com.cylavia.core.model.Model
import com.cylavia.core.net.NetCallBacks
import com.cylavia.core.presenter.IBasePresenter
import com.cylavia.course.model.OnlineCourseCouponBean

/**
 * Description: 在线课程选择优惠券
 */
class OnlineCourseChooseCouponSubPresenter(val delegate: OnlineCourseChooseCouponSubFragment) : IBasePresenter {

    fun queryOnlineCourseChooseCouponData(userId: Int,
                                          courseId: Int,
                                          couponType: Int,
                                          currentPage: Int,
                                          isRefresh: Boolean) {
        /*
        入参描述
        dataType = "COURSE"；
        type：查询数据类型(1：可用的；2：不可用的)
         */
        OkGo.post<Model<OnlineCourseCouponBean>>(Address.TeacherAddress.URL_ONLINE_COURSE_QUERY_BEST_COUPON)
                .params("dataType", "COURSE")
                .params("userId", userId)
                .params("dataId", courseId)
                .params("type", couponType)
                .params("pageSize", 10)
                .params("currentPage", currentPage)
                .tag(delegate)
                .execute(object : NetCallBacks<Model<OnlineCourseCouponBean>>() {
                    override fun onResult(result: Model<OnlineCourseCouponBean>) {
                        // If entity is null, data is null and is still passed to onGetDataSuccess
                        // along with isRefresh.
                        val data = if (couponType == OnlineCourseChooseCouponSubFragment.TYPE_COUPON_ENABLE) {
                            result.entity?.availableCouponList
                        } else {
                            result.entity?.unavailableCouponList
                        }

                        delegate.onGetDataSuccess(data, isRefresh)
                    }

                    override fun onError(response: Response<Model<OnlineCourseCouponBean>>) {
                        // A failure reports only isRefresh, so the fragment can tell a failed
                        // refresh from a failed load of the next page.
                        delegate.onGetDataFail(isRefresh)
                    }
                })
    }
}
