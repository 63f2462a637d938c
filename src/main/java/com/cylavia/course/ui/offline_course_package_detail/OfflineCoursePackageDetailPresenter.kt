/*
 * Loads a package's details with an OkGo POST that carries packageId and is tagged with the
 * delegate. Each returned combo is turned into a list row, and the list is handed back to the
 * delegate. On error the delegate receives only the refresh flag.
 */
package com.cylavia.course.ui.offline_course_package_detail

import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.cylavia.core.address.Address
import com.cylavia.core.model.Model
import com.cylavia.core.net.NetCallBacks
import com.cylavia.core.presenter.IBasePresenter
import com.cylavia.course.model.OfflineCoursePackageDetailBean

class OfflineCoursePackageDetailPresenter(private val delegate: OfflineCoursePackageDetailDelegate) : IBasePresenter {

    fun getPackageDetails(packageId: Int, isRefresh: Boolean) {
        val request = OkGo.post<Model<OfflineCoursePackageDetailBean>>(Address.TeacherAddress.URL_OFFLINE_COURSE_PACKAGE_DETAILS)
                .tag(delegate)
                .params("packageId", packageId)
        request.execute(object : NetCallBacks<Model<OfflineCoursePackageDetailBean>>() {
            override fun onResult(result: Model<OfflineCoursePackageDetailBean>) {
                val classPackageComboList = result.entity?.classPackageComboList
                // Each combo's classnames becomes its courses' names joined by commas, and name is
                // copied from classPackageName.
                classPackageComboList?.forEach(action = {
                    // 将课包内各课程名称以逗号拼接
                    val stringBuffer = StringBuilder()
                    it.classInfoList.forEach { child ->
                        stringBuffer.append(child.names).append(",")
                    }
                    if (stringBuffer.isNotEmpty()) {
                        // Removes the trailing separator: names A and B build "A,B," and end as
                        // "A,B". A combo with no courses keeps an empty string.
                        stringBuffer.deleteCharAt(stringBuffer.lastIndex)
                    }
                    it.classnames = stringBuffer.toString()
                    it.name = it.classPackageName
                })
                // A missing entity or combo list reaches the delegate as null.
                delegate.onGetDataSuccess(classPackageComboList, isRefresh)
            }

            override fun onError(response: Response<Model<OfflineCoursePackageDetailBean>>?) {
                delegate.onGetDataFail(isRefresh)
            }
        })

    }
}
