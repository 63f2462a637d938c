/*
 * Loads answer-record, category-record and single-question parse data for a parse screen, and
 * adds, removes or checks question collections, handing each result to the LookParseDelegate it is
 * built with. Every request is an OkGo POST tagged with that delegate. The three record loaders
 * use LoaderNetCallBacks built with the delegate and true. They pass the payload on only when the
 * call succeeded and the payload is non-null, and otherwise toast the server message. The
 * collection calls use plain NetCallBacks and do nothing on failure.
 */
package com.cylavia.ui.look_parse

import com.lzy.okgo.OkGo
import com.cylavia.core.address.Address
import com.cylavia.core.model.Model
import com.cylavia.core.net.LoaderNetCallBacks
import com.cylavia.core.net.NetCallBacks
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.model.CategoryReportBean
import com.cylavia.model.CollectBean
import com.cylavia.model.SingleQuestionBean
import com.cylavia.model.TestCollectStatusBean
import com.cylavia.model.TestRecordBean

class LookParsePresenter constructor(private val delegate: LookParseDelegate) {

    /**
     * Fetches one answer record by id; the delegate receives the nested examV2UserAnswerRecord,
     * not the whole entity.
     */
    fun getRecordData(recordId: Int) {
        OkGo.post<Model<TestRecordBean>>(Address.PracticeAddress.URL_QUERY_TEST_RECORD)
            .tag(delegate)
            .params(
                "id",
                recordId
            )
            .execute(object : LoaderNetCallBacks<Model<TestRecordBean>>(delegate, true) {

                override fun onResult(result: Model<TestRecordBean>) {
                    val paper = result.entity?.examV2UserAnswerRecord

                    if (result.success && paper != null) {
                        delegate.initPaperRecord(paper)
                    } else {
                        ToastUtils.showToast(result.message)
                    }
                }

            })

    }

    /**
     * Marks a small question as collected, with path sent under the attr1 key. A failed call
     * leaves the delegate's collect state as it was, since nothing is called back.
     */
    fun collectAdd(userId: Int, questionId: Int, path: String) {
        OkGo.post<Model<CollectBean>>(Address.PracticeAddress.URL_ADD_QUESTION_COLLECT)
            .tag(delegate)
            .params("userId", userId)
            .params("fkExamV2SmallQuestionMain", questionId)
            .params("attr1", path)
            .execute(object : NetCallBacks<Model<CollectBean>>() {

                override fun onResult(result: Model<CollectBean>) {
                    // The icon flips to collected only when the server reports success.
                    if (result.success) {
                        delegate.changeCollectStatus(true)
                    }
                }
            })
    }

    /**
     * Mirrors collectAdd without the path; on success the delegate is told the question is no
     * longer collected.
     */
    fun collectRemove(userId: Int, questionId: Int) {
        OkGo.post<Model<CollectBean>>(Address.PracticeAddress.URL_REMOVE_QUESTION_COLLECT)
            .tag(delegate)
            .params("userId", userId)
            .params("fkExamV2SmallQuestionMain", questionId)
            .execute(object : NetCallBacks<Model<CollectBean>>() {

                override fun onResult(result: Model<CollectBean>) {
                    if (result.success) {
                        delegate.changeCollectStatus(false)
                    }
                }
            })
    }

    //查询小题id是否收藏，通过用户id和小题id获取收藏id列表
    fun getCollectStatus(userId: Int, questionIds: String) {
        // questionIds goes out as a single string in whatever form the caller joined it. An
        // unsuccessful reply or a null or empty collection list returns early, so the delegate is
        // never handed an empty list and keeps its current collect state.
        OkGo.post<Model<TestCollectStatusBean>>(Address.PracticeAddress.URL_CHECK_IS_COLLECT)
            .tag(delegate)
            .params("userId", userId)
            .params("fkExamV2SmallQuestionMainIds", questionIds)
            .execute(object : NetCallBacks<Model<TestCollectStatusBean>>() {

                override fun onResult(result: Model<TestCollectStatusBean>) {
                    val collectList = result.entity?.collectionList

                    if (!result.success || collectList.isNullOrEmpty()) {
                        return
                    }

                    delegate.initCollectStatus(collectList)
                }

            })
    }

    /**
     * 知识点、错题、试卷记录统一查询接口
     *
     * @param userId 用户id
     */
    fun getCategoryData(userId: Int, path: String, type: String) {
        // path and type are passed through unchanged, and only the reply's paperMain reaches
        // initCategoryRecord.
        OkGo.post<Model<CategoryReportBean>>(Address.PracticeAddress.URL_QUERY_CATEGORY_RECORD)
            .tag(delegate)
            .params("userId", userId)
            .params("path", path)
            .params("type", type)
            .execute(object : LoaderNetCallBacks<Model<CategoryReportBean>>(delegate, true) {
                override fun onResult(result: Model<CategoryReportBean>) {
                    val paper = result.entity?.paperMain

                    if (result.success && paper != null) {
                        delegate.initCategoryRecord(paper)
                    } else {
                        ToastUtils.showToast(result.message)
                    }
                }

            })
    }

    /**
     * 错题单题查看解析
     */
    fun getSingleQuestionParse(id: Int) {
        // Uses the same id parameter as getRecordData but a different address, and reads the same
        // examV2UserAnswerRecord field from a SingleQuestionBean.
        OkGo.post<Model<SingleQuestionBean>>(Address.PracticeAddress.URL_QUERY_SINGLE_QUESTION_PARSE)
            .tag(delegate)
            .params(
                "id",
                id
            )
            .execute(object : LoaderNetCallBacks<Model<SingleQuestionBean>>(delegate, true) {

                override fun onResult(result: Model<SingleQuestionBean>) {
                    val paper = result.entity?.examV2UserAnswerRecord

                    if (result.success && paper != null) {
                        delegate.initSingleQuestionParse(paper)
                    } else {
                        ToastUtils.showToast(result.message)
                    }
                }

            })

    }

}
