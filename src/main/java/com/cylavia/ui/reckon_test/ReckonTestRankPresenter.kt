/*
 * Posts rank queries through OkGo and reports the results back to the delegate. One request shape
 * serves two uses, chosen by userId. A value of 0 fetches a page of the ranking list. Any other
 * value looks up that user's own entry, taken as the first item of the returned list.
 */
package com.cylavia.ui.reckon_test

import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.cylavia.core.address.Address
import com.cylavia.core.model.Model
import com.cylavia.core.net.NetCallBacks
import com.cylavia.core.presenter.IBasePresenter
import com.cylavia.model.ReckonRankBean

import java.util.HashMap

class ReckonTestRankPresenter(val delegate: ReckonTestRankDelegate) : IBasePresenter {


    /**
     * Every request sends both reckon ids, the page and a page size of 10. userId is only added
     * when it is non-zero, and the same test later picks which delegate callbacks get the result.
     */
    fun getReckonRank(reckonId: Int, reckonSubId: Int, userId: Int, currentPage: Int, isRefresh: Boolean = false) {
        val params = HashMap<String, String>()
        if (userId != 0) {
            params["userId"] = userId.toString()
        }
        OkGo.post<Model<ReckonRankBean>>(Address.PracticeAddress.URL_GET_RECKON_RANK)
                .tag(delegate)
                .params("fkExamV2ReckonShell", reckonId)
                .params("fkExamV2Reckon", reckonSubId)
                .params("page", currentPage)
                .params("limit", 10)
                .params(params)
                .execute(object : NetCallBacks<Model<ReckonRankBean>>() {
                    override fun onResult(result: Model<ReckonRankBean>) {
                        // Any of entity, pageInfo or list may be null. In list mode the null is
                        // passed on to onGetDataSuccess unchanged.
                        val rankInfo = result.entity?.pageInfo?.list
                        if (userId == 0) {
                            delegate.onGetDataSuccess(rankInfo, isRefresh)
                        } else {
                            // A null or empty list means the user has no ranking, reported as
                            // null. Otherwise only the first element is used, and any further
                            // items are ignored.
                            if (rankInfo.isNullOrEmpty()) {
                                delegate.onGetUserRankInfoSuccess(null)
                            } else {
                                delegate.onGetUserRankInfoSuccess(rankInfo.first())
                            }
                        }

                    }

                    // Failures follow the same userId split: list requests report failure with
                    // isRefresh, and user lookups get the fixed message instead.
                    override fun onError(response: Response<Model<ReckonRankBean>>?) {
                        if (userId == 0) {
                            delegate.onGetDataFail(isRefresh)
                        } else {
                            delegate.onGetUserRankInfoFail("网络错误")
                        }
                    }

                })


    }
}
