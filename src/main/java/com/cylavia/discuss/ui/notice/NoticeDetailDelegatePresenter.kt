/*
 * Sends the network calls behind an announcement detail screen through OkGo and turns each reply
 * into a call on NoticeDetailDelegate. The calls cover loading the announcement with its comment
 * paging, the linked courses and classes, liking or favouriting, deleting a comment, reposting to
 * the discussion feed, and recording a share. Every request is tagged with the delegate, so OkGo
 * can cancel them together by that tag. The methods do not depend on each other. Replies arrive
 * asynchronously in the callback objects, which check the reply's entity or success flag and pick
 * the delegate's success or fail method. The presenter keeps no state beyond the delegate.
 */
package com.cylavia.discuss.ui.notice

import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.cylavia.core.address.Address
import com.cylavia.core.model.Model
import com.cylavia.core.net.LoaderNetCallBacks
import com.cylavia.core.net.NetCallBacks
import com.cylavia.core.presenter.IBasePresenter
import com.cylavia.core.utils.storage.SpUtils
import com.cylavia.course.model.OfflineCourseListBean
import com.cylavia.discuss.model.NoticeDetailBean
import com.cylavia.discuss.ui.notice.bean.NoticeDetailCourseBean

class NoticeDetailDelegatePresenter constructor(private val delegate: NoticeDetailDelegate) : IBasePresenter {

    /**
     * Requests one page of the announcement for the stored user id. Success depends only on the
     * announcement being present, and missing paging info is reported as zeros: a reply with an
     * announcement but no page gives onGetDataSuccess(announcement, 0, 0).
     */
    fun getNoticeDetail(id: Int, mCurrentPage: Int) {
        OkGo.get<Model<NoticeDetailBean>>(Address.TeacherAddress.URL_NOTICE_DETAIL)
            .params("id", id.toInt())
            .params("currentPage", mCurrentPage.toInt())
            .params("userId", SpUtils.readUserId())
            .tag(delegate)
            .execute(object  : NetCallBacks<Model<NoticeDetailBean>>(){
                override fun onResult(result: Model<NoticeDetailBean>) {
                    if (result.entity?.announcement != null){
                        delegate.onGetDataSuccess(
                            result.entity?.announcement!!,
                            result.entity?.page?.totalPageSize ?:0,
                            result.entity?.page?.totalResultSize ?:0
                        )
                    }else{
                        // A reply without an announcement, including one with no entity at all, is
                        // reported with this fixed message.
                        delegate.onGetDataFail("暂无详情")
                    }
                }
            })


    }

    /**
     * The id string is sent unchanged as one query parameter. A reply whose entity or
     * courseMergeList is null counts as failure, the same as a transport error, so the delegate
     * has a single fail path.
     */
    fun getCourse(fkAnnouncementCourseIds: String) {
        OkGo.get<Model<NoticeDetailCourseBean>>(Address.TeacherAddress.URL_COURCE_ID)
            .params("fkAnnouncementCourseIds", fkAnnouncementCourseIds)
            .tag(delegate)
            .execute(object  : NetCallBacks<Model<NoticeDetailCourseBean>>(){
                override fun onResult(result: Model<NoticeDetailCourseBean>) {
                    val courseMergeList = result.entity?.courseMergeList
                    if (courseMergeList != null){
                        delegate.onGetCourseSuccess(courseMergeList)
                    }else{
                        delegate.onGetCourseFail()
                    }
                }

                override fun onError(response: Response<Model<NoticeDetailCourseBean>>?) {
                    delegate.onGetCourseFail()
                }
            })
    }

    /**
     * Works like getCourse but for classes: the argument is sent under the fkAnnouncementClassIds
     * key, and both a null classPackagePageList and an error call onGetClassFail.
     */
    fun getClass(fkAnnouncementCourseIds: String) {
        OkGo.get<Model<OfflineCourseListBean>>(Address.TeacherAddress.URL_CLASS_ID)
            .params("fkAnnouncementClassIds", fkAnnouncementCourseIds)
            .tag(delegate)
            .execute(object  : NetCallBacks<Model<OfflineCourseListBean>>(){
                override fun onError(response: Response<Model<OfflineCourseListBean>>?) {
                    delegate.onGetClassFail()
                }

                override fun onResult(result: Model<OfflineCourseListBean>) {
                    val classPackagePageList = result.entity?.classPackagePageList
                    if (classPackagePageList != null) {
                        delegate.onGetClassSuccess(classPackagePageList)
                    } else {
                        delegate.onGetClassFail()
                    }
                }
            })
    }

