/*
 * Sends the topic-detail screen's network requests with OkGo and hands each outcome to a callback
 * on the DiscussTopicDetailDelegate given at construction. The delegate is the only state; each
 * call builds and sends its own request, so calls need no order. Every request except the keyword
 * search is tagged with the delegate, which groups them under that tag. Most replies go through
 * LoaderNetCallBacks built with the delegate and a loader flag, while the share-record call uses
 * plain NetCallBacks and ignores its reply.
 */
package com.cylavia.discuss.ui.discuss_topic_detail

import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.cylavia.core.address.Address
import com.cylavia.core.model.Model
import com.cylavia.core.net.LoaderNetCallBacks
import com.cylavia.core.net.NetCallBacks
import com.cylavia.core.presenter.IBasePresenter
import com.cylavia.core.utils.storage.SpUtils
import com.cylavia.discuss.model.DiscussQuestionListBean
import com.cylavia.discuss.model.TopicDetailBean

class DiscussTopicDetailPresenter : IBasePresenter {
    private val delegate: DiscussTopicDetailDelegate

    constructor(delegate: DiscussTopicDetailDelegate) {
        this.delegate = delegate
    }


    /**
     * Posts the stored user id, keyword and page without a tag. It succeeds only when the entity
     * is non-null and its success flag is true, and then it passes the entity with the total page
     * and result counts. Both counts are 0 when page is null. For example, a page of totalPageSize
     * 3 and totalResultSize 25 gives onDataSuccess(entity, 3, 25). Both failure paths hand
     * needLoader back to onGetFail.
     */
    fun searchQuestions(keyWord: String, currentPage: Int, needLoader: Boolean) {
        OkGo.post<Model<TopicDetailBean?>>(Address.TeacherAddress.TOPICDETAIL)
            .params("userId", SpUtils.readUserId())
            .params("topicTitle", keyWord)
            .params("currentPage", currentPage)
            .execute(object : LoaderNetCallBacks<Model<TopicDetailBean?>>(delegate, needLoader){
                override fun onResult(result: Model<TopicDetailBean?>) {
                    if (result.entity != null) {
                        if (result.entity!!.success!!) {
                            delegate.onDataSuccess(result.entity!!, if (result.entity?.page != null) result.entity?.page!!.totalPageSize else 0,
                                if (result.entity?.page != null) result.entity?.page?.totalResultSize!! else 0
                            )
                        } else {
                            delegate.onGetFail(result.message, needLoader)
                        }
                    } else {
                        delegate.onGetFail(result.message, needLoader)
                    }

                }


            })
    }

    fun changeDiscussCommentFav(
        discussId: Int,
        userId: Int,
        receiverId: Int = 0,
        receiverContentId: Int = 0,
        position: Int = -1
    ) {
        // A zero id counts as not given and is left out of the map. For example, discussId 5,
        // receiverId 0 and receiverContentId 9 send only fkTeaRecruitDiscuss=5 and
        // fkTeaRecruitDiscussComment=9.
        val map = HashMap<String, String>()
        if (discussId != 0) map.put("fkTeaRecruitDiscuss", discussId.toString())
        if (receiverId != 0) map.put("receiveUserId", receiverId.toString())
        if (receiverContentId != 0) map.put(
            "fkTeaRecruitDiscussComment",
            receiverContentId.toString()
        )

        OkGo.post<Model<Any>>(Address.TeacherAddress.URL_DISCUSS_COMMENT_FAV_CHANGE)
            .params("discussLikeRecordUserId", userId)
            .params(map)
            .tag(delegate)
            .execute(object : LoaderNetCallBacks<Model<Any>>(delegate, true){
                override fun onResult(result: Model<Any>) {
                    // The server message goes to either callback, and position (default -1) is
                    // only echoed back on success.
                    if (result.success) delegate.onChangeDiscussCommentFavSuccess(result.message, position) else delegate.onChangeDiscussCommentFavFail(
                        result.message
                    )
                }

                override fun onError(response: Response<Model<Any>>) {
                    // Transport failures report a fixed network-error text instead of a server
                    // message.
                    delegate.onChangeDiscussCommentFavFail("网络错误")
                }
            })
    }

