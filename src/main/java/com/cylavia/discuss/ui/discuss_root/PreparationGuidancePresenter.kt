/*
 * Loads one page of announcements by posting the type, attr1 and page number, then forwards the
 * outcome to the fragment. A successful response passes its announcementList, which may be null,
 * to onGetDataSuccess. An unsuccessful response and a network error both call onGetDataFail with
 * the same isRefresh flag.
 */
package com.cylavia.discuss.ui.discuss_root

import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.cylavia.core.address.Address
import com.cylavia.core.model.Model
import com.cylavia.core.net.LoaderNetCallBacks
import com.cylavia.core.presenter.IBasePresenter
import com.cylavia.discuss.model.NoticeListBean

class PreparationGuidancePresenter(private val delegate: PreparationGuidanceFragment) : IBasePresenter {

    fun getData(type: Int,attr1:String, currentPage: Int, isRefresh: Boolean) {
        OkGo.post<Model<NoticeListBean>>(
                Address.TeacherAddress.URL_GET_ALL_CATEGORY
        ).apply {
            params("announcementType",type)
            params("attr1",attr1)
            params("currentPage",currentPage)
            // Tagging the request with the fragment lets OkGo cancel it by that tag.
            tag(delegate)
        }.execute(object : LoaderNetCallBacks<Model<NoticeListBean>>(delegate, true) {
            override fun onResult(result: Model<NoticeListBean>) {
                if (result.success) {
                    val data = result.entity?.announcementList
                    delegate.onGetDataSuccess(data, isRefresh)
                } else {
                    delegate.onGetDataFail(isRefresh)
                }
            }

            override fun onError(response: Response<Model<NoticeListBean>>) {
                delegate.onGetDataFail(isRefresh)
            }
        })
    }
}
