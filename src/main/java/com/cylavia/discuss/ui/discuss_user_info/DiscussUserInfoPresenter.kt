/*
 * Sends the network requests behind a user's discussion page and reports each outcome to the
 * DiscussUserInfoDelegate it was built with. Each method posts its form parameters through OkGo to
 * a TeacherAddress endpoint, except the share record, which is a GET. An anonymous callback
 * handles the reply and calls the matching success or fail method on the delegate. Most transport
 * errors come back with the fixed text 网络错误 instead of a server message. The presenter keeps no
 * state beyond the delegate, so calls are independent and may overlap. Values such as list
 * positions are captured by the callbacks and handed back unchanged.
 */
package com.cylavia.discuss.ui.discuss_user_info

import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.cylavia.core.address.Address
import com.cylavia.core.model.Model
import com.cylavia.core.net.LoaderNetCallBacks
import com.cylavia.core.net.NetCallBacks
import com.cylavia.core.presenter.IBasePresenter
import com.cylavia.discuss.model.DiscussUserEstablishBean
import com.cylavia.discuss.model.DiscussUserInfoBean

/**
 * Holds only the delegate, which receives every result and is the OkGo tag for six of the seven
 * requests.
 */
class DiscussUserInfoPresenter(private val delegate: DiscussUserInfoDelegate) : IBasePresenter {

    /**
     * 获取用户讨论信息
     */
    fun getUserDiscussInfo(userId: Int, attentionUserId: Int) {
        OkGo.post<Model<DiscussUserInfoBean>>(Address.TeacherAddress.URL_DISCUSS_USER_INFO)
            .params("userId", userId)
            .params("attentionUserId", attentionUserId)
            .tag(delegate)
            .execute(object : NetCallBacks<Model<DiscussUserInfoBean>>() {
                override fun onResult(result: Model<DiscussUserInfoBean>) {
                    // Success is decided by whether entity is present, not by a success flag: a
                    // reply with an entity goes to onGetUserDiscussInfoSuccess, one without goes
                    // to the fail path with the server's message.
                    result.entity?.let {
                        delegate.onGetUserDiscussInfoSuccess(it)
                    } ?: run {
                        delegate.onGetUserDiscussInfoFail(result.message)
                    }
                }

                override fun onError(response: Response<Model<DiscussUserInfoBean>>) {
                    delegate.onGetUserDiscussInfoFail("网络错误")
                }
            })
    }

    /**
     * 获取我的讨论
     */
    fun getUserDiscussData(userId: Int, attentionUserId: Int, currentPage: Int, isRefresh: Boolean) {
        // Pages are fixed at 10 items; isRefresh is never sent but is captured so it can be passed
        // back with the result.
        OkGo.post<Model<DiscussUserEstablishBean>>(Address.TeacherAddress.URL_DISCUSS_USER)
            .params("currentPage", currentPage)
            .params("pageSize", 10)
            .params("userId", userId)
            .params("attentionUserId", attentionUserId)
            .tag(delegate)
            .execute(object : NetCallBacks<Model<DiscussUserEstablishBean>>() {
                override fun onResult(result: Model<DiscussUserEstablishBean>) {
                    // No success check here: a reply with a null entity or null topicsIPost still
                    // reaches onGetDataSuccess with null data, and afterGetUserDiscussData follows
                    // it for every parsed reply.
                    val data = result.entity?.topicsIPost
                    delegate.onGetDataSuccess(data, isRefresh)
                    delegate.afterGetUserDiscussData()
                }

                override fun onError(response: Response<Model<DiscussUserEstablishBean>>) {
                    // A transport error only passes isRefresh back, so the delegate gets no
                    // message and afterGetUserDiscussData is not called.
                    delegate.onGetDataFail(isRefresh)
                }
            })
    }

