/*
 * Saves study progress for a recorded lesson on the server for a LiveBaseActivity. The request is
 * tagged with the activity, and both the reply and any error are ignored.
 */
package com.cylavia.player.ui.video_play.live

import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.cylavia.core.address.Address
import com.cylavia.core.net.NetCallBacks

class LiveBasePresenter(private val activity: LiveBaseActivity) {

    /**
     * 录播课时设置学习进度
     */
    fun setBookCourseRemainTime(userId: Int, courseLiveId: Int, watchTime: Int) {
        // The lesson id is sent under the name kpointId.
        OkGo.post<Any>(Address.TeacherAddress.URL_ONLINE_COURSE_SET_BOOK_REMAIN_TIME)
            .params("userId", userId)
            .params("kpointId", courseLiveId)
            .params("watchTime", watchTime)
            .tag(activity)
            .execute(object : NetCallBacks<Any>() {

                override fun onResult(result: Any) {
                }

                override fun onError(response: Response<Any>?) {
                }
            })
    }
}
