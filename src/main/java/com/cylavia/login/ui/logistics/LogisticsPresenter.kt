/*
 * Fetches tracking entries for one bill code with an OkGo POST and reports the outcome to the
 * LogisticsDelegate that owns it.
 */
package com.cylavia.login.ui.logistics

import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.cylavia.core.address.Address
import com.cylavia.core.net.LoaderNetCallBacks
import com.cylavia.core.presenter.IBasePresenter
import com.cylavia.login.model.LogisticsBean

class LogisticsPresenter(private val delegate: LogisticsDelegate) : IBasePresenter {

    /**
     * 获取物流信息
     */
    fun getLogisticsData(logisticsCode: String) {
        OkGo.post<List<LogisticsBean>>(Address.TeacherAddress.URL_USER_LOGISTICS)
            .params("billCode", logisticsCode)
            .tag(delegate)
            .execute(object : LoaderNetCallBacks<List<LogisticsBean>>(delegate, true) {
                override fun onResult(result: List<LogisticsBean>) {
                    // The original code is passed back so the page can show it next to the status.
                    delegate.onGetLogisticsSuccess(logisticsCode, result)
                }

                override fun onError(response: Response<List<LogisticsBean>>?) {
                    // Any error gives the same fixed message, and the response is not inspected.
                    delegate.onGetLogisticsFail("网络错误")
                }

            })
    }
}
