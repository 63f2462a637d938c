/*
 * Posts a keyword search to SEARCH_QUESTIONS with the page number and a fixed page size of 10
 * through OkGo. The list in the response goes to the delegate's onGetDataSuccess. When the request
 * finishes, onFinish calls the delegate's onGetFail.
 */
package com.cylavia.ui.practice_root.parcticesearch

import com.lzy.okgo.OkGo
import com.lzy.okgo.request.PostRequest
import com.cylavia.core.address.Address
import com.cylavia.core.model.Model
import com.cylavia.core.net.LoaderNetCallBacks
import com.cylavia.core.presenter.IBasePresenter
import com.cylavia.model.SearchQuestionBean

class PracticeSearchPresenter(val delegate: PracticeSearchDelegate) : IBasePresenter {

    /**
     * needLoader is passed both to LoaderNetCallBacks and to the delegate callbacks.
     */
    fun searchQuestions(keyWord : String, currentPage: Int, category: Int, needLoader: Boolean){
        val url = Address.PracticeAddress.SEARCH_QUESTIONS
        val request: PostRequest<Model<SearchQuestionBean>> = OkGo.post(url)
        request.params("headSearchByQuestionContent", keyWord)
                .params("page", currentPage) //当前页
                .params("limit", 10)
                .execute(object : LoaderNetCallBacks<Model<SearchQuestionBean>>(delegate, needLoader){
                    override fun onResult(result: Model<SearchQuestionBean>) {
                        // The safe calls make the list null when entity or pageInfo is missing,
                        // and that null is passed on unchanged.
                        val data: List<SearchQuestionBean.PageInfoBean.ListBean?>? = result.entity?.pageInfo?.list
                        delegate.onGetDataSuccess(data, needLoader)
                    }

                    // onFinish runs after the request finishes, so onGetFail is called whether or
                    // not onResult ran.
                    override fun onFinish() {
                        super.onFinish()
                        delegate.onGetFail(needLoader)
                    }
                })
    }

}
