/*
 * Runs the paged announcement search for ExperienceSharingSearchFragment. getData posts the type,
 * attr1 and page number, and adds announcementName only when a keyword is set. On success it hands
 * the announcement list to the fragment's onGetDataSuccess, while an unsuccessful response or a
 * network error calls onGetDataFail. isRefresh is not sent to the server; it is only carried
 * through to these callbacks.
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

class ExperienceSharingSearchPresenter(private val delegate: ExperienceSharingSearchFragment) : IBasePresenter {
    /**
     * 获取搜索结果列表
     */
    fun getData(type: Int, attr1: String, currentPage: Int, isRefresh: Boolean, mSearchKeyWords: String) {
        val map = HashMap<String, String>()
        if (!TextUtils.isEmpty(mSearchKeyWords)) {
            map["announcementName"] = mSearchKeyWords
        }
        OkGo.post<Model<NoticeListBean>>(Address.TeacherAddress.URL_GET_ALL_CATEGORY)
                .params("announcementType", type)
                .params("attr1", attr1)
                .params("currentPage", currentPage)
                .params(map)
                .tag(delegate)
                .execute(object : LoaderNetCallBacks<Model<NoticeListBean>>(delegate, true) {
                    override fun onResult(result: Model<NoticeListBean>) {
                        if (result.success) {
                            // Paging totals are not read here; only the list is forwarded, and it
                            // is null when the entity is absent.
                            val announcementList = result.entity?.announcementList

                            delegate.onGetDataSuccess(announcementList, isRefresh)
                        } else {
                            delegate.onGetDataFail(isRefresh)
                        }
                    }

                    override fun onError(response: Response<Model<NoticeListBean>>?) {
                        delegate.onGetDataFail(isRefresh)
                    }
                })
    }
}
