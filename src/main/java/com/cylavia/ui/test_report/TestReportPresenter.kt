/*
 * Sends test-report requests through OkGo and passes each outcome to a TestReportDelegate: reckon
 * and mock rankings, a paper PDF, the record's examination-point tree, and the record itself. Each
 * method posts form parameters to a fixed address. A LoaderNetCallBacks subclass then turns the
 * Model's success flag and entity into a success or failure call on the delegate. Most requests
 * are tagged with the delegate, so they can be cancelled through OkGo by that tag.
 * getReportCategory also reshapes the flat point list into parent-to-children groups and passes on
 * only the top-level points.
 */
package com.cylavia.ui.test_report

import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.cylavia.core.address.Address
import com.cylavia.core.model.Model
import com.cylavia.core.net.LoaderNetCallBacks
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.model.ExamV2ExaminationPointListBean
import com.cylavia.model.MockRankBean
import com.cylavia.model.ReckonRankBean
import com.cylavia.model.TestRecordBean

/**
 * The delegate is both the request tag and the first argument of every callback object, and it
 * receives every result.
 */
class TestReportPresenter(val delegate: TestReportDelegate) {
    fun getReckonRank(
        reckonId: Int,
        reckonSubId: Int,
        userId: Int,
    ) {
        OkGo.post<Model<ReckonRankBean>>(Address.PracticeAddress.URL_GET_RECKON_RANK)
            .tag(delegate)
            .params("fkExamV2ReckonShell", reckonId)
            .params("fkExamV2Reckon", reckonSubId)
            .params("userId", userId)
            .execute(object : LoaderNetCallBacks<Model<ReckonRankBean>>(delegate, true) {
                override fun onResult(result: Model<ReckonRankBean>) {
                    // Only the first entry of the returned page is used. A failed response and a
                    // missing or empty page all end in onGetReckonRankFail with the server
                    // message.
                    val rankList =
                        result.entity?.pageInfo?.let { it.list }
                    if (!result.success || rankList.isNullOrEmpty()) {
                        delegate.onGetReckonRankFail(result.message)
                    } else {
                        delegate.onGetReckonRankSuccess(rankList.first())
                    }
                }

                override fun onError(response: Response<Model<ReckonRankBean>>?) {
                    // Transport errors report a fixed network-error text instead of a server
                    // message.
                    delegate.onGetReckonRankFail(
                        "网络错误"
                    )
                }
            })
    }

    fun getMockRank(
        mockId: Int,
        mockSubId: Int,
        userId: Int,
        needLoader: Boolean
    ) {
        // The caller chooses the loader flag, and the raw Model is passed on unchecked, so the
        // delegate must inspect success and entity itself.
        OkGo.post<Model<MockRankBean>>(Address.PracticeAddress.GET_MOCK_RANK)
            .tag(delegate)
            .params("fkExamV2MockShell", mockId)
            .params("fkExamV2Mock", mockSubId)
            .params("userId", userId)
            .execute(object : LoaderNetCallBacks<Model<MockRankBean>>(delegate, needLoader) {
                override fun onResult(result: Model<MockRankBean>) {
                    delegate.initMockRank(result)
                }

                // finishInitMockRank runs after the base class's onFinish, in a hook separate from
                // onResult.
                override fun onFinish() {
                    super.onFinish()
                    delegate.finishInitMockRank()
                }
            })
    }

    fun createPdf(paperId: Int) {
        OkGo.post<Model<String>>(Address.PracticeAddress.URL_CREATE_PAPER_PDF)
            .params("id", paperId)
            .execute(object : LoaderNetCallBacks<Model<String>>(delegate, true) {
                override fun onResult(result: Model<String>) {
                    // A null, empty or whitespace-only entity counts as failure. Otherwise the
                    // entity string goes to onCreatePdfSuccess.
                    result.entity.also { entity ->
                        if (entity.isNullOrBlank()) {
                            delegate.onCreatePdfFail("网络错误")
                        } else {
                            delegate.onCreatePdfSuccess(entity)
                        }
                    }
                }
            })
    }

