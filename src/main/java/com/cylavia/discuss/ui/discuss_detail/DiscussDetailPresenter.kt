/*
 * Sends the HTTP requests behind a discussion detail screen through OkGo and reports each outcome
 * to the delegate as a success or fail call. Each public method builds one request, tags it with
 * the delegate and runs it with an anonymous callback. The callback checks the parsed Model and
 * routes the result to a matching pair of delegate methods. The presenter keeps no state besides
 * the delegate, so the calls do not depend on one another and need no fixed order. The
 * record-sharing call is the only one whose result is never passed on.
 */
package com.cylavia.discuss.ui.discuss_detail

import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.cylavia.core.address.Address.TeacherAddress
import com.cylavia.core.model.Model
import com.cylavia.core.net.LoaderNetCallBacks
import com.cylavia.core.net.NetCallBacks
import com.cylavia.core.presenter.IBasePresenter
import com.cylavia.course.model.OfflineCourseListBean
import com.cylavia.discuss.model.DiscussQuestionDetailBean
import com.cylavia.discuss.ui.notice.bean.NoticeDetailCourseBean

class DiscussDetailPresenter(val delegate: DiscussDetailDelegate) : IBasePresenter {

    /**
     * The isOfficial flag chooses both the endpoint and which field of the entity holds the
     * detail. The page size is always 10. The inverse of isCommentOnly goes to LoaderNetCallBacks,
     * and isCommentOnly itself is passed back unchanged to the success callback.
     */
    fun getDiscussDetailData(isOfficial: Boolean, id: Int, userId: Int, currentPage: Int,isCommentOnly:Boolean) {
        OkGo.post<Model<DiscussQuestionDetailBean>>(if (isOfficial) TeacherAddress.URL_DISCUSS_QUESTION_DETAIL_OFFICIAL else TeacherAddress.URL_DISCUSS_QUESTION_DETAIL)
                .params("id", id)
                .params("currentPage", currentPage)
                .params("pageSize", 10)
                .params("discussLikeRecordUserId", userId)
                .tag(delegate)
                .execute(object : LoaderNetCallBacks<Model<DiscussQuestionDetailBean>>(delegate,!isCommentOnly) {
                    override fun onResult(result: Model<DiscussQuestionDetailBean>) {
                        // For example, an official request reads recruitDiscuss and ignores
                        // teaRecruitDiscuss, even when the server fills both.
                        val detail = when {
                            isOfficial -> result.entity?.recruitDiscuss
                            else -> result.entity?.teaRecruitDiscuss
                        }
                        // If the page block is missing, both counts fall back to 0. A non-null
                        // detail still counts as success, so the delegate can get zero pages along
                        // with real data.
                        val pageCount = result.entity?.page?.totalPageSize ?: 0
                        val totalCount = result.entity?.page?.totalResultSize ?: 0
                        // A missing entity or a missing detail field both go to the fail path,
                        // with whatever message the server sent.
                        if (detail != null)
                            delegate.onGetDiscussDetailSuccess(detail, isCommentOnly,pageCount,totalCount)
                        else
                            delegate.onGetDiscussDetailFail(result.message)
                    }

                    // Any transport or parse failure is reported with a fixed network-error text,
                    // and the response itself is discarded.
                    override fun onError(response: Response<Model<DiscussQuestionDetailBean>>?) {
                        delegate.onGetDiscussDetailFail("网络错误")
                    }
                })
    }

    //获取相关课程
    fun getCourse(fkAnnouncementCourseIds: String) {
        // Only courseMergeList is taken from the entity. A null entity or a null list both end in
        // onGetCourseFail, which carries no message.
        OkGo.get<Model<NoticeDetailCourseBean>>(TeacherAddress.URL_COURCE_ID)
                .params("fkAnnouncementCourseIds", fkAnnouncementCourseIds)
                .tag(delegate)
                .execute(object : NetCallBacks<Model<NoticeDetailCourseBean>>() {
                    override fun onError(response: Response<Model<NoticeDetailCourseBean>>?) {
                        delegate.onGetCourseFail()
                    }

                    override fun onResult(result: Model<NoticeDetailCourseBean>) {
                        val entity = result.entity?.courseMergeList
                        if (entity != null)
                            delegate.onGetCourseSuccess(entity)
                        else
                            delegate.onGetCourseFail()
                    }
                })
    }

