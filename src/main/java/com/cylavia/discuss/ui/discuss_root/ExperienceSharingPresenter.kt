/*
 * Fetches one page of announcements for ExperienceSharingFragment by posting the type, attr1 and
 * page number. It hands the announcement list, or a failure, back to the fragment along with the
 * caller's isRefresh flag, with no area filters and no page totals.
 */
package com.cylavia.discuss.ui.discuss_root

import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.cylavia.core.address.Address
import com.cylavia.core.model.Model
import com.cylavia.core.net.LoaderNetCallBacks
import com.cylavia.core.presenter.IBasePresenter
import com.cylavia.discuss.model.NoticeListBean

class ExperienceSharingPresenter(private val delegate: ExperienceSharingFragment) : IBasePresenter {
    fun getData(type: Int, attr1: String, currentPage: Int, isRefresh: Boolean) {
        OkGo.post<Model<NoticeListBean>>(Address.TeacherAddress.URL_GET_ALL_CATEGORY)
            .params("announcementType", type)
            .params("attr1", attr1)
            .params("currentPage", currentPage)
            .tag(delegate)
            .execute(object : LoaderNetCallBacks<Model<NoticeListBean>>(delegate, true) {
                // Only the list is forwarded; a successful response with no entity passes null to
                // onGetDataSuccess.
                override fun onResult(result: Model<NoticeListBean>) {
                    if (result.success){
                        val entity = result.entity
                        val list = entity?.announcementList
                        delegate?.onGetDataSuccess(list,isRefresh)
                    }else{
                        delegate.onGetDataFail(isRefresh)
                    }
                }

                // A transport error and success == false both end in onGetDataFail with the same
                // isRefresh.
                override fun onError(response: Response<Model<NoticeListBean>>?) {
                    delegate.onGetDataFail(isRefresh)
                }
            })
    }
}