    /**
     * typeSubject is the parentId value that marks a point as top-level.
     */
    fun getReportCategory(recordId: Int, typeSubject: Int) {
        OkGo.post<Model<TestRecordBean>>(Address.PracticeAddress.URL_QUERY_TEST_RECORD_CATEGORY)
            .tag(delegate)
            .params("id", recordId)
            .execute(object : LoaderNetCallBacks<Model<TestRecordBean>>(delegate, false) {
                override fun onResult(result: Model<TestRecordBean>) {
                    val examV2UserAnswerRecord = result.entity?.examV2UserAnswerRecord
                    if (result.success && examV2UserAnswerRecord != null) {
                        val tempCategoryList = ArrayList<ExamV2ExaminationPointListBean>()
                        // A null point list ends the callback without calling initPaperCategory,
                        // while an empty list still delivers an empty result.
                        val paperCategory = examV2UserAnswerRecord.examV2ExaminationPoints ?: return
                        if (paperCategory.isNotEmpty()) {

                            // 去掉根节点
                            paperCategory.firstOrNull { it.parentId == 0 }.also {
                                // Only the first point with parentId 0 is removed. The list is
                                // changed in place, so the entity's own list loses that point too.
                                if (it != null) {
                                    paperCategory.remove(it)
                                }
                            }

                            // 按 parentId 分组
                            val mapLive = LinkedHashMap<Int?, MutableList<ExamV2ExaminationPointListBean>>()
                            // LinkedHashMap keeps groups in first-seen order and each group keeps
                            // input order. For example, A(parent 5), B(parent 7), C(parent 5) give
                            // 5→[A, C] and 7→[B].
                            for (item in paperCategory) {
                                mapLive[item.parentId]?.also {
                                    it.add(item)
                                } ?: let {
                                    mapLive[item.parentId] = ArrayList<ExamV2ExaminationPointListBean>().also {
                                        it.add(item)
                                    }
                                }
                            }
                            // In each sibling group the first point is marked start and the last
                            // end. In a one-point group, the same point gets both flags.
                            mapLive.forEach {
                                it.value.let { list ->
                                    if (list.isNotEmpty()) {
                                        list.first().isStart = true
                                        list.last().isEnd = true
                                    }
                                }
                            }

                            // A point whose parentId equals typeSubject counts as parentless and
                            // always as having children, even when mapLive has no group for its
                            // id. In that case its childCategory is null.
                            paperCategory.forEach { bean ->
                                bean.hasParent = bean.parentId != typeSubject
                                bean.hasChild =
                                    !bean.hasParent || (mapLive[bean.id] != null)
                                val split = bean.path.split(",")
                                // Level is the number of path segments minus three, so "1,4,9"
                                // gives 0 and "1,4,9,15" gives 1.
                                bean.level = split.size - 3

                                if (bean.hasChild) {
                                    bean.childCategory = mapLive[bean.id]
                                }

                                // Only top-level points enter the result; deeper points are
                                // reached through their parents' childCategory.
                                if (!bean.hasParent) {
                                    tempCategoryList.add(bean)
                                }
                            }
                        }
                        delegate.initPaperCategory(tempCategoryList)
                    } else {
                        // On failure the server message is only toasted and the delegate gets no
                        // call.
                        ToastUtils.showToast(result.message)
                    }
                }
            })
    }

    fun getReportData(recordId: Int) {
        OkGo.post<Model<TestRecordBean>>(Address.PracticeAddress.URL_QUERY_TEST_RECORD)
            .tag(delegate)
            .params("id", recordId)
            .execute(object : LoaderNetCallBacks<Model<TestRecordBean>>(delegate, true) {
                override fun onResult(result: Model<TestRecordBean>) {
                    val examV2UserAnswerRecord = result.entity?.examV2UserAnswerRecord
                    if (result.success && examV2UserAnswerRecord != null) {
                        // A successful response whose message is the processing text is reported
                        // as still processing before the record state is checked.
                        if (result.message == "正在处理") {
                            delegate.initPaperRecordFail(result.message)
                        } else {
                            if (examV2UserAnswerRecord.answerRecordState == 3) {
                                //正常报告
                                delegate.initPaperRecord(examV2UserAnswerRecord)
                            } else { //状态3 表示分析数据完成，其余视为正在处理
                                delegate.initPaperRecordFail("正在处理")
                            }
                        }
                    } else {
                        // A failed response or a missing record reports the fixed network-error
                        // text, not the server message.
                        delegate.initPaperRecordFail("网络错误")
                    }
                }
            })
    }
}
