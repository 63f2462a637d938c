/*
 * Sends the network requests behind a discussion tag detail screen and reports each outcome to the
 * DisStudyDetailFragment1 it was built with. Every request is tagged with that fragment, so OkGo
 * can cancel them by that tag. List loads report success or failure and echo the isRefresh flag.
 * Write actions (like, delete, post) report success, the server's message on a non-success reply,
 * or "网络错误" on a transport error. Joining a tag and recording a share ignore errors.
 */
package com.cylavia.discuss.ui.discuss_root

import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.cylavia.core.address.Address
import com.cylavia.core.model.Model
import com.cylavia.core.net.LoaderNetCallBacks
import com.cylavia.core.net.NetCallBacks
import com.cylavia.core.presenter.IBasePresenter
import com.cylavia.core.utils.storage.SpUtils
import com.cylavia.discuss.model.DisStudyDetailContentBean
import com.cylavia.discuss.model.DiscussQuestionListBean

class DisStudyDetailPresenter1(private val delegate: DisStudyDetailFragment1) : IBasePresenter {

    /**
     * Calls joinSuccess for any response body without checking it; onError is empty, so the
     * fragment hears nothing when the request fails.
     */
    fun joinLearn(id:String){
        OkGo.get<Any>(Address.TeacherAddress.URL_JOIN_LEARN)
                .params("tagId", id)
                .params("userId", SpUtils.readUserId())
                .tag(delegate)
                .execute(object : NetCallBacks<Any>(){
                    override fun onResult(result: Any) {
                        delegate.joinSuccess()
                    }

                    override fun onError(response: Response<Any>?) {

                    }
                })
    }

    /**
     * The delegate is called only when result.success is true, so a false reply or a network error
     * leaves the screen unchanged.
     */
    fun getTopData(type: String) {
        OkGo.post<Model<DisStudyDetailContentBean>>(Address.TeacherAddress.URL_DISCUSS_TAG_DETAIL)
                .params("tagId",type)
                .params("userId",SpUtils.readUserId())
                .tag(delegate)
                .execute(object : LoaderNetCallBacks<Model<DisStudyDetailContentBean>>(delegate,false){
                    override fun onResult(result: Model<DisStudyDetailContentBean>) {
                        if(result.success){
                            val data = result.entity
                            delegate.getDisDetailSucess(data)
                        }
                    }

                    override fun onError(response: Response<Model<DisStudyDetailContentBean>>?) {
                    }
                })
    }
    /**
     * Builds optional filters: onlyTeacher 1 adds onlyTeacher=1, 2 adds onlyFiles=1, and any other
     * value, including 0, adds neither. Page size is fixed at 10 and requestFrom at "2".
     */
    fun getDiscussQuestionSubData(type: String, userId:Int, onlyTeacher:Int, currentPage:Int, isRefresh:Boolean){
        val map = HashMap<String,String>()
        //onlyTeacher: 1 只看老师  2 只看文件
        if(onlyTeacher != 0 && onlyTeacher == 1){
            map.put("onlyTeacher","1")
        }
        if(onlyTeacher != 0 && onlyTeacher == 2){
            map.put("onlyFiles","1")
        }
        OkGo.post<Model<DiscussQuestionListBean>>(Address.TeacherAddress.URL_DISCUSS_QUESTION_LIST)
                .params("userId",userId)
                .params("fkTeaRecruitDiscussTag",type)
                .params("currentPage",currentPage)
                .params("requestFrom","2")
                .params("pageSize",10)
                .params(map)
                .tag(delegate)
                .execute(object : NetCallBacks<Model<DiscussQuestionListBean>>(){
                    override fun onResult(result: Model<DiscussQuestionListBean>) {
                        val data = result.entity?.recruitDiscussByQAList
                        val totalSize = result.entity?.page?.totalPageSize

                        // The list is passed even if entity is null, so the fragment may receive
                        // null data. isRefresh is echoed unchanged in both callbacks.
                        delegate?.onGetDataSuccess(data, isRefresh)
                    }

                    override fun onError(response: Response<Model<DiscussQuestionListBean>>?) {
                        delegate?.onGetDataFail(isRefresh)
                    }
                })
    }


