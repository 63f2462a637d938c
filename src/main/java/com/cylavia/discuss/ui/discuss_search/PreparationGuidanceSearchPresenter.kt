/*
 * Builds the paged announcement query for the search fragment and reports the outcome back to it.
 * Type, attr1 and page number always go as form parameters; the keyword goes only when it is
 * non-empty. The request is tagged with the fragment. A response with success set passes its
 * announcement list on, while an unsuccessful response and a network error both report failure
 * with the same isRefresh flag.
 */
package com.cylavia.discuss.ui.discuss_search

import android.text.TextUtils

import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.cylavia.core.address.Address
import com.cylavia.core.model.Model
import com.cylavia.core.net.LoaderNetCallBacks
import com.cylavia.core.presenter.IBasePresenter
import com.cylavia.discuss.model.NoticeListBean

import java.util.HashMap

class PreparationGuidanceSearchPresenter(private val delegate: PreparationGuidanceSearchFragment) :
    IBasePresenter {

    fun getData(
        type: Int,
        attr1: String,
        currentPage: Int,
        isRefresh: Boolean,
        mSearchKeyWords: String
    ) {
        // Holds the optional keyword. It is added through params, so it travels as a form field
        // named announcementName, not as an HTTP header.
        val header: MutableMap<String, String> = HashMap()
        if (!TextUtils.isEmpty(mSearchKeyWords)) {
            header.put("announcementName", mSearchKeyWords);
        }
        OkGo.post<Model<NoticeListBean>>(Address.TeacherAddress.URL_GET_ALL_CATEGORY)
            .params("announcementType", type)
            .params("attr1", attr1)
            .params("currentPage", currentPage)
            .params(header)
            .tag(delegate)
            .execute(object :
                LoaderNetCallBacks<Model<NoticeListBean>>(delegate, true) {
                override fun onResult(result: Model<NoticeListBean>) {
                    result.run {
                        if (success) {
                            // entity may be null, in which case a null list is forwarded unchanged
                            // along with isRefresh.
                            delegate.onGetDataSuccess(result.entity?.announcementList, isRefresh)
                        } else {
                            delegate.onGetDataFail(isRefresh)
                        }
                    }
                }

                override fun onError(response: Response<Model<NoticeListBean>>?) {
                    delegate.onGetDataFail(isRefresh)
                }
            })

    }
}
