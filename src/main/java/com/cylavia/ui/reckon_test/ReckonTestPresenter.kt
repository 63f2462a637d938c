/*
 * Loads the reckon tests shown by ReckonTestDelegate. It posts one request for page 1, with up to
 * 100 items, reckonState 0 and the user id. Loading UI is left to LoaderNetCallBacks, which is
 * built with the delegate and true. On success the server time is copied into each item before the
 * whole list is handed to the delegate.
 */
package com.cylavia.ui.reckon_test

import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.cylavia.core.address.Address
import com.cylavia.core.model.Model
import com.cylavia.core.net.LoaderNetCallBacks
import com.cylavia.core.presenter.IBasePresenter
import com.cylavia.model.ReckonTestListBean

class ReckonTestPresenter constructor(private val delegate: ReckonTestDelegate) : IBasePresenter {

    fun getReckonTestData(userId: Int) {
        OkGo.post<Model<ReckonTestListBean>>(Address.PracticeAddress.URL_RECKON_TEST_LIST)
            .tag(delegate)
            .params("reckonState", 0)
            .params("page",1)
            .params("limit", 100)
            .params("userId",userId)
            .execute(object : LoaderNetCallBacks<Model<ReckonTestListBean>>(delegate, true) {
                override fun onResult(result: Model<ReckonTestListBean>) {
                    val list = result.entity?.pageInfo?.list
                    // Unlike the detail presenter, an empty list still counts as success.
                    if (result.success && list != null) {
                        list.forEach {
                            // Each item gets the response's systemTime, or 0L when that field is
                            // missing.
                            it.systemTime = result.entity?.systemTime ?: 0L
                        }
                        delegate.onGetReckonTestDataSuccess(list)
                    } else {
                        delegate.onGetReckonTestDataFail(result.message)
                    }
                }

                override fun onError(response: Response<Model<ReckonTestListBean>>?) {
                    delegate.onGetReckonTestDataFail("网络错误")
                }
            })
    }

}
