/*
 * Loads one reckon test for ReckonTestDetailDelegate by posting the user id and the test id to the
 * reckon test list endpoint. Each request callback is forwarded to a matching delegate method:
 * start shows the spinner, a usable result passes the first list entry with the server time, a bad
 * result or network error reports failure, and finish stops the spinner.
 */
package com.cylavia.ui.reckon_test

import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.lzy.okgo.request.base.Request
import com.cylavia.core.address.Address
import com.cylavia.core.model.Model
import com.cylavia.core.net.NetCallBacks
import com.cylavia.core.presenter.IBasePresenter
import com.cylavia.model.ReckonTestListBean

class ReckonTestDetailPresenter constructor(private val delegate: ReckonTestDetailDelegate) :
    IBasePresenter {

    fun getReckonTestDetailData(userId: Int, reckonTestId: Int) {
        OkGo.post<Model<ReckonTestListBean>>(Address.PracticeAddress.URL_RECKON_TEST_LIST)
            .tag(delegate)
            .params("userId", userId)
            .params("id", reckonTestId)
            .execute(object : NetCallBacks<Model<ReckonTestListBean>>() {
                override fun onStart(request: Request<Model<ReckonTestListBean>, out Request<Any, Request<*, *>>>) {
                    delegate.onGetReckonTestDataStart()
                }

                override fun onResult(result: Model<ReckonTestListBean>) {
                    val list = result.entity?.pageInfo?.list
                    val currentTime = result.entity?.systemTime
                    // All four checks must pass. A missing list, an empty list or a missing
                    // systemTime counts as failure and shows the server's message.
                    if (result.success && list != null && currentTime != null && list.isNotEmpty()) {
                        delegate.onGetReckonTestDataSuccess(list.first(), currentTime)
                    } else {
                        delegate.onGetReckonTestDataFail(result.message)
                    }
                }

                override fun onError(response: Response<Model<ReckonTestListBean>>?) {
                    delegate.onGetReckonTestDataFail("网络错误")
                }

                override fun onFinish() {
                    delegate.onGetReckonTestDataFinish()
                }
            })
    }

}
