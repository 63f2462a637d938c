/*
 * Sends the discussion search screen's network requests through OkGo and reports each outcome back
 * to the fragment given to the constructor. Every request is tagged with that fragment. Each
 * callback turns the response into a call on one of the fragment's success or failure methods. For
 * most requests a failed result forwards result.message, while a transport error passes the fixed
 * text "网络错误". The search request skips the success flag and hands over whatever list arrived; the
 * share-record request ignores both its result and its errors.
 */
package com.cylavia.discuss.ui.discuss_search

import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.cylavia.core.address.Address
import com.cylavia.core.model.Model
import com.cylavia.core.net.LoaderNetCallBacks
import com.cylavia.core.net.NetCallBacks
import com.cylavia.core.presenter.IBasePresenter
import com.cylavia.discuss.model.DiscussQuestionListBean

import java.util.HashMap

class DiscussQuestionSearchPresenter (delegate: DiscussQuestionSearchFragment) : IBasePresenter{
    private val delegate : DiscussQuestionSearchFragment = delegate
    /**
     * 获取 探讨问题 数据
     */
    fun getDiscussQuestionSubData(userId : Int, currentPage : Int, keyWords : String, isRefresh : Boolean) {
        // Page size is fixed at 10 and requestFrom at 1; the search keywords travel as
        // discussArticleContent.
        OkGo.post<Model<DiscussQuestionListBean>>(Address.TeacherAddress.URL_DISCUSS_QUESTION_LIST)
                .params("userId", userId)
                .params("currentPage", currentPage)
                .params("requestFrom", 1)
                .params("discussArticleContent", keyWords)
                .params("pageSize", 10)
                .tag(delegate)
                .execute(object : NetCallBacks<Model<DiscussQuestionListBean>>() {
                    override fun onResult(result: Model<DiscussQuestionListBean>) {
                        val model = result.entity
                        // Either entity or its list may be null, and that null still goes to
                        // onGetDataSuccess rather than to the failure path.
                        val list = model?.recruitDiscussByQAList
                        delegate.onGetDataSuccess(list, isRefresh)
                    }

                    override fun onError(response: Response<Model<DiscussQuestionListBean>>) {
                        // isRefresh is handed back unchanged, so the fragment knows which kind of
                        // load failed.
                        delegate.onGetDataFail(isRefresh)
                    }

                })
    }

    /**
     * 删除讨论条目
     */
    fun delDiscussComment(id : Int, index : Int) {
        OkGo.post<Model<Any>>(Address.TeacherAddress.URL_DISCUSS_DEL)
                .params("id", id)
                .tag(delegate)
                .execute(object : LoaderNetCallBacks<Model<Any>>(delegate, true){
                    override fun onResult(result: Model<Any>) {
                        if (result.success) {
                            // The server only receives id; index is the caller's own position,
                            // returned untouched so the fragment can find the removed item.
                            delegate.onDiscussCommentDelSuccess(index)
                        }else {
                            delegate.onDiscussCommentDelFail(result.message)
                        }
                    }

                    override fun onError(response: Response<Model<Any>>) {
                        delegate.onDiscussCommentDelFail("网络错误")
                    }

                })
    }

    /**
     * 改变探讨点赞状态
     */
    fun changeDiscussFav(discussId : Int, userId : Int, receiverId : Int = 0, receiverContentId : Int = 0, position: Int = -1) {
        // Only nonzero ids are added, so an id left at its default of 0 is omitted from the
        // request rather than sent as 0. For example, changeDiscussFav(5, 9) sends just
        // fkTeaRecruitDiscuss=5 and discussLikeRecordUserId=9.
        val map = HashMap<String, String>()
        if (discussId != 0) {
            map["fkTeaRecruitDiscuss"] = discussId.toString()
        }

        if (receiverId != 0) {
            map["receiveUserId"] = receiverId.toString()
        }

        if (receiverContentId != 0) {
            map["fkTeaRecruitDiscussComment"] = receiverContentId.toString()
        }
        OkGo.post<Model<Any>>(Address.TeacherAddress.URL_DISCUSS_COMMENT_FAV_CHANGE)
                .params("discussLikeRecordUserId", userId)
                .params(map)
                .tag(delegate)
                .execute(object : LoaderNetCallBacks<Model<Any>>(delegate, true){
                    override fun onResult(result: Model<Any>) {
                        if (result.success) {
                            // position is -1 unless the caller supplied one, and it is passed back
                            // unchanged together with the server's message.
                            delegate.onChangeDiscussCommentFavSuccess(result.message, position)
                        }else {
                            delegate.onChangeDiscussCommentFavFail(result.message)
                        }
                    }

                    override fun onError(response: Response<Model<Any>>) {
                        delegate.onChangeDiscussCommentFavFail("网络错误")
                    }

                })
    }

    /**
     * 发表 讨论
     */
    fun addDiscuss(type : Int, content : String, shareId : Int, userId: Int) {
        // discussFrom is fixed at 2, and shareId is always sent, even when it is 0.
        OkGo.post<Model<Any>>(Address.TeacherAddress.URL_DISCUSS_ADD)
                .params("fkTeaRecruitDiscussTag", type)
                .params("discussArticleContent", content)
                .params("fkTranspondDiscussId", shareId)
                .params("discussFrom", 2)
                .params("discussUserId", userId)
                .tag(delegate)
                .execute(object : LoaderNetCallBacks<Model<Any>>(delegate, true){
                    override fun onResult(result: Model<Any>) {
                        if (result.success) {
                            delegate.onAddDiscussSuccess()
                        }else {
                            delegate.onAddDiscussFail(result.message)
                        }
                    }

                    override fun onError(response: Response<Model<Any>>) {
                        delegate.onAddDiscussFail("网络错误")
                    }

                })
    }

    /**
     * 添加问问分享记录
     */
    fun addDiscussShareRecord(userId: Int) {
        // The value passed in as userId is sent under the key fkTeaRecruitDiscuss.
        OkGo.get<Any>(Address.TeacherAddress.ADD_SHARE_RECORD)
                .params("fkTeaRecruitDiscuss", userId)
                .tag(delegate)
                .execute(object : NetCallBacks<Any>(){
                    // Both handlers are empty, so neither success nor failure reaches the
                    // fragment.
                    override fun onResult(result: Any) {
                    }

                    override fun onError(response: Response<Any>) {
                    }

                })
    }
}
