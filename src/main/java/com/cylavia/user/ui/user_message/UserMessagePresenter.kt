/*
 * Posts a page request for a user's letters and returns the outcome to the delegate that created
 * this presenter.
 */
package com.cylavia.user.ui.user_message

import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.cylavia.core.address.Address
import com.cylavia.core.model.Model
import com.cylavia.core.net.NetCallBacks
import com.cylavia.core.presenter.IBasePresenter
import com.cylavia.user.model.UserMessageBean

class UserMessagePresenter(private val delegate:UserMessageDelegate):IBasePresenter {


    /**
     * isRefresh is not sent to the server; it is only carried through so the delegate knows
     * whether to replace the list or append to it. Each page holds 10 items, so currentPage 3 asks
     * for items 21 to 30.
     */
    fun getUserMessageData(userId:Int,currentPage :Int,isRefresh:Boolean){
        OkGo.post<Model<UserMessageBean>>(Address.TeacherAddress.URL_USER_MESSAGE)
            .params("userId",userId)
            .params("currentPage",currentPage)
            .params("pageSize",10)
            .execute(object :NetCallBacks<Model<UserMessageBean>>(){
                override fun onResult(result: Model<UserMessageBean>) {
                    // If entity or letterList is null, null is passed on unchanged to
                    // onGetDataSuccess.
                    val userMessageList = result.entity?.letterList
                    delegate.onGetDataSuccess(userMessageList,isRefresh)
                }

                override fun onError(response: Response<Model<UserMessageBean>>) {
                    delegate.onGetDataFail(isRefresh)
                }

            })

    }

}
