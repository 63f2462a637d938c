/*
 * Sends the question-and-answer discussion screen's OkGo requests and reports each outcome to the
 * DiscussQuestionSubFragment it holds. Liking, posting, deleting, share records and the
 * new-message check follow the same request and callback steps as DiscussOfficialPresenter,
 * handing back caller values such as isRefresh, position or index. This presenter differs in three
 * places. Its tag-filtered list load treats a missing list, or one that is not an ArrayList, as a
 * failure. It also submits feedback, and it loads a tag list using the user id read from SpUtils.
 * Every request except sendFeedbackData is tagged with the fragment.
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
import com.cylavia.discuss.model.DiscussQuestionListContentBean
import com.cylavia.discuss.model.NewMessageCountBean

import java.util.HashMap

/**
 * The fragment is the only receiver of results and also serves as the tag used to cancel requests.
 */
class DiscussQuestionSubPresenter(private val delegate : DiscussQuestionSubFragment) : IBasePresenter {

    fun getDiscussQuestionSubData(userId: Int,type: Int,currentPage: Int,isRefresh : Boolean){
        // Requests one page of ten posts for tag type, with requestFrom fixed at 1. The user id is
        // sent as userId, where the official feed uses discussLikeRecordUserId.
        OkGo.post<Model<DiscussQuestionListBean>>(Address.TeacherAddress.URL_DISCUSS_QUESTION_LIST)
                .params("fkTeaRecruitDiscussTag",type)
                .params("userId",userId)
                .params("requestFrom",1)
                .params("currentPage",currentPage)
                .params("pageSize",10)
                .tag(delegate)
                .execute(object : NetCallBacks<Model<DiscussQuestionListBean>>(){
                    override fun onResult(result: Model<DiscussQuestionListBean>) {
                        // as? gives null both when the list is missing and when it is a List other
                        // than java.util.ArrayList. An empty ArrayList still counts as success and
                        // reaches onGetDataSuccessTwo, while a null entity ends in onGetDataFail.
                        // Because of erasure, this cast does not check element types.
                        val list = result.entity?.recruitDiscussByQAList as? java.util.ArrayList<DiscussQuestionListContentBean>
                        if (list != null) {
                            delegate.onGetDataSuccessTwo(list, isRefresh)
                        } else {
                            delegate.onGetDataFail(isRefresh)
                        }
                    }

                    override fun onError(response: Response<Model<DiscussQuestionListBean>>) {
                        // Transport failures and the null case above both go to onGetDataFail, so
                        // the fragment cannot tell them apart.
                        delegate.onGetDataFail(isRefresh)
                    }
                })
    }


    /**
     * 点赞or取消点赞
     */
    fun changeDiscussFav(discussId: Int, userId:Int, receiverId:Int = 0, receiverContentId:Int = 0, position: Int = -1){
        // Each id is added only when non-zero. For example, discussId 0 with receiverContentId 12
        // sends only fkTeaRecruitDiscussComment=12 besides discussLikeRecordUserId.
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
                        if (result.success) {
                            // position defaults to -1, is never sent to the server, and comes back
                            // only on success.
                            delegate.onChangeDiscussCommentFavSuccess(result.message,position)
                        } else {
                            delegate.onChangeDiscussCommentFavFail(result.message)
                        }
                    }

