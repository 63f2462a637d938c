/*
 * Sends the discussion tag list request for DiscussStudyFragment and routes the reply to that
 * fragment's success or failure callbacks. It sends one filter parameter, chosen by the tab type.
 * currentPage is not put into the request. Only refresh travels through to the callbacks.
 */
package com.cylavia.discuss.ui.discuss_root

import android.text.TextUtils

import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.cylavia.core.address.Address
import com.cylavia.core.model.Model
import com.cylavia.core.net.LoaderNetCallBacks
import com.cylavia.core.presenter.IBasePresenter
import com.cylavia.core.utils.storage.SpUtils
import com.cylavia.discuss.model.DiscussQuestionListBean

class DiscussStudyPresenter(private val delegate: DiscussStudyFragment) : IBasePresenter{


    fun getData(mTitleType: String, currentPage: Int, refresh: Boolean) {
        val params = HashMap<String, String>()
        // The tab type picks the filter. "1" or "2" sends discussTagType with that value, while an
        // empty type sends the stored userId instead.
        if(!TextUtils.isEmpty(mTitleType)){
           params.put("discussTagType",mTitleType)

        }
        else{
            params.put("userId",SpUtils.readUserId().toString())

        }
        // Tagging the request with the fragment lets OkGo cancel it by that tag.
        OkGo.post<Model<DiscussQuestionListBean>>(Address.TeacherAddress.URL_DISCUSS_TAG_LIST)
            .params(params)
            .tag(delegate)
            .execute(object : LoaderNetCallBacks<Model<DiscussQuestionListBean>>(delegate, true) {
                override fun onResult(result: Model<DiscussQuestionListBean>) {
                    if (result.success) {
                        // A null entity gives null contents, and that null is passed on to
                        // onGetDataSuccess as it is.
                        val contents = result.entity?.teaRecruitDiscussTagList
                        delegate.onGetDataSuccess(contents,refresh)
                    } else {
                        // A reply with success false and a network error both end in onGetDataFail
                        // with the same refresh flag.
                        delegate.onGetDataFail(refresh)
                    }
                }
                override fun onError(response: Response<Model<DiscussQuestionListBean>>?) {
                    delegate.onGetDataFail(refresh)
                }
            })
    }

}