    //获取相关课程
    fun getClass(fkAnnouncementCourseIds: String) {
        // The string argument is sent under fkAnnouncementClassIds. Only classPackagePageList is
        // read from the entity.
        OkGo.get<Model<OfflineCourseListBean>>(TeacherAddress.URL_CLASS_ID)
                .params("fkAnnouncementClassIds", fkAnnouncementCourseIds)
                .tag(delegate)
                .execute(object : NetCallBacks<Model<OfflineCourseListBean>>() {
                    // Unlike the other error handlers, this override declares a non-null Response.
                    override fun onError(response: Response<Model<OfflineCourseListBean>>) {
                        delegate.onGetClassFail()
                    }

                    override fun onResult(result: Model<OfflineCourseListBean>) {
                        val offlineCourseList = result.entity?.classPackagePageList
                        if (offlineCourseList != null)
                            delegate.onGetClassSuccess(offlineCourseList)
                        else
                            delegate.onGetClassFail()
                    }
                })
    }

    /**
     * Zero means "absent" for the three ids, and each absent id is simply left out of the request.
     * For example, discussId=5, receiverId=0, receiverContentId=12 sends fkTeaRecruitDiscuss=5 and
     * fkTeaRecruitDiscussComment=12, but no receiveUserId. The position is not sent and is only
     * handed back on success. Its default of -1 reaches the delegate unchanged.
     */
    fun changeDiscussCommentFav(discussId: Int, userId: Int, receiverId: Int = 0, receiverContentId: Int = 0, position: Int = -1) {
        val params = hashMapOf<String, String>()
        if (discussId != 0)
            params["fkTeaRecruitDiscuss"] = "$discussId"
        if (receiverId != 0)
            params["receiveUserId"] = "$receiverId"
        if (receiverContentId != 0)
            params["fkTeaRecruitDiscussComment"] = "$receiverContentId"
        // The user id is always sent, and the optional ids are merged in from the map.
        OkGo.post<Model<Any>>(TeacherAddress.URL_DISCUSS_COMMENT_FAV_CHANGE)
                .params("discussLikeRecordUserId", userId)
                .params(params)
                .tag(delegate)
                .execute(object : LoaderNetCallBacks<Model<Any>>(delegate, true) {
                    // Success is reported with the server message only when result.success is
                    // set; otherwise the server message goes to the fail path.
                    override fun onResult(result: Model<Any>) {
                        if (result.success)
                            delegate.onChangeDiscussCommentFavSuccess(result.message, position)
                        else
                            delegate.onChangeDiscussCommentFavFail(result.message)
                    }

                    // A network failure goes to the same fail method as a server-side refusal, so
                    // the delegate cannot tell the two apart.
                    override fun onError(response: Response<Model<Any>>?) {
                        delegate.onChangeDiscussCommentFavFail("网络错误")
                    }
                })
    }

    /**
     * Only the comment id is sent. The index is echoed back to the delegate on success, so it can
     * remove the matching list entry.
     */
    fun delDiscussComment(id: Int, index: Int) {
        OkGo.post<Model<Any>>(TeacherAddress.URL_DISCUSS_COMMENT_DEL)
                .params("id", id)
                .tag(delegate)
                .execute(object : LoaderNetCallBacks<Model<Any>>(delegate, true) {
                    override fun onResult(result: Model<Any>) {
                        if (result.success)
                            delegate.onDiscussCommentDelSuccess(index)
                        else
                            delegate.onDiscussCommentDelFail(result.message)
                    }

                    override fun onError(response: Response<Model<Any>>?) {
                        delegate.onDiscussCommentDelFail("网络错误")
                    }
                })
    }

    /**
     * The discussFrom value is always 2. The shareId is sent even when it is 0. A successful post
     * returns nothing to the delegate beyond the success call.
     */
    fun addDiscuss(type: Int, content: String, shareId: Int, userId: Int) {
        OkGo.post<Model<Any>>(TeacherAddress.URL_DISCUSS_ADD)
                .params("fkTeaRecruitDiscussTag", type)
                .params("discussArticleContent", content)
                .params("fkTranspondDiscussId", shareId)
                .params("discussFrom", 2)
                .params("discussUserId", userId)
                .tag(delegate)
                .execute(object : LoaderNetCallBacks<Model<Any>>(delegate, true) {
                    override fun onResult(result: Model<Any>) {
                        if (result.success) {
                            delegate.onAddDiscussSuccess()
                        } else {
                            delegate.onAddDiscussFail(result.message)
                        }
                    }

                    // Failure reports the fixed network-error text, matching the other
                    // delegate-driven requests.
                    override fun onError(response: Response<Model<Any>>?) {
                        delegate.onAddDiscussFail("网络错误")
                    }

                })
    }

    /**
     * The argument is sent under fkTeaRecruitDiscuss. The response is read as Any and both
     * callbacks are empty, so the delegate hears of neither success nor failure.
     */
    fun addDiscussShareRecord(userId: Int) {
        OkGo.get<Any>(TeacherAddress.ADD_SHARE_RECORD)
                .params("fkTeaRecruitDiscuss", userId)
                .tag(delegate)
                .execute(object : NetCallBacks<Any>() {
                    override fun onError(response: Response<Any>?) {}
                    override fun onResult(result: Any) {}
                })
    }


}
