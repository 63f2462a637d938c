/*
 * Loads the signed-in user's question list for one subject, as either the saved (collected)
 * questions or the wrong-answer record, and hands the result to the delegate. Each call sends one
 * POST and ends in exactly one delegate callback, either success with the list or failure with a
 * fixed message.
 */
package com.cylavia.ui.my_test

import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.cylavia.core.address.Address
import com.cylavia.core.model.Model
import com.cylavia.core.net.LoaderNetCallBacks
import com.cylavia.core.presenter.IBasePresenter
import com.cylavia.model.TestCollectBean
import com.cylavia.model.TestErrorBean
import com.cylavia.ui.my_test.adapter.TestCategoryAdapter

/**
 * The delegate is both the request tag and the receiver of every result, so it must stay valid
 * until the callback runs.
 */
class TestCategoryPresenter(private val delegate: TestCategoryDelegate) : IBasePresenter {
    fun getCategoryData(userId: Int, typeSubject: Int, type: Int) {
        val map = hashMapOf<String, String>()
        map["userId"] = userId.toString()
        map["subjectId"] = typeSubject.toString()
        // Only TYPE_COLLECT picks the collection endpoint; any other value, including TYPE_ERROR,
        // falls through to the wrong-answer endpoint.
        if (type == TestCategoryAdapter.TYPE_COLLECT) {
            OkGo.post<Model<TestCollectBean>>(Address.PracticeAddress.URL_MY_COLLECT)
                .tag(delegate)
                .params(map)
                .execute(object : LoaderNetCallBacks<Model<TestCollectBean>>(delegate, true) {
                    override fun onResult(result: Model<TestCollectBean>) {
                        val entity = result.entity?.collectionQstList
                        // A success flag with a missing list is still reported as a failure, so
                        // the delegate never receives null.
                        if (result.success && null != entity) {
                            delegate.onGetDataSuccess(entity)
                        } else {
                            delegate.onGetDataFail("网络错误")
                        }
                    }

                    override fun onError(response: Response<Model<TestCollectBean>>?) {
                        delegate.onGetDataFail("网络错误")
                    }
                })
        } else {
            OkGo.post<Model<TestErrorBean>>(Address.PracticeAddress.URL_MY_ERROR)
                .tag(delegate)
                .params(map)
                .execute(object : LoaderNetCallBacks<Model<TestErrorBean>>(delegate, true) {
                    override fun onResult(result: Model<TestErrorBean>) {
                        val entity = result.entity?.wrongQuestionRecord
                        if (result.success && null != entity) {
                            delegate.onGetDataSuccess(entity)
                        } else {
                            delegate.onGetDataFail("网络错误")
                        }
                    }

                    override fun onError(response: Response<Model<TestErrorBean>>?) {
                        delegate.onGetDataFail("网络错误")
                    }
                })
        }
    }
}