                    override fun onError(response: Response<Model<Any>>) {
                        // Only transport errors produce the fixed network-error text; a false
                        // success flag carries the server's own message.
                        delegate.onChangeDiscussCommentFavFail("网络错误")
                    }
                })
    }

    /**
     * 发送
     */
    fun addDiscuss(type : Int, content : String, shareId:Int, userId:Int){
        // Sends the same fields as the official presenter's addDiscuss, including discussFrom
        // fixed at 2 and shareId even when it is zero.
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

    fun sendFeedbackData(userId: Int, content:String, contact:String, type: Int, imageUrlsStr:String = "") {
        // No tag is set, so cancelling by the fragment's tag leaves this request running. The
        // response type is Any, so any response that parses counts as success and no success flag
        // is checked.
        OkGo.post<Any>(Address.TeacherAddress.URL_USER_ADD_FEEDBACK)
                .params("userFeedback.userId", userId)
                .params("contact", contact)
                .params("userFeedback.content", content)
                .params("feedbackCategory", type)
                .params("feedbackPicture", imageUrlsStr)
                .execute(object : LoaderNetCallBacks<Any>(delegate,true){
                    override fun onResult(result: Any) {
                        delegate.onSendFeedbackSuccess()
                    }
                    override fun onError(response: Response<Any>) {
                        // Only transport errors reach onSendFeedbackFail, always with the fixed
                        // network-error text.
                        delegate.onSendFeedbackFail("网络错误")
                    }
                })
    }

    /**
     * 添加分享记录
     */
    fun addDiscussShareRecord(userId: Int){
        // A GET whose callbacks pass nothing on, so the fragment is not told the outcome.
        OkGo.get<Any>(Address.TeacherAddress.ADD_SHARE_RECORD)
                .params("fkTeaRecruitDiscuss",userId)
                .tag(delegate)
                .execute(object:NetCallBacks<Any>(){
                    override fun onResult(result: Any) {
                    }

                    override fun onError(response : Response<Any>) {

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
                        LGUtil.v("AA"+result.entity?.msgNum)
                        LGUtil.v("AA"+result.entity?.msgIds)
                        // Null fields are stored as 0 and an empty string. Both values are saved
                        // before onCheckNewMessageCountSuccess, so the store is already current
                        // when the fragment is called.
                        SpUtils.save(SpType.SHOW_NEW_MESSAGE_COUNT,result.entity?.msgNum?:0)
                        SpUtils.save(SpType.SHOW_NEW_MESSAGE_IDS,result.entity?.msgIds?:"")
                        delegate.onCheckNewMessageCountSuccess()
                    }

                    override fun onError(response: Response<Model<NewMessageCountBean>>) {
                        // Errors reset both stored values and still call the success handler, so
                        // the fragment hears back after every check.
                        SpUtils.save(SpType.SHOW_NEW_MESSAGE_COUNT,0)
                        SpUtils.save(SpType.SHOW_NEW_MESSAGE_IDS,"")
                        delegate.onCheckNewMessageCountSuccess()
                    }
                })
    }

    /**
     * id names the post on the server; index never leaves the device and comes back only through
     * onDiscussCommentDelSuccess.
     */
    fun delDiscussComment(id: Int,index:Int){
        OkGo.post<Model<Any>>(Address.TeacherAddress.URL_DISCUSS_DEL)
                .params("id",id)
                .tag(delegate)
                .execute(object : LoaderNetCallBacks<Model<Any>>(delegate, true){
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

    fun getmyGroupData() {
        val map = HashMap<String, String>()
        // The user id is read from SpUtils.readUserId at call time rather than passed in, so it
        // reflects whatever is stored at that moment.
        map["userId"] = SpUtils.readUserId().toString()
       OkGo.post<Model<DiscussQuestionListBean>>(Address.TeacherAddress.URL_DISCUSS_TAG_LIST)
                .params(map)
                .tag(delegate)
                .execute(object : LoaderNetCallBacks<Model<DiscussQuestionListBean>>(delegate, true){
                    override fun onResult(result: Model<DiscussQuestionListBean>) {
                        if (result.success) {
                            // Only teaRecruitDiscussTagList is taken from the entity; it is null
                            // when entity is missing.
                            delegate.onGetMyGroupDataSuccess(result.entity?.teaRecruitDiscussTagList)
                        } else {
                            // A false success flag and a transport error both end in
                            // onDiscussCommentDelFail with the same fixed text, so the
                            // delete-failure handler also serves this load.
                            delegate.onDiscussCommentDelFail("网络错误")
                        }
                    }

                    override fun onError(response: Response<Model<DiscussQuestionListBean>>) {
                        delegate.onDiscussCommentDelFail("网络错误")
                    }
                })
    }


}
