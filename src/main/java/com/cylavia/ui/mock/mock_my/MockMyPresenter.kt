/*
 * Sends the network requests for the mock-test screen and reports the results back to the
 * MockMyDelegate it was built with. The list request is a paged POST whose parsed model goes to
 * the delegate's success or fail hooks through a loader-aware callback. The sign-up request reads
 * a raw string body, parses it as JSON, and either tells the delegate or shows the server's
 * message.
 */
package com.cylavia.ui.mock.mock_my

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
import com.cylavia.ui.mock.mock_list.MockMyDelegate
import org.json.JSONObject

class MockMyPresenter(val delegate: MockMyDelegate) : IBasePresenter{

    /**
     * The page number comes from the caller and the page size is fixed at 10. needLoader is passed
     * to LoaderNetCallBacks and is also passed back to the delegate as the refresh flag.
     */
    fun getMockListData(currentPage: Int, needLoader: Boolean) {
        OkGo.post<Model<MockTestListBean>>(Address.PracticeAddress.MY_MOCK_TEST_LIST)
                .params("userId", SpUtils.readUserId())
                .params("mockIsShow", 1)
                .params("page", currentPage)
                .params("limit", 10)
                .execute(object : LoaderNetCallBacks<Model<MockTestListBean>>(delegate, needLoader) {
                    override fun onResult(result: Model<MockTestListBean>) {
                        // If entity, pageInfo or list is missing, a null list is still passed to
                        // onGetDataSuccess rather than counting as a failure.
                        if (result.success) {
                            delegate.onGetDataSuccess(result.entity?.pageInfo?.list, needLoader)
                            delegate.initMockData(result)
                        } else delegate.onGetDataFail(needLoader)
                    }

                    // The exception is logged before the base class handles the error, so the
                    // loader's own error handling still runs.
                    override fun onError(response: Response<Model<MockTestListBean>>?) {
                        OkLogger.printStackTrace(response?.exception)
                        super.onError(response)
                    }
                })
    }

    fun signUpMockTest(mockId: Int, userId: Int, phone: String, data: MockTestListBean.PageInfoBean.ListBean) {
        OkGo.post<String>(Address.PracticeAddress.MOCK_SIGN_UP)
                .tag(delegate)
                .params("fkExamV2ShellMock", mockId)
                .params("userId", userId)
                .execute(object : StringCallback() {
                    // Only success is overridden. The body says whether the sign-up was taken; a
                    // refusal shows its message. The clicked item captured at call time is passed on.
                    override fun onSuccess(response: Response<String>) {
                        // A body that is not valid JSON makes this constructor throw. A missing or
                        // non-boolean success field reads as false and is handled as a refusal.
                        val body = JSONObject(response.body())
                        if (body.optBoolean("success")) delegate.onSignUpSuccess(data) else ToastUtils.showToast(body.optString("message"))
                    }
                })
    }
}
