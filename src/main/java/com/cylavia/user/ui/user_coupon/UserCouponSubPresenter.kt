/*
 * Fetches one page of coupons for a given user and status by POST and passes them to
 * UserCouponSubFragment. Each request is tagged with the fragment. isRefresh is handed unchanged
 * to both the success and the error callbacks.
 */
package com.cylavia.user.ui.user_coupon

import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.cylavia.core.address.Address
import com.cylavia.core.model.Model
import com.cylavia.core.net.NetCallBacks
import com.cylavia.core.presenter.IBasePresenter
import com.cylavia.user.model.UserCouponInfoBean

class UserCouponSubPresenter(private val delegate: UserCouponSubFragment) : IBasePresenter {
    fun getUserCouponSubData(userId: Int, status: Int, currentPage: Int, isRefresh: Boolean) {
        // The status is the fragment's coupon type, 1, 2 or 3 from its constants, and the page
        // size is fixed at 10.
        OkGo.post<Model<List<UserCouponInfoBean>>>(Address.TeacherAddress.URL_USER_COUPON)
            .params("userId", userId)
            .params("status", status)
            .params("pageSize", 10)
            .params("currentPage", currentPage)
            .tag(delegate)
            .execute(object : NetCallBacks<Model<List<UserCouponInfoBean>>>() {
                override fun onResult(result: Model<List<UserCouponInfoBean>>) {
                    // The entity is used directly as the page's list, so a null entity reaches
                    // onGetDataSuccess as null.
                    delegate.onGetDataSuccess(result.entity,isRefresh)
                }

                override fun onError(response: Response<Model<List<UserCouponInfoBean>>>?) {
                    // Failure passes only isRefresh on; the response is not inspected.
                    delegate.onGetDataFail(isRefresh)

                }


            })


    }
}
