/*
 * Sends the follow-page requests for DiscussFollowSubFragment as OkGo POSTs. Each request carries
 * userId and attentionUserId as parameters, and each result goes back through the fragment's
 * callbacks. The two list requests hand the isRefresh flag they were given straight to
 * onGetDataSuccess or onGetDataFail. Each answer therefore carries the flag of the call that
 * started it.
 */
package com.cylavia.discuss.ui.discuss_follow

import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.cylavia.core.address.Address
import com.cylavia.core.model.Model
import com.cylavia.core.net.LoaderNetCallBacks
import com.cylavia.core.net.NetCallBacks
import com.cylavia.core.presenter.IBasePresenter
import com.cylavia.discuss.model.DiscussFollowBean

class DiscussFollowSubPresenter(private val delegate: DiscussFollowSubFragment) : IBasePresenter {

    fun changeFollow(userId: Int, attentionUserId: Int, position: Int) {
        // The response body is not read; position comes back unchanged to mark which row to flip.
        val request = OkGo.post<Model<Any>>(Address.TeacherAddress.URL_DISCUSS_CHANGE_FOLLOW_STATE)
            .params("userId", userId)
            .params("attentionUserId", attentionUserId)
        // Unlike the list requests, this one uses LoaderNetCallBacks constructed with the fragment
        // and true.
        request.execute(object : LoaderNetCallBacks<Model<Any>>(delegate, true) {
            override fun onResult(result: Model<Any>) {
                delegate.onChangeFollowSuccess(position)
            }

            override fun onError(response: Response<Model<Any>>) {
                // Every failure reports the same fixed text, which the fragment shows as a toast.
                delegate.onChangeFollowFail("网络错误")
            }
        })
    }

    fun getUserFollowList(userId: Int, attentionUserId: Int, isRefresh: Boolean) {
        val request = OkGo.post<Model<DiscussFollowBean>>(Address.TeacherAddress.URL_DISCUSS_USER_FOLLOW_LIST)
            .params("userId", userId)
            .params("attentionUserId", attentionUserId)
        request.execute(object : NetCallBacks<Model<DiscussFollowBean>>() {
            override fun onResult(result: Model<DiscussFollowBean>) {
                // The list is null when entity or its userAttentionList is missing, and it is
                // passed on as is.
                delegate.onGetDataSuccess(result.entity?.userAttentionList, isRefresh)
            }

            override fun onError(response: Response<Model<DiscussFollowBean>>) {
                delegate.onGetDataFail(isRefresh)
            }

        })
    }

    fun getUserFansList(userId: Int, attentionUserId: Int, isRefresh: Boolean) {
        val request = OkGo.post<Model<DiscussFollowBean>>(Address.TeacherAddress.URL_DISCUSS_USER_FANS_LIST)
            .params("userId", userId)
            .params("attentionUserId", attentionUserId)
        request.execute(object : NetCallBacks<Model<DiscussFollowBean>>() {
            override fun onResult(result: Model<DiscussFollowBean>) {
                // Works like the follow list, but the rows come from userFansList of the same
                // response type.
                delegate.onGetDataSuccess(result.entity?.userFansList, isRefresh)
            }

            override fun onError(response: Response<Model<DiscussFollowBean>>) {
                delegate.onGetDataFail(isRefresh)
            }

        })
    }

}
