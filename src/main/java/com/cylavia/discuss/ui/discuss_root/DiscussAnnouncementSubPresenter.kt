/*
 * Posts one page request for the announcement list and reports the outcome to the owning
 * DiscussAnnouncementSubFragment. isRefresh goes back to the fragment unchanged, so it can tell a
 * refresh from a next-page load.
 */
package com.cylavia.discuss.ui.discuss_root

import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.cylavia.core.address.Address
import com.cylavia.core.net.NetCallBacks
import com.cylavia.core.presenter.IBasePresenter
import com.cylavia.discuss.model.DiscussAnnouncementListBean

class DiscussAnnouncementSubPresenter(private val delegate:DiscussAnnouncementSubFragment): IBasePresenter {

    fun getDiscussAnnouncementSubData(channelId:Int, areaName:String,statusType:Int,currentPage:Int,isRefresh:Boolean){
        OkGo.post<DiscussAnnouncementListBean>(Address.TeacherAddress.URL_DISCUSS_ANNOUNCEMENT_LIST)
                .params("siteId",91)
                .params("channelId",channelId)
                .params("signStatus",statusType)
                .params("areaName",areaName)
                .params("pageNo",currentPage-1)
                .params("pageSize",10)
                .tag(delegate)
                .execute(object :NetCallBacks<DiscussAnnouncementListBean>(){
                    override fun onResult(result: DiscussAnnouncementListBean) {
                        // Only result.list reaches the fragment.
                        delegate.onGetDataSuccess(result.list, isRefresh)
                    }

                    override fun onError(response: Response<DiscussAnnouncementListBean>?) {
                        delegate.onGetDataFail(isRefresh)
                    }

                })

    }
}
