/*
 * Loads the order detail with a POST that sends userId and studentId. The result is routed back to
 * the delegate: a successful reply with a non-null entity goes to the success callback, and any
 * other reply goes to the fail callback with the server's message. Transport errors report a fixed
 * network-error text instead.
 */
package com.cylavia.course.ui.offline_course_order_detail

import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.cylavia.core.address.Address
import com.cylavia.core.model.Model
import com.cylavia.core.net.LoaderNetCallBacks
import com.cylavia.core.presenter.IBasePresenter
import com.cylavia.course.model.OfflineCourseOrderDetailBean

class OfflineCourseOrderDetailPresenter(private val delegate: OfflineCourseOrderDetailDelegate) : IBasePresenter {
    /**
     * 获取订单信息.
     */
    fun getOfflineCourseOrderDetailData(userId: Int, studentId: Int) {
        val request = OkGo.post<Model<OfflineCourseOrderDetailBean>>(Address.TeacherAddress.URL_OFFLINE_COURSE_ORDER_DETAIL)
                .params("userId", userId)
                .params("studentId", studentId)
                .tag(delegate)
        request.execute(object : LoaderNetCallBacks<Model<OfflineCourseOrderDetailBean>>(delegate, true) {
            override fun onResult(result: Model<OfflineCourseOrderDetailBean>) {
                val data = result.entity
                // Success needs both the success flag and a non-null entity. If either is missing,
                // the server message is shown.
                if (result.success && data != null) {
                    delegate.onGetOfflineCourseOrderDetailSuccess(data)
                } else {
                    delegate.onGetOfflineCourseOrderDetailFail(result.message)
                }
            }

            // This path ignores the response and always reports the same fixed text.
            override fun onError(response: Response<Model<OfflineCourseOrderDetailBean>>?) {
                delegate.onGetOfflineCourseOrderDetailFail("网络错误")
            }
        })
    }
}
