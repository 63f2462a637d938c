/*
 * Sends the address form from the edit screen to the server and reports the outcome back to that
 * screen. saveUserAddress posts one address. When the caller asked for it, it then chains
 * setUserAddressDefault so that the returned address id is marked as default before success is
 * reported. saveUserOfflineCourseAddress posts a separate, text-based offline-course address. Each
 * request is tagged with the delegate, and each path ends by calling onAddressModSuccess or
 * onAddressModFail on it.
 */
package com.cylavia.login.ui.address

import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.cylavia.core.address.Address.TeacherAddress
import com.cylavia.core.model.Model
import com.cylavia.core.net.LoaderNetCallBacks
import com.cylavia.core.presenter.IBasePresenter

class UserAddressEditPresenter(val delegate: UserAddressEditDelegate) : IBasePresenter {
    /**
     * 修改和创建 地址
     *
     * @param userId
     * @param receiver
     * @param mobile
     * @param provinceId
     * @param cityId
     * @param townId
     * @param detailAddress
     */
    fun saveUserAddress(
        userId: Int,
        receiver: String,
        mobile: String,
        provinceId: Int?,
        cityId: Int?,
        townId: Int?,
        detailAddress: String,
        setDefault: Boolean,
        preAddressId: Int? = null,
    ) {
        // A null region id is sent as 0. For example, provinceId = null, cityId = 5 posts
        // provinceId=0 and cityId=5.
        val request = OkGo.post<Model<Int>>(TeacherAddress.URL_USER_ADDRESS_MOD)
            .params("userId", userId)
            .params("receiver", receiver)
            .params("mobile", mobile)
            .params("provinceId", provinceId ?: 0)
            .params("cityId", cityId ?: 0)
            .params("townId", townId ?: 0)
            .params("address", detailAddress)
        // Both null and 0 leave the "id" parameter out, so the request carries no existing address
        // id. Only a positive or negative preAddressId is sent.
        if (preAddressId != null && preAddressId != 0) {
            request.params("id", preAddressId)
        }
        // Tagging with the delegate lets OkGo find or cancel these requests by that tag.
        request.tag(delegate)
            .execute(object : LoaderNetCallBacks<Model<Int>>(delegate, true) {

                // entity is read as the id of the saved address. If it is null, 0 is passed on, so
                // the default request is posted with id=0.
                override fun onResult(result: Model<Int>) {
                    if (setDefault) {
                        setUserAddressDefault(userId, result.entity ?: 0)
                    } else {
                        delegate.onAddressModSuccess()
                    }
                }

                // Every error gets the same fixed message, whatever the response holds.
                override fun onError(response: Response<Model<Int>>?) {
                    delegate.onAddressModFail("网络错误")
                }

            })
    }
    
    /**
     * 线下课程修改和创建 地址
     *
     * @param studentId
     * @param province
     * @param city
     * @param district
     * @param address
     */
    fun saveUserOfflineCourseAddress(
        studentId: Int,
        province: String?,
        city: String?,
        district: String?,
        address: String?,
        name: String,
        phone: String,
    ) {
        // studentId is posted as "id". The nullable region and address strings are passed to
        // params unchanged.
        OkGo.post<Any?>(TeacherAddress.URL_OFFLINE_COURSE_ADDRESS_EDIT)
            .params("id", studentId)
            .params("province", province)
            .params("city", city)
            .params("district", district)
            .params("address", address)
            .params("name", name)
            .params("phone", phone)
            .tag(delegate)
            .execute(object : LoaderNetCallBacks<Any?>(delegate, true) {
                override fun onResult(result: Any?) {
                    delegate.onAddressModSuccess()
                }

                override fun onError(response: Response<Any?>?) {
                    delegate.onAddressModFail("网络错误")
                }

            })
    }

    /**
     * This is the second step of saveUserAddress. If it fails, onAddressModFail is still reported
     * even though the first request has already succeeded.
     */
    internal fun setUserAddressDefault(userId: Int, addressId: Int) {
        OkGo.post<Model<Any>>(TeacherAddress.URL_USER_ADDRESS_SET_DEFAULT)
            .params("userId", userId)
            .params("id", addressId)
            .tag(delegate)
            .execute(object : LoaderNetCallBacks<Model<Any>>(delegate, true) {
                override fun onResult(result: Model<Any>) {
                    delegate.onAddressModSuccess()
                }

                override fun onError(response: Response<Model<Any>>?) {
                    delegate.onAddressModFail("网络错误")
                }
            })
    }
}
