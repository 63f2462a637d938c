/*
 * Sends network requests for OfflineCourseDetailChooseDialog and hands each non-null result to
 * that dialog's callbacks. It fetches three things: activity discount info, purchase status, and
 * sub-course details. The public sub-course method picks an endpoint from the course type, then
 * passes the work to a private overload. That overload goes through LoaderNetCallBacks with the
 * dialog and reports both success and failure. The activity and sub-course requests are tagged
 * with the dialog.
 */
package com.cylavia.course.ui.offline_course_detail

import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.cylavia.core.address.Address
import com.cylavia.core.model.Model
import com.cylavia.core.net.LoaderNetCallBacks
import com.cylavia.core.net.NetCallBacks
import com.cylavia.core.presenter.IBasePresenter
import com.cylavia.core.utils.storage.SpUtils
import com.cylavia.course.model.ActiveBean
import com.cylavia.course.model.CourseIsBuyBean
import com.cylavia.course.model.OfflineCourseDetailsContentBean
import com.cylavia.course.model.OfflineCourseDetailsSubBean

class OfflineCourseDetailChoosePresenter(
    private val delegate: OfflineCourseDetailChooseDialog):IBasePresenter{

    /**
     * 获取活动优惠信息
     */
    fun getActiveInfo(subCourseId: Int){
        // This sends the sub-course id as courseId. The same id goes back to initActiveInfo with
        // the result. If the entity is null, the dialog is never called.
        OkGo.post<Model<ActiveBean>>(Address.TeacherAddress.URL_ACTIVITY_INFO)
                .params("courseId",subCourseId)
                .tag(delegate)
                .execute(object : NetCallBacks<Model<ActiveBean>>(){
                    override fun onResult(result: Model<ActiveBean>) {
                        result.entity?.let { it1 -> delegate.initActiveInfo(it1,subCourseId) }
                    }
                })
    }

    /**
     * 获取购买信息
     */
    fun getisBuyInfo(classId: Int){
        // This sends courseId and the stored user id. A null entity is ignored without telling the
        // dialog.
        OkGo.get<Model<CourseIsBuyBean>>(Address.TeacherAddress.URL_ONLINE_COURSE_DETAILS)
            .params("courseId",classId)
            .params("userId", SpUtils.readUserId())
            .execute(object : NetCallBacks<Model<CourseIsBuyBean>>(){
                override fun onResult(result: Model<CourseIsBuyBean>) {
                    if(result.entity!=null){
                        delegate.changeState(result.entity!!)
                    }
                }
            })
    }

    /**
     * 获取线下课程子课程信息
     */
    fun getSubOfflineCourseInfo(userId: Int, subCourseId: Int, type: Int, subCourseDetails: OfflineCourseDetailsContentBean){
        // A type of 1 selects the written-course endpoint. Any other value, including 0, selects
        // the interview endpoint.
        val subOfflineCourseUrl = if(type==1) {
            Address.TeacherAddress.URL_OFFLINE_WRITE_COURSE_SUB_INFO
        }else{
            Address.TeacherAddress.URL_OFFLINE_INTERVIEW_COURSE_SUB_INFO
        }

        getSubOfflineCourseInfo(userId,subCourseId,subOfflineCourseUrl,subCourseDetails)
    }

    /**
     * The classId parameter receives the public method's subCourseId and is sent as "classId".
     */
    private fun getSubOfflineCourseInfo(userId: Int, classId: Int, subOfflineCourseUrl: String, subCourseDetails: OfflineCourseDetailsContentBean) {
        OkGo.post<Model<OfflineCourseDetailsSubBean>>(subOfflineCourseUrl)
            .params("userId",userId)
            .params("classId",classId)
            .tag(delegate)
            .execute(object : LoaderNetCallBacks<Model<OfflineCourseDetailsSubBean>>(delegate, true){
                override fun onResult(result: Model<OfflineCourseDetailsSubBean>) {
                    if(result.entity!=null){
                        // The caller's subCourseDetails is passed back unchanged alongside the
                        // fetched entity. A null entity is reported as a failure carrying the
                        // server's message.
                        delegate.onGetSubOfflineCourseInfoSuccess(result.entity!!, subCourseDetails)
                    }else{
                        delegate.onGetSubOfflineCourseInfoFail(result.message)
                    }
                }

                // Transport-level errors report the fixed text "网络错误" rather than a server
                // message.
                override fun onError(response: Response<Model<OfflineCourseDetailsSubBean>>) {
                    delegate.onGetSubOfflineCourseInfoFail("网络错误")
                }
            })
    }
}