    /**
     * 发布讨论
     */
    fun addDiscuss(type: Int, content: String, shareId: Int, userId: Int) {
        // The tag id goes as fkTeaRecruitDiscussTag, shareId as fkTranspondDiscussId, and
        // discussFrom is always 2.
        OkGo.post<Model<Any>>(Address.TeacherAddress.URL_DISCUSS_ADD)
            .params(
                "fkTeaRecruitDiscussTag",
                type
            )
            .params(
                "discussArticleContent",
                content
            )
            .params("fkTranspondDiscussId", shareId)
            .params(
                "discussFrom",
                2
            )
            .params("discussUserId", userId)
            .tag(delegate)
            .execute(object : LoaderNetCallBacks<Model<Any>>(delegate, true) {
                override fun onResult(result: Model<Any>) {
                    if (result.success) delegate.onAddDiscussSuccess() else delegate.onAddDiscussFail(
                        result.message
                    )
                }

                override fun onError(response: Response<Model<Any>>) {
                    delegate.onAddDiscussFail("网络错误")
                }
            })
    }

    /**
     * 统计一次讨论被转发
     */
    fun addDiscussShareRecord(userId: Int) {
        // The argument is sent as fkTeaRecruitDiscuss, and both success and error are ignored, so
        // nothing reaches the delegate.
        OkGo.get<Any>(Address.TeacherAddress.ADD_SHARE_RECORD)
            .params("fkTeaRecruitDiscuss", userId)
            .tag(delegate)
            .execute(object : NetCallBacks<Any>() {
                override fun onResult(result: Any) {
                }


                override fun onError(response: Response<Any>) {

                }
            })
    }

    /**
     * Only id is sent, and index is never sent to the server but passed back to
     * onDiscussCommentDelSuccess.
     */
    fun delDiscussComment(id: Int, index: Int) {
        OkGo.post<Model<Any>>(Address.TeacherAddress.URL_DISCUSS_DEL)
            .params("id", id)
            .tag(delegate)
            .execute(object : LoaderNetCallBacks<Model<Any>>(delegate, true){
                override fun onResult(result: Model<Any>) {
                    if (result.success) delegate.onDiscussCommentDelSuccess(index) else delegate.onDiscussCommentDelFail(
                        result.message
                    )
                }

                override fun onError(response: Response<Model<Any>>) {
                    delegate.onDiscussCommentDelFail("网络错误")
                }
            })
    }

    /**
     * 获取标签
     */
    fun getmyGroupData() {
        val map = HashMap<String, String>()
        // The stored user id is turned into a string because the map holds strings.
        map["userId"] = SpUtils.readUserId().toString()
        OkGo.post<Model<DiscussQuestionListBean>>(Address.TeacherAddress.URL_DISCUSS_TAG_LIST)
            .params(map)
            .tag(delegate)
            .execute(object : LoaderNetCallBacks<Model<DiscussQuestionListBean>>(delegate, true){
                override fun onResult(result: Model<DiscussQuestionListBean>) {
                    // On success the tag list is passed as-is and may be null when entity is null.
                    // A false flag and a transport error both go to onDiscussCommentDelFail with
                    // the same fixed text.
                    if (result.success) {
                        val discussQuestionListBeanList =
                            result.entity?.teaRecruitDiscussTagList

                        delegate.onGetMyGroupDataSuccess(discussQuestionListBeanList)
                    } else delegate.onDiscussCommentDelFail("网络错误")
                }

                override fun onError(response: Response<Model<DiscussQuestionListBean>>) {
                    delegate.onDiscussCommentDelFail("网络错误")
                }


            })
    }
}
