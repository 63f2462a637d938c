/*
 * Builds a POST for one page of online courses from the fragment's filters and passes the
 * resulting list, or the failure, back to the same fragment together with isRefresh.
 */
package com.cylavia.course.ui.course_root

import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.cylavia.core.address.Address
import com.cylavia.core.constant.Subject
import com.cylavia.core.model.Model
import com.cylavia.core.net.LoaderNetCallBacks
import com.cylavia.core.presenter.IBasePresenter
import com.cylavia.course.model.OnlineCourseListBean

import java.util.HashMap

class OnlineCoursePresenter(private val delegate: OnlineCourseFragment) : IBasePresenter {
    /**
     * @param currentPage 当前页数
     * @param provinceId 省份id
     * @param courseType 线上课类型
     * @param searchKeyWords 搜索关键字
     */
    fun getOnlineCourseData(currentPage: Int, courseType: Int, typeSubject: Subject,
                            provinceId: Int, isRefresh: Boolean, searchKeyWords: String = "") {
        //是否是全部页面，来自全部页面会传subjectId，反之传subjectIdSecond
        val isPutSubjectId = typeSubject == Subject.TYPE_ONLINE_COURSE_ALL
        // In ALL mode the subject goes as subjectId, plus a name param when the keyword is not
        // blank; otherwise only subjectIdSecond is sent and the keyword is dropped. For example,
        // ALL with "math" adds subjectId and name=math.
        val subjectParams = HashMap<String, String>().apply {
            if (isPutSubjectId) {
                put("subjectId", typeSubject.value.toString())
                if (searchKeyWords.isNotBlank()) {
                    put("name", searchKeyWords)
                }
            } else {
                put("subjectIdSecond", typeSubject.value.toString())
            }
        }
        // The page size is fixed at 10; currentPage, provinceId and teacherType come straight from
        // the fragment.
        OkGo.post<Model<OnlineCourseListBean>>(Address.TeacherAddress.URL_ONLINE_COURSE_XT_LIST)
                .params("currentPage", currentPage)
                .params("pageSize", 10)
                .params("provinceId", provinceId)
                .params("teacherType", courseType)
                .params(subjectParams)
                .tag(delegate)
                .execute(object : LoaderNetCallBacks<Model<OnlineCourseListBean>>(delegate, false) {
                    override fun onResult(result: Model<OnlineCourseListBean>) {
                        // A missing entity passes a null list to onGetDataSuccess instead of
                        // failing.
                        val list = result.entity?.CourseMergeList
                        delegate.onGetDataSuccess(list, isRefresh)
                    }

                    override fun onError(response: Response<Model<OnlineCourseListBean>>) {
                        // Only isRefresh is passed on, so the fragment knows which load failed but
                        // not why.
                        delegate.onGetDataFail(isRefresh)
                    }
                })
    }
}
