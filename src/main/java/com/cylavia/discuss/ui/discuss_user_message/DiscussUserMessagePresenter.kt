/*
 * Loads one page of the user's discussion messages and prepares each item for display before
 * handing the list to DiscussUserMessageDelegate. The request carries the stored user id, the
 * saved SHOW_NEW_MESSAGE_IDS string, the page number and a fixed page size of 10. On a successful
 * reply the items are rewritten in place by message type and then passed on with isRefresh. A
 * reply with success false goes to onGetDataFails with the server message, and a transport error
 * goes to onGetDataFail with isRefresh only.
 */
package com.cylavia.discuss.ui.discuss_user_message

import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.cylavia.core.address.Address
import com.cylavia.core.model.Model
import com.cylavia.core.net.NetCallBacks
import com.cylavia.core.presenter.IBasePresenter
import com.cylavia.core.utils.storage.SpType
import com.cylavia.core.utils.storage.SpUtils
import com.cylavia.discuss.model.DiscussUserMessageBean

class DiscussUserMessagePresenter(private val delegate: DiscussUserMessageDelegate) : IBasePresenter {
    fun getDiscussUserMessageData(userId: Int, currentPage: Int, isRefresh: Boolean) {
        // msgIds is read from storage on every call, so it is whatever was last saved; the
        // delegate empties it in onDestroyView.
        OkGo.post<Model<DiscussUserMessageBean>>(Address.TeacherAddress.URL_DISCUSS_USER_MESSAGE)
            .params("receiveUserId", userId)
            .params("msgIds", SpUtils.readString(SpType.SHOW_NEW_MESSAGE_IDS))
            .params("currentPage", currentPage)
            .params("pageSize", 10)
            .tag(delegate)
            .execute(object : NetCallBacks<Model<DiscussUserMessageBean>>() {
                override fun onResult(result: Model<DiscussUserMessageBean>) {
                    if (result.success) {
                        // A missing entity gives null here; forEach is then skipped and null is
                        // still passed to onGetDataSuccess.
                        val data = result.entity?.myMsgList
                        // 按消息类型整理要显示的内容字段
                        data?.forEach {
                            // Each branch blanks or moves fields so that code reading the item
                            // later sees only the fields kept for its type. Example: a type 3 item
                            // whose discussCommentContent is "ok" ends with myComments "ok" and
                            // empty discussCommentContent and discussCommentPhotoUrl. Types
                            // without a branch, such as 1 or 6, are left as received.
                            when (it.discussMsagManageType) {
                                2 -> {
                                    it.myComments = ""
                                    it.receiverCommentPhotoUrl = ""
                                }
                                3 -> {
                                    it.myComments = it.discussCommentContent
                                    it.discussCommentContent = ""
                                    it.discussCommentPhotoUrl = ""
                                }
                                4 -> {
                                    it.myComments = ""
                                    it.discussCommentContent = ""
                                    it.discussCommentPhotoUrl = ""
                                    it.receiverCommentPhotoUrl = ""
                                }
                                5 -> {
                                    it.myComments = ""
                                    it.discussCommentContent = ""
                                    it.discussArticleContent = ""
                                    it.discussPhotoUrl = ""
                                    it.discussCommentPhotoUrl = ""
                                    it.receiverCommentPhotoUrl = ""
                                }
                                7 -> {
                                    // Types 7 and 8 fill myComments from announcement fields: type
                                    // 7 from the comment text, type 8 from the announcement name.
                                    it.myComments = it.byAnnouncementCommentContent
                                    it.discussCommentContent = ""
                                    it.discussCommentPhotoUrl = ""
                                }
                                8 -> {
                                    it.myComments = it.announcementAnmtName
                                    it.discussCommentContent = ""
                                    it.discussCommentPhotoUrl = ""
                                    it.receiverCommentPhotoUrl = ""
                                }
                            }
                        }
                        // Runs after the loop, so every item has already been rewritten when the
                        // list arrives.
                        delegate.onGetDataSuccess(data, isRefresh)
                    } else {
                        delegate.onGetDataFails(result.message)
                    }
                }

                override fun onError(response: Response<Model<DiscussUserMessageBean>>) {
                    delegate.onGetDataFail(isRefresh)
                }
            })
    }
}
