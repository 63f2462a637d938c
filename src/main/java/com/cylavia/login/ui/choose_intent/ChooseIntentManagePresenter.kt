/*
 * Fetches the data for the intent-choosing screen with three OkGo POST requests: all intent data,
 * online course areas and offline course areas. Each request uses the delegate as its OkGo tag and
 * is parsed into a Model wrapper. Every outcome, whether a server reply or a transport error, is
 * routed back to a matching success or fail method on that same delegate.
 */
package com.cylavia.login.ui.choose_intent

import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.cylavia.core.address.Address
import com.cylavia.core.model.Model
import com.cylavia.core.net.LoaderNetCallBacks
import com.cylavia.core.presenter.IBasePresenter
import com.cylavia.login.model.OfflineCourseAreaBean
import com.cylavia.login.model.OnlineCourseAreaBean
import com.cylavia.login.model.UserIntentBean

class ChooseIntentManagePresenter(private val delegate: ChooseIntentManageDelegate) : IBasePresenter {
    /**
     * needLoader is forwarded to LoaderNetCallBacks, while the two course-area requests always
     * pass true.
     */
    fun getAllIntentData(needLoader: Boolean) {
        OkGo.post<Model<UserIntentBean>>(Address.TeacherAddress.URL_ALL_INTENT)
            .tag(delegate)
            .execute(object : LoaderNetCallBacks<Model<UserIntentBean>>(delegate, needLoader) {
                override fun onResult(result: Model<UserIntentBean>) {
                    val entity = result.entity
                    // Success needs both the server flag and a non-null entity. For example,
                    // success=true with a null entity still goes to the fail callback with
                    // result.message.
                    if (result.success && entity != null)
                        delegate.onGetAllIntentDataSuccess(entity)
                    else
                        delegate.onGetAllIntentDataFail(result.message)
                }
                // Transport failures skip onResult, so the delegate gets a fixed network-error
                // text instead of a server message.
                override fun onError(response: Response<Model<UserIntentBean>>?) {
                    delegate.onGetAllIntentDataFail("网络错误")
                }
            })
    }

    fun getOnlineCourseArea() {
        OkGo.post<Model<List<OnlineCourseAreaBean>?>>(Address.TeacherAddress.URL_ONLINE_COURSE_AREA).tag(delegate)
            .execute(object : LoaderNetCallBacks<Model<List<OnlineCourseAreaBean>?>>(delegate, true) {
                override fun onResult(result: Model<List<OnlineCourseAreaBean>?>) {
                    val entity = result.entity
                    // This uses the same rule as above: an empty list is non-null and counts as
                    // success, and only a null entity or a false flag fails.
                    if (result.success && entity != null)
                        delegate.onGetOnlineCourseAreaSuccess(entity)
                    else
                        delegate.onGetOnlineCourseAreaFail(result.message)
                }

                override fun onError(response: Response<Model<List<OnlineCourseAreaBean>?>>?) {
                    delegate.onGetOnlineCourseAreaFail("网络错误")
                }
            })
    }

    fun getOfflineCourseArea() {
        OkGo.post<Model<List<OfflineCourseAreaBean>?>>(Address.TeacherAddress.URL_OFFLINE_COURSE_AREA).tag(delegate)
            .execute(object : LoaderNetCallBacks<Model<List<OfflineCourseAreaBean>?>>(delegate, true) {
                override fun onResult(result: Model<List<OfflineCourseAreaBean>?>) {
                    val entity = result.entity
                    if (result.success && entity != null)
                        delegate.onGetOfflineCourseAreaSuccess(entity)
                    else
                        delegate.onGetOfflineCourseAreaFail(result.message)
                }

                override fun onError(response: Response<Model<List<OfflineCourseAreaBean>?>>?) {
                    delegate.onGetOfflineCourseAreaFail("网络错误")
                }
            })
    }
}
