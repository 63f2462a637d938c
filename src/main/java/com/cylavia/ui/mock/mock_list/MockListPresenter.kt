/*
 * Sends the network requests for the mock exam list screen and reports the outcome back to
 * MockListDelegate. getMockListData posts a request for one page of ten items and routes the
 * parsed result to the delegate's success or failure handlers. signUpMockTest posts a sign-up and
 * reads the raw JSON reply itself.
 */
package com.cylavia.ui.mock.mock_list

import com.lzy.okgo.OkGo
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response
import com.lzy.okgo.utils.OkLogger
import com.cylavia.core.address.Address
import com.cylavia.core.model.Model
import com.cylavia.core.net.LoaderNetCallBacks
import com.cylavia.core.presenter.IBasePresenter
import com.cylavia.core.utils.storage.SpUtils
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.model.MockTestListBean
import org.json.JSONObject

/**
 * 模考列表的数据请求及报名
 */
class MockListPresenter(private val delegate: MockListDelegate) : IBasePresenter {

    fun getMockListData(
        ids: String,
        currentPage: Int,
        needLoader: Boolean
    ) {
        // needLoader is both handed to LoaderNetCallBacks and passed on to the delegate's
        // handlers; the delegate's getData supplies its isRefresh value here, and onSignUpSuccess
        // passes true.
        OkGo.post<Model<MockTestListBean>>(Address.PracticeAddress.URL_RECORD_SHELL)
            .params("ids", ids)
            .params("page", currentPage)
            .params("limit", 10)
            .params("userId", SpUtils.readUserId())
            .params("mockIsShow", 1)
            .execute(object :
                LoaderNetCallBacks<Model<MockTestListBean>>(delegate, needLoader) {
                override fun onResult(result: Model<MockTestListBean>) {
                    if (result.success) {
                        // The list is delivered first, and initMockData then stamps systemTime on
                        // the items of the same response.
                        delegate.onGetDataSuccess(
                            result.entity?.pageInfo?.list,
                            needLoader
                        )
                        delegate.initMockData(result)
                    } else {
                        delegate.onGetDataFail(needLoader)
                    }
                }

                override fun onError(response: Response<Model<MockTestListBean>>?) {
                    // Logs the exception, then leaves the remaining error handling to
                    // LoaderNetCallBacks.
                    OkLogger.printStackTrace(response?.exception)
                    super.onError(response)
                }
            })
    }

    /**
     * 方法名：signUpMockTest
     * 功能描述：报名
     */
    fun signUpMockTest(
        mockId: Int,
        userId: Int,
        phone: String,
        data: MockTestListBean.PageInfoBean.ListBean
    ) {
        OkGo.post<String>(Address.PracticeAddress.MOCK_SIGN_UP)
            .tag(delegate)
            .params("fkExamV2ShellMock", mockId)
            .params("userId", userId)
            .params("mobile", phone)
            .execute(object : StringCallback() {
                // The body says whether the sign-up was taken; a refusal shows its message.
                // Transport errors reach the delegate through no callback.
                override fun onSuccess(response: Response<String>) {
                    val body = JSONObject(response.body())
                    if (body.optBoolean("success")) delegate.onSignUpSuccess(data) else ToastUtils.showToast(body.optString("message"))
                }
            })
    }

}
