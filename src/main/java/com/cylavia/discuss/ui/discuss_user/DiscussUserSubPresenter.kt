/*
 * Loads one page of the user's topics for a DiscussUserSubFragment tab. One endpoint returns both
 * the joined and the posted lists, and the type fixed at construction decides which list is handed
 * back.
 */
package com.cylavia.discuss.ui.discuss_user

import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.cylavia.core.address.Address
import com.cylavia.core.model.Model
import com.cylavia.core.net.NetCallBacks
import com.cylavia.core.presenter.IBasePresenter
import com.cylavia.discuss.model.DiscussUserEstablishBean

class DiscussUserSubPresenter(private val delegate: DiscussUserSubFragment, private val type: Int)
    : IBasePresenter {

    /**
     * Always asks for pages of 10 and tags the request with the fragment.
     */
    fun getDiscussUserSubData(userId: Int, currentPage: Int, isRefresh: Boolean) {
        OkGo.post<Model<DiscussUserEstablishBean>>(Address.TeacherAddress.URL_DISCUSS_USER)
            .params("currentPage", currentPage)
            .params("pageSize", 10)
            .params("userId", userId)
            .tag(delegate)
            .execute(object : NetCallBacks<Model<DiscussUserEstablishBean>>() {
                override fun onResult(result: Model<DiscussUserEstablishBean>) {
                    val discussQuestionListBeans =
                        result.entity?.topicOfParticipation
                    val discussQuestionListBeans2 =
                        result.entity?.topicsIPost
                    // Both lists are read, but only the one matching type is passed on. A null
                    // entity passes null together with isRefresh.
                    if (type == DiscussUserSubFragment.TYPE_PARTICIPATION)
                        delegate.onGetDataSuccess(discussQuestionListBeans, isRefresh)
                    else delegate.onGetDataSuccess(discussQuestionListBeans2, isRefresh)
                }

                override fun onError(response: Response<Model<DiscussUserEstablishBean>>) {
                    // isRefresh is passed back so the fragment knows whether a refresh or a page
                    // load failed.
                    delegate.onGetDataFail(isRefresh)
                }
            })
    }
}
