/*
 * Issues the address-list requests for the manage screen: fetch, set default and delete. Each
 * posts userId, the latter two also post the address id, and each is tagged with the delegate.
 * Each ends in a delegate callback specific to that request, and every failure carries the message
 * "网络错误". Only the fetch also sends "App-Version" and the sign stored under SpType.USER_SIGN.
 */
package com.cylavia.login.ui.address

import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.cylavia.core.address.Address.TeacherAddress
import com.cylavia.core.model.Model
import com.cylavia.core.net.LoaderNetCallBacks
import com.cylavia.core.presenter.IBasePresenter
import com.cylavia.core.utils.storage.SpType
import com.cylavia.core.utils.storage.SpUtils
import com.cylavia.login.model.UserAddressListBean

/**
 * The delegate is the manage screen, which both tags the requests and receives their results.
 */
class UserAddressManagePresenter(private val delegate: UserAddressManageDelegate) : IBasePresenter {
    fun getUserAddressData(userId: Int) {
        OkGo.post<Model<UserAddressListBean>>(TeacherAddress.URL_USER_ADDRESS)
            .params("userId", userId)
            .params("App-Version", "2.0.2")
            .params("sign", SpUtils.readString(SpType.USER_SIGN))
            .tag(delegate)
            .execute(object : LoaderNetCallBacks<Model<UserAddressListBean>>(delegate, true) {
                override fun onResult(result: Model<UserAddressListBean>) {
                    // A null entity gives a null list, which the delegate passes straight to its
                    // adapter.
                    delegate.onGetUserAddressSuccess(result.entity?.userAddressList)
                }

                override fun onError(response: Response<Model<UserAddressListBean>>?) {
                    delegate.onGetUserAddressFail("网络错误")
                }

            })
    }

    /**
     * This posts the same request as the edit presenter's setUserAddressDefault, but it reports to
     * the manage screen's default callbacks.
     */
    fun setUserAddressDefault(userId: Int, addressId: Int) {
        OkGo.post<Model<Any>>(TeacherAddress.URL_USER_ADDRESS_SET_DEFAULT)
            .params("userId", userId)
            .params("id", addressId)
            .tag(delegate)
            .execute(object : LoaderNetCallBacks<Model<Any>>(delegate, true) {
                override fun onResult(result: Model<Any>) {
                    delegate.onSetUserAddressDefaultSuccess()
                }

                override fun onError(response: Response<Model<Any>>?) {
                    delegate.onSetUserAddressDefaultFail("网络错误")
                }
            })
    }

    /**
     * 删除地址
     * @param userId
     * @param addressId
     */
    fun deleteUserAddress(userId: Int, addressId: Int) {
        // On success the delegate reloads the list, and on failure it shows a toast.
        OkGo.post<Model<Any>>(TeacherAddress.URL_USER_ADDRESS_DELETE)
            .params("userId", userId)
            .params("id", addressId)
            .tag(delegate)
            .execute(object : LoaderNetCallBacks<Model<Any>>(delegate, true) {
                override fun onResult(result: Model<Any>) {
                    // The success callback name differs from its failure counterpart,
                    // onDeleteUserAddressFail.
                    delegate.onDelegateUserAddressSuccess()
                }

                override fun onError(response: Response<Model<Any>>?) {
                    delegate.onDeleteUserAddressFail("网络错误")
                }
            })
    }
}
