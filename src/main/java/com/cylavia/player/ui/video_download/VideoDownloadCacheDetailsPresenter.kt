/*
 * Requests one online course's details and passes the result to the delegate. The user and course
 * ids are posted to the online course details address, and the parsed reply goes to the delegate's
 * success or failure callback.
 */
package com.cylavia.player.ui.video_download

import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.cylavia.core.address.Address
import com.cylavia.core.model.Model
import com.cylavia.core.net.LoaderNetCallBacks
import com.cylavia.core.presenter.IBasePresenter
import com.cylavia.player.model.OnlineCourseDetailsBean

class VideoDownloadCacheDetailsPresenter(private val delegate: VideoDownloadCacheDetailsDelegate) : IBasePresenter {

    fun getCourseInfo(userId: Int, courseId: Int) {
        OkGo.post<Model<OnlineCourseDetailsBean>>(Address.TeacherAddress.URL_ONLINE_COURSE_DETAILS)
                .params("userId", userId)
                .params("courseId", courseId)
                .tag(delegate)
                .execute(object : LoaderNetCallBacks<Model<OnlineCourseDetailsBean>>(delegate, true) {
                    override fun onResult(bean: Model<OnlineCourseDetailsBean>) {
                        val info = bean.entity
                        // Success needs both the success flag and a non-null entity. A reply
                        // flagged successful but carrying no entity still goes to the failure
                        // callback with the server's message.
                        if (bean.success && info != null) {
                            delegate.onGetOnlineCourseInfoSuccess(info)
                        } else {
                            delegate.onGetOnlineCourseInfoFail(bean.message)
                        }
                    }

                    override fun onError(response: Response<Model<OnlineCourseDetailsBean>>?) {
                        // Transport errors pass a fixed network-error message rather than anything
                        // from the response.
                        delegate.onGetOnlineCourseInfoFail("网络错误")
                    }
                })
    }

}
