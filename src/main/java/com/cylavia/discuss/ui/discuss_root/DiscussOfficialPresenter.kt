/*
 * Sends the official discussion feed's network requests through OkGo and passes each outcome to
 * the DiscussOfficialFragment it was built with. Every request is tagged with that fragment. The
 * callbacks turn the server's Model wrapper into a specific success or failure call on the
 * fragment, handing back caller values such as isRefresh, position or index unchanged.
 * checkNewMessageCount also writes the unread count and ids into SpUtils before it notifies the
 * fragment. The methods share no state beyond the fragment reference.
 */
package com.cylavia.discuss.ui.discuss_root

import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.cylavia.core.address.Address
import com.cylavia.core.model.Model
import com.cylavia.core.net.LoaderNetCallBacks
import com.cylavia.core.net.NetCallBacks
import com.cylavia.core.presenter.IBasePresenter
import com.cylavia.core.utils.LGUtil
import com.cylavia.core.utils.storage.SpType
import com.cylavia.core.utils.storage.SpUtils
import com.cylavia.discuss.model.DiscussQuestionListBean
import com.cylavia.discuss.model.NewMessageCountBean

/**
 * The fragment is the only receiver of results, and the presenter holds a strong reference to it
 * for as long as the presenter lives.
 */
class DiscussOfficialPresenter(private val delegate : DiscussOfficialFragment) : IBasePresenter {

    fun getDiscussOfficialData(userId : Int, currentPage : Int, isRefresh : Boolean){
        // Loads one page of ten items, sending the user id as discussLikeRecordUserId; isRefresh
        // is not sent to the server and only comes back through the callbacks.
        OkGo.post<Model<DiscussQuestionListBean>>(Address.TeacherAddress.URL_DISCUSS_OFFICIAL_LIST)
                .params("discussLikeRecordUserId",userId)
                .params("currentPage",currentPage)
                .params("pageSize",10)
                .tag(delegate)
                .execute(object : NetCallBacks<Model<DiscussQuestionListBean>>(){
                    override fun onResult(result: Model<DiscussQuestionListBean>) {
                        // When entity is missing, the safe call passes a null list to the success
                        // handler instead of failing, so that handler must accept null.
                        delegate.onGetDataSuccess(result.entity?.recruitDiscussByGxList, isRefresh)
                    }

                    override fun onError(response: Response<Model<DiscussQuestionListBean>>) {
                        // Any transport or parsing failure goes to onGetDataFail with the same
                        // isRefresh flag.
                        delegate.onGetDataFail(isRefresh)
                    }
                })
    }

    /**
     * 点赞or取消点赞
     */
    fun changeDiscussCommentFav(discussId: Int, userId:Int, receiverId:Int = 0, receiverContentId:Int = 0, position: Int = -1){
        // Zero means "not given": with the defaults, changeDiscussCommentFav(5, 9) sends
        // discussLikeRecordUserId=9 and fkTeaRecruitDiscuss=5, and leaves out receiveUserId and
        // fkTeaRecruitDiscussComment.
        val commentParams = HashMap<String,String>()
        if (discussId != 0){
            commentParams["fkTeaRecruitDiscuss"] = discussId.toString()
        }
        if (receiverId != 0){
            commentParams["receiveUserId"] = receiverId.toString()
        }
        if (receiverContentId != 0){
            commentParams["fkTeaRecruitDiscussComment"] = receiverContentId.toString()
        }
        OkGo.post<Model<Any>>(Address.TeacherAddress.URL_DISCUSS_COMMENT_FAV_CHANGE)
                .params("discussLikeRecordUserId",userId)
                .params(commentParams)
                .tag(delegate)
                .execute(object : LoaderNetCallBacks<Model<Any>>(delegate,true){
                    override fun onResult(result: Model<Any>) {
                        // A parsed response whose success flag is false goes to the failure
                        // handler with the server's message; position, -1 by default, is passed on
                        // only on success.
                        if (result.success) {
                            delegate.onChangeDiscussCommentFavSuccess(result.message,position)
                        } else {
                            delegate.onChangeDiscussCommentFavFail(result.message)
                        }
                    }

                    override fun onError(response: Response<Model<Any>>) {
                        // Transport errors get a fixed network-error message, not a message from
                        // the server.
                        delegate.onChangeDiscussCommentFavFail("网络错误")
                    }
                })
    }

    /**
     * 发送
     */
    fun addDiscuss(type : Int, content : String, shareId:Int, userId:Int){
        // Posts a new discussion under tag type; shareId is always sent, even when zero, and
        // discussFrom is fixed at 2.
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
     * 添加分享记录
     */
    fun addDiscussShareRecord(userId: Int){
        // Unlike the other calls this is a GET, and neither callback passes anything on, so the
        // fragment is not told whether the record was stored.
        OkGo.get<Any>(Address.TeacherAddress.ADD_SHARE_RECORD)
                .params("fkTeaRecruitDiscuss",userId)
                .tag(delegate)
                .execute(object: NetCallBacks<Any>(){
                    override fun onResult(result: Any) {
                    }

                    override fun onError(response : Response<Any>) {
                    }
                })
    }

    fun delDiscussComment(id: Int,index:Int){
        OkGo.post<Model<Any>>(Address.TeacherAddress.URL_DISCUSS_DEL)
                .params("id",id)
                .tag(delegate)
                .execute(object : LoaderNetCallBacks<Model<Any>>(delegate, true){
                    override fun onResult(result: Model<Any>) {
                        // The server only receives id; index never leaves the device and comes
                        // back only through onDiscussCommentDelSuccess.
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
     * 检查新消息数量
     */
    fun checkNewMessageCount(userId: Int){
        OkGo.post<Model<NewMessageCountBean>>(Address.TeacherAddress.URL_DISCUSS_NEW_MESSAGE_COUNT)
                .params("userId",userId)
                .tag(delegate)
                .execute(object:NetCallBacks<Model<NewMessageCountBean>>(){
                    override fun onResult(result: Model<NewMessageCountBean>) {
                        // Both values are logged first; when entity or a field is null, the stored
                        // values fall back to 0 and an empty string.
                        LGUtil.v("AA"+result.entity?.msgNum)
                        LGUtil.v("AA"+result.entity?.msgIds)
                        SpUtils.save(SpType.SHOW_NEW_MESSAGE_COUNT,result.entity?.msgNum?:0)
                        SpUtils.save(SpType.SHOW_NEW_MESSAGE_IDS,result.entity?.msgIds?:"")
                        delegate.onCheckNewMessageCountSuccess()
                    }

                    override fun onError(response: Response<Model<NewMessageCountBean>>) {
                        // On error the stored count and ids are reset and the same success
                        // callback fires, so the fragment hears back after either outcome, always
                        // after the store has been written.
                        SpUtils.save(SpType.SHOW_NEW_MESSAGE_COUNT,0)
                        SpUtils.save(SpType.SHOW_NEW_MESSAGE_IDS,"")
                        delegate.onCheckNewMessageCountSuccess()
                    }
                })
    }


}
