/*
 * Sends a phone number to the referrer-check endpoint and hands the answer to the referrer
 * fragment. The response entity, which may be null, goes to onGetRecommendUserIdSuccess. Any
 * request error reports a fixed message through onGetRecommendUserIdFail.
 */
package com.cylavia.course.ui.offline_course_confirm_order

import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.cylavia.core.address.Address
import com.cylavia.core.model.Model
import com.cylavia.core.net.LoaderNetCallBacks
import com.cylavia.core.presenter.IBasePresenter
import com.cylavia.course.model.OfflineCourseRecommendPhoneBean

class OfflineCourseConfirmOrderRecommendPresenter(private val delegate: OfflineCourseConfirmOrderRecommendDelegate) :
    IBasePresenter {

    fun getRecommendUserId(mobile: String) {
        // The request is tagged with the fragment, so OkGo can cancel it by that tag.
        OkGo.post<Model<OfflineCourseRecommendPhoneBean>>(Address.TeacherAddress.URL_OFFLINE_INTERVIEW_COURSE_RECOMMEND_PHONE_CHECK)
            .params("tel", mobile)
            .tag(delegate)
            .execute(object :
                LoaderNetCallBacks<Model<OfflineCourseRecommendPhoneBean>>(delegate, true) {
                override fun onResult(result: Model<OfflineCourseRecommendPhoneBean>) {
                    delegate.onGetRecommendUserIdSuccess(result.entity)
                }

                override fun onError(response: Response<Model<OfflineCourseRecommendPhoneBean>>) {
                    // The server's own error details are ignored. The user always sees the message
                    // "网络错误".
                    delegate.onGetRecommendUserIdFail("网络错误")
                }
            })
    }
}
