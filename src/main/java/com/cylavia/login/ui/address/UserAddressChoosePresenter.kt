/*
 * Loads the user's addresses with a POST that sends the user id, a fixed app version and the
 * stored sign. On success it hands the entity's list, possibly null, to the delegate. On failure
 * it passes a fixed network-error message instead. The request is tagged with the delegate.
 */
package com.cylavia.login.ui.address

import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.cylavia.core.address.Address
import com.cylavia.core.model.Model
import com.cylavia.core.net.LoaderNetCallBacks
import com.cylavia.core.presenter.IBasePresenter
import com.cylavia.core.utils.storage.SpType
import com.cylavia.core.utils.storage.SpUtils
import com.cylavia.login.model.UserAddressListBean

class UserAddressChoosePresenter(private val delegate: UserAddressChooseDelegate):IBasePresenter {
	fun getUserAddressData(userId:Int) {
		OkGo.post<Model<UserAddressListBean>>(Address.TeacherAddress.URL_USER_ADDRESS)
				.params("userId",userId)
				.params("App-Version", "2.0.2").params(
					"sign", SpUtils.readString(SpType.USER_SIGN)).tag(delegate).execute(object :LoaderNetCallBacks<Model<UserAddressListBean>>(delegate, true){
					override fun onResult(result: Model<UserAddressListBean>) {
						// A missing entity gives null here, which makes the delegate empty its
						// list.
						val userAddressList = result.entity?.userAddressList
						delegate.onGetUserAddressSuccess(userAddressList)
					}

					override fun onError(response: Response<Model<UserAddressListBean>>?) {
						delegate.onGetUserAddressFail("网络错误")
					}
				})
	}

}
