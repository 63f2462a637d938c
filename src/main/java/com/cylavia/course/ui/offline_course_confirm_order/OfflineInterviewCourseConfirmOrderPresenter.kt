/*
 * Sends the confirm-order screen's network requests as OkGo POSTs and reports each outcome to the
 * delegate given at construction. The four requests cover the user's addresses, the offline
 * interview course sign-up, the best coupon, and the price with an optional coupon. Each method
 * builds its parameters, tags the request with the delegate, and runs a LoaderNetCallBacks that
 * calls the matching delegate Success or Fail method. No state is kept between calls, so the
 * methods can be called in any order, and every failure passes the same fixed message.
 */
package com.cylavia.course.ui.offline_course_confirm_order

import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.cylavia.core.address.Address
import com.cylavia.core.model.Model
import com.cylavia.core.net.LoaderNetCallBacks
import com.cylavia.core.presenter.IBasePresenter
import com.cylavia.core.utils.storage.SpType
import com.cylavia.core.utils.storage.SpUtils
import com.cylavia.course.model.OnlineCourseCouponBean
import com.cylavia.course.model.OnlineCoursePriceBean
import com.cylavia.login.model.UserAddressListBean

class OfflineInterviewCourseConfirmOrderPresenter(
        private val delegate: OfflineInterviewCourseConfirmOrderDelegate) : IBasePresenter {

    fun getUserAddressData(userId: Int) {
        // The sign is read from SpUtils each time this runs, so the request uses whatever value is
        // stored at that moment.
        OkGo.post<Model<UserAddressListBean>>(Address.TeacherAddress.URL_USER_ADDRESS)
                .params("userId", userId)
                .params("App-Version","2.0.2")
                .params("sign", SpUtils.readString(SpType.USER_SIGN))
                .tag(delegate)
                .execute(object : LoaderNetCallBacks<Model<UserAddressListBean>>(delegate, true) {
                    override fun onResult(userAddressListBeanModel: Model<UserAddressListBean>) {
                        // When the response has no entity, the delegate receives null rather than
                        // an empty list.
                        delegate.onGetUserAddressSuccess(userAddressListBeanModel.entity?.userAddressList)
                    }

                    override fun onError(response: Response<Model<UserAddressListBean>>) {
                        delegate.onGetUserAddressFail("网络错误")
                    }
                })
    }

    fun signUpOfflineInterviewCourse(userId: Int, courseId: Int, subCourseId: Int, selectedPositionId: Int, selectedAddressId: Int, score: Double, rank: Int, sex: String, selectedLocationId: Int, remarks: String, recommendId: Int, mChooseCouponId: String) {


        // The recommender id is sent only when it is positive. With recommendId 0 the field is
        // left out of the request, and with 15 it is sent as "15".
        val map = HashMap<String, String>()
        if (recommendId > 0) {
            map["recommendSysUserId"] = recommendId.toString()
        }

        // Most values go out as given, so an empty coupon id or empty remarks are still sent as
        // empty parameters. quarter and requestFrom are fixed constants.
        OkGo.post<Model<String>>(Address.TeacherAddress.URL_OFFLINE_INTERVIEW_COURSE_SIGN_UP)
                .params("userId", userId)
                .params("packageId", courseId)
                .params("classId", subCourseId)
                .params("postId", selectedPositionId)
                .params("addressId", selectedAddressId)
                .params("score", score)
                .params("ranking", rank)
                .params("sex", sex)
                .params("quarter", "需要")
                .params("trainingPlace", selectedLocationId)
                .params("studentRemarks", remarks)
                .params("couponCode", mChooseCouponId)
                .params("requestFrom", "Android_TEA")
                .params(map)
                .tag(delegate)
                .execute(object : LoaderNetCallBacks<Model<String>>(delegate, true) {
                    override fun onResult(result: Model<String>) {
                        // The whole Model is handed over, so the delegate must check its success
                        // flag itself.
                        delegate.onSignUpOfflineInterviewCourseSuccess(result);
                    }

                    override fun onError(response: Response<Model<String>>) {
                        delegate.onSignUpOfflineInterviewCourseFail("网络错误")
                    }
                })
    }

    fun queryBestCoupon(userId: Int, courseId: Int) {
        // This uses the same coupon query, with the same fixed paging values, as
        // VoucherInterviewWriteActivity.
        OkGo.post<Model<OnlineCourseCouponBean>>(Address.TeacherAddress.URL_ONLINE_COURSE_QUERY_BEST_COUPON)
                .params("dataType", "CLASS")
                .params("userId", userId)
                .params("dataId", courseId)
                .params("type", 1)
                .params("pageSize", 1)
                .params("currentPage", 1)
                .tag(delegate)
                .execute(object : LoaderNetCallBacks<Model<OnlineCourseCouponBean>>(delegate, true) {
                    override fun onResult(result: Model<OnlineCourseCouponBean>) {
                        // The list may be null. The outer success flag is passed alongside it, so
                        // callers can tell a failed query from an empty one.
                        delegate.onQueryBestCouponSuccess(result.success, result.entity?.availableCouponList);
                    }

                    override fun onError(response: Response<Model<OnlineCourseCouponBean>>) {
                        delegate.onQueryBestCouponFail("网络错误")
                    }
                })
    }

    /**
     * couponId defaults to an empty string, which is still sent as couponCode.
     */
    fun queryCoursePrice(userId: Int, courseId: Int, couponId: String = "") {
        OkGo.post<Model<OnlineCoursePriceBean>>(Address.TeacherAddress.GET_INTERE_WRITE_PRICE)
                .params("userId", userId)
                .params("classId", courseId)
                .params("couponCode", couponId)
                .tag(delegate)
                .execute(object : LoaderNetCallBacks<Model<OnlineCoursePriceBean>>(delegate, true) {
                    override fun onResult(result: Model<OnlineCoursePriceBean>) {
                        val beanModel = result.entity
                        var mIsQuerySuccess = false
                        // The query counts as successful only when the outer flag, a non-null
                        // entity and the entity's own flag all hold. For example, outer true with
                        // inner false gives false.
                        if (result.success && beanModel != null && beanModel.success) {
                            mIsQuerySuccess = true
                        }
                        // The bean is passed even when the flag is false, and it can be null.
                        delegate.onQueryCoursePriceSuccess(mIsQuerySuccess, beanModel)
                    }

                    override fun onError(response: Response<Model<OnlineCoursePriceBean>>) {
                        delegate.onQueryCoursePriceFail("网络错误")
                    }
                })

    }
}
