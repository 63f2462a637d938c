/*
 * Fetches one page of offline courses for OfflineCourseFragment with an OkGo POST and reports back
 * through the fragment's onGetDataSuccess or onGetDataFail, carrying isRefresh through unchanged.
 */
package com.cylavia.course.ui.course_root

import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.cylavia.core.address.Address
import com.cylavia.core.constant.Subject
import com.cylavia.core.model.Model
import com.cylavia.core.net.LoaderNetCallBacks
import com.cylavia.core.presenter.IBasePresenter
import com.cylavia.core.utils.storage.SpUtils
import com.cylavia.course.model.OfflineCourseListBean

import java.util.HashMap

class OfflineCoursePresenter(private val delegate: OfflineCourseFragment) : IBasePresenter {

    fun getOfflineCourseData(currentPage: Int, classType: Int, typeSubject: Subject, provinceId: Int, isRefresh: Boolean, searchKeyWords: String = "") {

        val params = HashMap<String, String>()
        // A blank keyword sends no name filter. The ALL subject goes out as kcType and any other
        // subject as kcTypeSub, so a search request sends kcType while a tab request sends
        // kcTypeSub.
        if (!searchKeyWords.isBlank()) {
            params["name"] = searchKeyWords
        }
        if (typeSubject == Subject.TYPE_OFFLINE_COURSE_ALL) {
            params["kcType"] = typeSubject.value.toString()
        } else {
            params["kcTypeSub"] = typeSubject.value.toString()
        }


        // Pages are fixed at 10 rows and shopState at 1; the request is tagged with the fragment
        // so it can be cancelled by that tag.
        OkGo.post<Model<OfflineCourseListBean>>(Address.TeacherAddress.URL_OFFLINE_COURSE_LIST)
                .params("currentPage", currentPage)
                .params("pageSize", 10)
                .params("userId", SpUtils.readUserId())
                .params("type", classType)//1--笔试 2--面试 3套餐
                .params("provinceId", provinceId)
                .params("shopState", 1)
                .params(params)
                .tag(delegate)
                .execute(object : LoaderNetCallBacks<Model<OfflineCourseListBean>>(delegate, false) {
                    override fun onResult(data: Model<OfflineCourseListBean>) {
                        data.entity?.classPackagePageList.let { delegate.onGetDataSuccess(it, isRefresh) }
                    }

                    override fun onError(response: Response<Model<OfflineCourseListBean>>) {
                        delegate.onGetDataFail(isRefresh)
                    }
                })

    }
}