    //收藏和点赞
    fun changeDiscussCommentFav(
        discussId: Int,
        userId: Int,
        receiverId: Int = 0,
        position: Int = -1
    ) {
        // Only non-zero ids are added, so the call targets the announcement, a comment, or both.
        // For example, discussId 5 with receiverId 0 sends just fkTeaRecruitAnnouncement=5, while
        // both at 0 sends only the user id.
        val params = HashMap<String, String>()
        if (discussId != 0) {//收藏/点赞动态
            params.put("fkTeaRecruitAnnouncement", discussId.toString())
        }
        if (receiverId != 0) {//收藏/点赞动态评论
            params.put("fkTeaRecruitAnnouncementComment", receiverId.toString())
        }

        OkGo.post<Model<Any>>(Address.TeacherAddress.URL_NOTICE_LIKE)
            .params("announcementLikeRecordUserId", userId)
            .params(params)
            .tag(delegate)
            .execute(object : LoaderNetCallBacks<Model<Any>>(delegate, true) {
                override fun onResult(result: Model<Any>) {
                    if (result.success) {
                        delegate.onChangeDiscussCommentFavSuccess(result.message, position)
                    } else {
                        delegate.onChangeDiscussCommentFavFail(result.message)
                    }
                }

                override fun onError(response: Response<Model<Any>>?) {
                    delegate.onChangeDiscussCommentFavFail("网络错误")
                }
            })
    }

    //删除动态评论回复
    fun delDiscussComment(
        id: Int,
        index: Int
    ) {
        // Only the comment id goes to the server. index is returned to the delegate on success so
        // the caller can locate the removed item.
        OkGo.post<Model<Any>>(Address.TeacherAddress.URL_NOTICE_COMMENT_DETELE)
            .params("id", id)
            .tag(delegate)
            .execute(object : LoaderNetCallBacks<Model<Any>>(delegate, true) {
                override fun onResult(result: Model<Any>) {
                    if (result.success) {
                        delegate.onDiscussCommentDelSuccess(index)
                    } else {
                        delegate.onDiscussCommentDelFail(result.message)
                    }
                }

                override fun onError(response: Response<Model<Any>>?) {
                    delegate.onDiscussCommentDelFail("网络错误")
                }
            })
    }


    //新增动态
    fun addDiscuss(type: Int, content: String, shareId: Int, userId: Int) {
        // discussFrom is always 2 here, and shareId is sent under the fkTranspondAnmt key
        // alongside the tag, content and user id.
        OkGo.post<Model<Any>>(Address.TeacherAddress.URL_DISCUSS_ADD)
            .params("fkTeaRecruitDiscussTag", type)
            .params("discussArticleContent", content)
            .params("discussFrom", 2)
            .params("discussUserId", userId)
            .params("fkTranspondAnmt", shareId)
            .tag(delegate)
            .execute(object : LoaderNetCallBacks<Model<Any>>(delegate, true) {
                override fun onResult(result: Model<Any>) {
                    if (result.success) {
                        delegate.onAddDiscussSuccess()
                    } else {
                        delegate.onAddDiscussFail(result.message)
                    }
                }

                override fun onError(response: Response<Model<Any>>?) {
                    delegate.onAddDiscussFail("网络错误")
                }
            })

    }

    //分享到圈子接口
    fun addDiscussShareRecord(userId: Int) {
        // The userId argument is sent as fkTeaRecruitDiscuss. Both the reply and any error are
        // ignored, so callers get no notification either way.
        OkGo.get<Any>(Address.TeacherAddress.ADD_SHARE_RECORD)
            .params("fkTeaRecruitDiscuss", userId)
            .tag(delegate)
            .execute(object : NetCallBacks<Any>() {
                override fun onResult(result: Any) {
                }

                override fun onError(response: Response<Any>?) {
                }
            })
    }

}
