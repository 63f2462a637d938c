/*
 * Sends a user's error report about one question to the server and tells the owning delegate once
 * a response reaches the callback.
 */
package com.cylavia.testlib.ui.report_error

import com.lzy.okgo.OkGo
import com.cylavia.core.address.Address
import com.cylavia.core.model.Model
import com.cylavia.core.net.LoaderNetCallBacks
import com.cylavia.core.presenter.IBasePresenter
import com.cylavia.model.ReportErrorBean
import com.cylavia.ui.report_error.ReportErrorDelegate

class ReportErrorPresenter constructor(private val delegate: ReportErrorDelegate) : IBasePresenter {

    fun reportError(userId: Int, questionId: Int, content: String, recordType: Int) {

        // onReportSuccess is called for any result that reaches onResult, without checking the
        // result's success flag.
        OkGo.post<Model<ReportErrorBean>>(Address.PracticeAddress.URL_REPORT_ERROR)
            .tag(delegate)
            .params("userId", userId)
            .params(
                "attr1",
                recordType
            )
            .params("questionid", questionId)
            .params("content", content)
            .execute(object : LoaderNetCallBacks<Model<ReportErrorBean>>(delegate, true) {

                override fun onResult(result: Model<ReportErrorBean>) {
                    delegate.onReportSuccess()
                }
            })
    }

}
