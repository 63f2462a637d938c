package com.cylavia.course.ui.course_teacher_detail

import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.cylavia.core.address.Address
import com.cylavia.core.model.Model
import com.cylavia.core.net.NetCallBacks
import com.cylavia.core.presenter.IBasePresenter
import com.cylavia.player.model.CourseCommentBean

/**
 * Loads one page of teacher comments and reports back to the comment fragment. The header summary
 * is delivered first, then the list items. A network error marks only that load as failed.
 */
class CourseTeacherDetailCommentPresenter(private val delegate: CourseTeacherDetailCommentFragment) : IBasePresenter {

    /**
     *  请求根据老师ID获取评价数据的接口
     *
     */
    fun getCommentData(teacherId: Int, type: Int, currentPage: Int, isRefresh: Boolean) {
        // Each request asks for 10 comments per page. Tagging with the fragment groups the request
        // under that fragment in OkGo.
        OkGo.post<Model<CourseCommentBean>>(Address.TeacherAddress.URL_COURSE_TEACHER_COMMENT)
                .params("id", teacherId)
                .params("evaluateType", type)
                .params("currentPage", currentPage)
                .params("pageSize", 10)
                .tag(delegate)
                .execute(object : NetCallBacks<Model<CourseCommentBean>>() {
                    override fun onResult(result: Model<CourseCommentBean>) {
                        val queryCourseAssessBean = result.entity?.queryCourseAssess
                        if (queryCourseAssessBean != null) {
                            //获取头部信息
                            delegate.onGetCommentTotalData(queryCourseAssessBean)
                        }
                        // A missing entity passes null as the list, and the fragment's base class
                        // handles that case.
                        delegate.onGetDataSuccess(result.entity?.courseAssessList, isRefresh)
                    }

                    // isRefresh is passed back so the fragment can tell a failed reload from a
                    // failed next page.
                    override fun onError(response: Response<Model<CourseCommentBean>>) {
                        delegate.onGetDataFail(isRefresh)
                    }
                })
    }
}
