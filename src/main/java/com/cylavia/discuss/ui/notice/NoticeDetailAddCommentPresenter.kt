/*
 * Sends a new notice comment and reports the outcome to the given NoticeDetailAddCommentDelegate.
 * addComment builds the POST, and the callback chooses onAddCommentSuccess or onAddCommentFail.
 */
package com.cylavia.discuss.ui.notice

import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.cylavia.core.address.Address
import com.cylavia.core.model.Model
import com.cylavia.core.net.LoaderNetCallBacks
import com.cylavia.core.presenter.IBasePresenter
import com.cylavia.discuss.model.NoticeAddCommentBean

class NoticeDetailAddCommentPresenter(private val delegate: NoticeDetailAddCommentDelegate) : IBasePresenter {
    fun addComment(pageId: Int, content: String, userId: Int, receiverUserId: Int, receiverContentId: Int) {
        val paramsMap = HashMap<String,String>()
        // A value of 0 means no reply target. With receiverUserId 0 and receiverContentId 7, only
        // announcementCommentParentId=7 is added.
        if (receiverUserId != 0) {
            paramsMap["announcementCommentByUserId"] = receiverUserId.toString()
        }
        if (receiverContentId != 0) {
            paramsMap["announcementCommentParentId"] = receiverContentId.toString()
        }

        OkGo.post<Model<NoticeAddCommentBean>>(Address.TeacherAddress.URL_ADD_COMMENT)
                .params("fkTeaRecruitAnnouncement", pageId)
                .params("announcementCommentContent", content)
                .params("announcementCommentFrom", 2)
                .params("announcementCommentUserId", userId)
                .params(paramsMap)
                .tag(delegate)
                .execute(object : LoaderNetCallBacks<Model<NoticeAddCommentBean>>(delegate, true) {
                    override fun onResult(result: Model<NoticeAddCommentBean>) {
                        val commentSuccess = result.entity?.comment
                        // Success needs both the success flag and a comment in the entity. A
                        // successful response without a comment is reported as a failure with the
                        // server's message.
                        if (result.success && commentSuccess != null) {
                            delegate.onAddCommentSuccess(commentSuccess)
                        } else {
                            delegate.onAddCommentFail(result.message)
                        }
                    }

                    // Network errors report a fixed text and are not logged.
                    override fun onError(response: Response<Model<NoticeAddCommentBean>>?) {
                        delegate.onAddCommentFail("网络错误")
                    }
                })
    }

}
