/*
 * Posts one ranking-page request for a mock and sends the result to the MockRankingDelegate given
 * to the constructor. A page with rows feeds both the list and the user's header. An empty or
 * missing page is routed by isRefresh, and errors are routed by whether a userId was sent.
 */
package com.cylavia.ui.mock.mock_ranking

import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.cylavia.core.address.Address
import com.cylavia.core.model.Model
import com.cylavia.core.net.NetCallBacks
import com.cylavia.core.presenter.IBasePresenter
import com.cylavia.model.MockRankBean

/**
 *@name: 模考排名列表
 */
class MockRankingPresenter(private val delegate: MockRankingDelegate) :
    IBasePresenter {
    /**
     * 模考排名列表
     */
    fun getMockRankListData(
        mockShell: Int,
        reckonId: Int,
        userId: Int,
        currentPage: Int,
        isRefresh: Boolean = false
    ) {
        // The userId parameter is added only when it is non-zero.
        val map = HashMap<String, String>()
        if (userId != 0) {
            map["userId"] = userId.toString()
        }
        // The request is tagged with the delegate, so OkGo can cancel it by that tag; each page
        // asks for 10 rows.
        OkGo.post<Model<MockRankBean>>(Address.PracticeAddress.GET_MOCK_RANK).tag(delegate)
            .params("fkExamV2MockShell", mockShell)
            .params("fkExamV2Mock", reckonId)
            .params("page", currentPage)
            .params("limit", 10)
            .params(map)
            .execute(object : NetCallBacks<Model<MockRankBean>>() {
                override fun onResult(result: Model<MockRankBean>) {
                    // If entity or pageInfo is null, the list is null and handling moves to the
                    // empty-page branches.
                    val list = result.entity?.pageInfo?.list
                    val record = result.entity?.record
                    // An empty page on load-more ends the list and keeps the header.
                    // On refresh it is handled like a failed load; the header is still updated
                    // with a null list, and load-more is ended so the spinner stops.
                    if (list != null && list.isNotEmpty()) {
                        delegate.onGetDataSuccess(list, isRefresh)
                        delegate.onGetUserRankInfoSuccess(list, record)
                    } else if (!isRefresh) {
                        // The list may be null or empty here.
                        delegate.onGetDataSuccess(list, false)
                    } else {
                        delegate.onGetDataFail(isRefresh)
                        delegate.onGetUserRankInfoSuccess(null,record)
                        delegate.loadMoreComplete()
                    }
                }

                // The delegate always sends userId 0, so its errors reach onGetDataFail.
                override fun onError(response: Response<Model<MockRankBean>>?) {
                    if (userId == 0) {
                        delegate.onGetDataFail(isRefresh)
                    } else {
                        delegate.onGetUserRankInfoFail("网络错误")
                    }
                }
            })
    }
}
