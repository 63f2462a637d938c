/*
 * Sends OkGo HTTP requests for a discussion search screen and passes each outcome back to the
 * fragment it was built with. Every request is tagged with that fragment. Every method except the
 * share record call forwards success or failure to a matching fragment callback. Values the server
 * never receives, such as isRefresh, position and index, are carried through the callback and
 * handed back unchanged. The like, post and delete calls use LoaderNetCallBacks built with the
 * fragment and true, while the list load uses plain NetCallBacks.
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

class DiscussOfficialSearchPresenter(private val delegate: DiscussOfficialSearchFragment) :IBasePresenter{
    /**
     * 用户讨论列表数据
     */
    fun getDiscussOfficialData(userId:Int,currentPage:Int,keyWords:String,isRefresh:Boolean){
        // Page size is fixed at 10 and the search text is sent as discussArticleContent. isRefresh
        // is not sent; it is only echoed back so the fragment can tell a fresh load from a further
        // page.
        OkGo.post<Model<DiscussQuestionListBean>>(Address.TeacherAddress.URL_DISCUSS_OFFICIAL_LIST)
            .params("discussLikeRecordUserId",userId)
            .params("currentPage",currentPage)
            .params("pageSize", 10)
            .params("discussArticleContent", keyWords)
            .tag(delegate)
            .execute(object :NetCallBacks<Model<DiscussQuestionListBean>>(){
                override fun onResult(result: Model<DiscussQuestionListBean>) {
                    // If entity is null, the safe call passes a null list to the fragment instead
                    // of throwing.
                    delegate.onGetDataSuccess(result.entity?.recruitDiscussByGxList,isRefresh)
                }
                override fun onError(response: Response<Model<DiscussQuestionListBean>>) {
                    delegate.onGetDataFail(isRefresh)
                }
            })
    }

    /**
     * 用户讨论点赞
     */
    fun changeDiscussCommentFav(discussId:Int, userId:Int, receiverId:Int=0, receiverContentId:Int=0,position:Int=-1){
        // Only nonzero ids are added, so the default 0 arguments leave those fields out. For
        // example, discussId 5 with the other ids left at 0 sends only fkTeaRecruitDiscuss=5 plus
        // the user id.
        val params:HashMap<String,String> = HashMap()
        if(discussId!=0)
            params.put("fkTeaRecruitDiscuss",discussId.toString())
        if(receiverId!=0)
            params.put("receiveUserId",receiverId.toString())
        if(receiverContentId!=0)
            params.put("fkTeaRecruitDiscussComment",receiverContentId.toString())
        OkGo.post<Model<Any>>(Address.TeacherAddress.URL_DISCUSS_COMMENT_FAV_CHANGE)
            .params("discussLikeRecordUserId",userId)
            .params(params)
            .tag(delegate)
            .execute(object :LoaderNetCallBacks<Model<Any>>(delegate,true){
                override fun onResult(result: Model<Any>) {
                    // A response without success is reported as a failure with the server message.
                    // position is -1 unless the caller passes one.
                    if(result.success)
                        delegate.onChangeDiscussCommentFavSuccess(result.message,position)
                    else delegate.onChangeDiscussCommentFavFail(result.message)
                }

                override fun onError(response: Response<Model<Any>>) {
                    // A transport failure reports a fixed message instead of a server message, and
                    // the position is not passed.
                    delegate.onChangeDiscussCommentFavFail("网络错误")
                }
            })
    }
    /**
     * 发布讨论
     */
    fun addDiscuss(type:Int,content:String,shareId:Int,userId:Int){
        // discussFrom is always 2. Unlike the like request, shareId is sent even when it is 0.
        OkGo.post<Model<Any>>(Address.TeacherAddress.URL_DISCUSS_ADD)
            .params("fkTeaRecruitDiscussTag",type)
            .params("discussArticleContent",content)
            .params("fkTranspondDiscussId",shareId)
            .params("discussFrom",2)
            .params("discussUserId",userId)
            .tag(delegate)
            .execute(object :LoaderNetCallBacks<Model<Any>>(delegate,true){
                override fun onResult(result: Model<Any>) {
                    if(result.success)
                        delegate.onAddDiscussSuccess()
                    else delegate.onAddDiscussFail(result.message)
                }
                override fun onError(response: Response<Model<Any>>) {
                    delegate.onAddDiscussFail("网络错误")
                }
            })
    }
    /**
     * 添加1个讨论转发记录
     */
    fun addDiscussShareRecord(userId: Int) {
        // This GET is parsed as Any, and both handlers are empty, so the caller is never told the
        // outcome.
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
     * 删除讨论评论
     */
    fun delDiscussComment(id:Int,index:Int){
        // Only the id is sent. index stays local and is returned on success so the fragment knows
        // which row was deleted.
        OkGo.post<Model<Any>>(Address.TeacherAddress.URL_DISCUSS_DEL)
            .params("id",id)
            .tag(delegate)
            .execute(object :LoaderNetCallBacks<Model<Any>>(delegate,true){
                override fun onResult(result: Model<Any>) {
                    if(result.success)
                        delegate.onDiscussCommentDelSuccess(index)
                    else
                        delegate.onDiscussCommentDelFail(result.message)
                }
                override fun onError(response: Response<Model<Any>>) {
                    delegate.onDiscussCommentDelFail("网络错误")
                }
            })
    }
}
