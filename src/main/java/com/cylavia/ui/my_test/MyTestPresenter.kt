/*
 * Builds and posts the test-history query for MyTestDelegate, then forwards the page or a failure
 * back to it with the same isRefresh flag.
 */
package com.cylavia.ui.my_test

import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.cylavia.core.address.Address
import com.cylavia.core.constant.Subject
import com.cylavia.core.model.Model
import com.cylavia.core.net.NetCallBacks
import com.cylavia.core.presenter.IBasePresenter
import com.cylavia.model.TestHistoryBean

class MyTestPresenter(private val delegate: MyTestDelegate) : IBasePresenter {

    fun getTestHistoryData(isReckonTest: Boolean, userId: Int, paperSubject: Int, currentPage: Int, isRefresh: Boolean) {
        val map = HashMap<String, String>()
        // Estimate mode filters by the estimate record type only and ignores paperSubject;
        // otherwise the query is limited to the paper category and three practice record types,
        // sent as one comma-joined value.
        if (isReckonTest) {
            map["answerRecordTypes"] = "${Subject.TEST_RECKON.value}"
        } else {
            map["fkExamV2PaperCategroy"] = "$paperSubject"
            map["answerRecordTypes"] = "${Subject.TEST_PAPER.value},${Subject.TEST_CATEGORY.value},${Subject.TEST_SMART_COMBINE.value}"
        }

        // The request is tagged with the delegate, so pending requests can be cancelled by that
        // tag; each page holds at most 10 records.
        OkGo.post<Model<TestHistoryBean>>(Address.PracticeAddress.URL_MY_TEST_HISTORY)
                .tag(delegate)
                .params("answerRecordUserId", userId)
                .params("page", currentPage)
                .params("limit", 10)
                .params("answerRecordStates", 3)
                .params(map)
                .execute(object : NetCallBacks<Model<TestHistoryBean>>() {
                    override fun onResult(result: Model<TestHistoryBean>) {
                        // A missing entity or nested record yields null, which is passed on as the
                        // list.
                        delegate.onGetDataSuccess(result.entity?.myExercisesHistoryRecord?.list, isRefresh)
                    }

                    override fun onError(response: Response<Model<TestHistoryBean>>?) {
                        delegate.onGetDataFail(isRefresh)
                    }
                })
    }
}