    /**
     * Zero means not set for discussId, receiverId and receiverContentId, and each is sent only
     * when non-zero. For example, changeDiscussFav(5, 9) sends only discussLikeRecordUserId=9 and
     * fkTeaRecruitDiscuss=5. position defaults to -1 and is only echoed back on success.
     */
    fun changeDiscussFav(discussId: Int, userId: Int, receiverId: Int = 0, receiverContentId: Int = 0, position: Int = -1){
        val map = HashMap<String,String>()
        if(discussId != 0){
            map.put("fkTeaRecruitDiscuss", discussId.toString())
        }
        if(receiverId != 0){
            map.put("receiveUserId", receiverId.toString())
        }
        if(receiverContentId != 0){
            map.put("fkTeaRecruitDiscussComment", receiverContentId.toString())
        }
        OkGo.post<Model<Any>>(Address.TeacherAddress.URL_DISCUSS_COMMENT_FAV_CHANGE)
                .params("discussLikeRecordUserId",userId)
                .params(map)
                .tag(delegate)
                .execute(object : LoaderNetCallBacks<Model<Any>>(delegate, true){
                    override fun onResult(result: Model<Any>) {
                        if(result.success){
                            delegate.onChangeDiscussCommentFavSuccess(result.message, position)
                        }else{
                            delegate.onChangeDiscussCommentFavFail(result.message)
                        }
                    }

                    override fun onError(response: Response<Model<Any>>?) {
                        delegate.onChangeDiscussCommentFavFail("网络错误")
                    }
                })
    }


    /**
     * index is never sent to the server; it is handed back to the delegate on success to identify
     * the affected row.
     */
    fun delDiscussComment(id: Int, index: Int){
        OkGo.post<Model<Any>>(Address.TeacherAddress.URL_DISCUSS_DEL)
                .params("id",id)
                .tag(delegate)
                .execute(object : LoaderNetCallBacks<Model<Any>>(delegate, true){
                    override fun onResult(result: Model<Any>) {

                        if(result.success){
                            delegate.onDiscussCommentDelSuccess(index)
                        }else{
                            delegate.onDiscussCommentDelFail(result.message)
                        }
                    }

                    override fun onError(response: Response<Model<Any>>?) {
                        delegate.onDiscussCommentDelFail("网络错误")
                    }
                })
    }

    /**
     * type is sent as the tag id and shareId as the forwarded discussion id. discussFrom is fixed
     * at 2, matching the "2" used as requestFrom in the list query.
     */
    fun addDiscuss(type: Int, content: String, shareId: Int, userId: Int){
        OkGo.post<Model<Any>>(Address.TeacherAddress.URL_DISCUSS_ADD)
                .params("fkTeaRecruitDiscussTag", type)
                .params("discussArticleContent", content)
                .params("fkTranspondDiscussId", shareId)
                .params("discussFrom", 2)
                .params("discussUserId", userId)
                .tag(delegate)
                .execute(object : LoaderNetCallBacks<Model<Any>>(delegate, true){
                    override fun onResult(result: Model<Any>) {
                        if(result.success){
                            delegate.onAddDiscussSuccess()
                        }else{
                            delegate.onAddDiscussFail(result.message)
                        }
                    }

                    override fun onError(response: Response<Model<Any>>?) {
                        delegate.onAddDiscussFail("网络错误")
                    }
                })
    }


    /**
     * The argument named userId is sent as fkTeaRecruitDiscuss. Both callbacks are empty, so the
     * outcome is never reported.
     */
    fun addDiscussShareRecord(userId: Int) {
        OkGo.get<Any>(Address.TeacherAddress.ADD_SHARE_RECORD)
                .params("fkTeaRecruitDiscuss", userId)
                .tag(delegate)
                .execute(object : NetCallBacks<Any>(){
                    override fun onResult(result: Any) {

                    }

                    override fun onError(response: Response<Any>?) {
                    }
                })
    }
}
