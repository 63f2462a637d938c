/*
 * Posts one page request for the mock package list and hands the outcome back to
 * MockOngoingFragment. The isRefresh flag is passed through unchanged, so the fragment's callbacks
 * get the flag it sent.
 */
package com.cylavia.ui.mock.mock_page

import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.cylavia.core.address.Address
import com.cylavia.core.model.Model
import com.cylavia.core.net.NetCallBacks
import com.cylavia.core.presenter.IBasePresenter
import com.cylavia.model.MockPageListBean

class MockOngoingPresenter(private val delegate: MockOngoingFragment) : IBasePresenter {


    fun getMockPageListData(userId: Int, currentPage: Int, mockState: Int, mockPackageType: Int, isRefresh: Boolean) {
        // Pages are fixed at 10 items. mockState and mockPackageType come straight from the
        // caller.
        OkGo.post<Model<MockPageListBean>>(Address.TeacherAddress.URL_MOCK_PAGE_LIST)
                .params("mockState", mockState)
                .params("mockPackageType", mockPackageType)
                .params("currentPage", currentPage)
                .params("pageSize", 10)
                .execute(object : NetCallBacks<Model<MockPageListBean>>() {
                    override fun onResult(result: Model<MockPageListBean>) {
                        // A null entity passes null on as the list instead of reporting an error.
                        delegate.onGetDataSuccess(result.entity?.teaRecruitMockPackageList, isRefresh)
                    }

                    override fun onError(response: Response<Model<MockPageListBean>>?) {
                        // On failure only isRefresh is forwarded, and the response is dropped.
                        delegate.onGetDataFail(isRefresh)
                    }
                })
    }
}