    /**
     * 更改关注状态
     */
    fun changeFollow(userId: Int, attentionUserId: Int) {
        // Unlike the other requests, this one is not tagged with the delegate, so cancelling by
        // that tag does not reach it.
        OkGo.post<Model<Any>>(Address.TeacherAddress.URL_DISCUSS_CHANGE_FOLLOW_STATE)
            .params("userId", userId)
            .params("attentionUserId", attentionUserId)
            .execute(object : LoaderNetCallBacks<Model<Any>>(delegate, true) {
                override fun onResult(result: Model<Any>) {
                    delegate.onChangeFollowSuccess()
                }

                override fun onError(response: Response<Model<Any>>) {
                    delegate.onChangeFollowFail("网络错误")
                }
            })
    }

    /**
     * 讨论点赞
     *
     * @param discussId          讨论 id，为 0 时不传
     * @param userId             点赞者 id
     * @param receiverId         接受者 id，为 0 时不传
     * @param receiverContentId  回复 id，为 0 时不传
     * @param position           点赞的回复 list 中的位置
     */
    fun changeDiscussFav(
        discussId: Int,
        userId: Int,
        receiverId: Int = 0,
        receiverContentId: Int = 0,
        position: Int = -1
    ) {
        // Only non-zero ids go into the map, so a zero means "leave this field out". Example:
        // discussId 5, receiverId 0, receiverContentId 9 gives fkTeaRecruitDiscuss "5" and
        // fkTeaRecruitDiscussComment "9", with no receiveUserId.
        val params = HashMap<String, String>()
        if (discussId != 0) params["fkTeaRecruitDiscuss"] = discussId.toString()
        if (receiverId != 0) params["receiveUserId"] = receiverId.toString()
        if (receiverContentId != 0) params["fkTeaRecruitDiscussComment"] = receiverContentId.toString()
        // discussLikeRecordUserId is always sent, whatever the other ids are; the map then adds
        // the optional fields.
        OkGo.post<Model<Any>>(Address.TeacherAddress.URL_DISCUSS_COMMENT_FAV_CHANGE)
            .params("discussLikeRecordUserId", userId)
            .params(params)
            .tag(delegate)
            .execute(object : LoaderNetCallBacks<Model<Any>>(delegate, true) {
                override fun onResult(result: Model<Any>) {
                    // The server message and the caller's position, -1 by default, are handed back
                    // unchanged.
                    if (result.success) {
                        delegate.onChangeDiscussCommentFavSuccess(result.message, position)
                    } else {
                        delegate.onChangeDiscussCommentFavFail(result.message)
                    }
                }

                override fun onError(response: Response<Model<Any>>) {
                    delegate.onChangeDiscussCommentFavFail("网络错误")
                }
            })
    }

    /**
     * 删除我的讨论
     */
    fun delDiscussComment(id: Int, index: Int) {
        // index is not sent; it is only carried through to onDiscussCommentDelSuccess, so the
        // caller gets back the position it passed.
        OkGo.post<Model<Any>>(Address.TeacherAddress.URL_DISCUSS_DEL)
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

                override fun onError(response: Response<Model<Any>>) {
                    delegate.onDiscussCommentDelFail("网络错误")
                }
            })
    }

    /**
     * 发表讨论
     */
    fun addDiscuss(type: Int, content: String, shareId: Int, userId: Int) {
        // discussFrom is always 2, and the other values are sent as given, with no zero check on
        // shareId as changeDiscussFav has.
        OkGo.post<Model<Any>>(Address.TeacherAddress.URL_DISCUSS_ADD)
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

                override fun onError(response: Response<Model<Any>>) {
                    delegate.onAddDiscussFail("网络错误")
                }
            })
    }

    /**
     * 添加分享量
     */
    fun addDiscussShareRecord(userId: Int) {
        // Both the result and any error are ignored, so the caller is never told whether the
        // record was added.
        OkGo.get<Any>(Address.TeacherAddress.ADD_SHARE_RECORD)
            .params("fkTeaRecruitDiscuss", userId)
            .tag(delegate)
            .execute(object : NetCallBacks<Any>() {
                override fun onResult(result: Any) {}
                override fun onError(response: Response<Any>) {}
            })
    }
}
