/*
 * Handles the server calls of a practice paper screen: loading a paper by category or for
 * wrong-question redo, submitting an answer record, and checking or toggling question favorites.
 * Each request is posted with OkGo, tagged with the delegate, and reports back only through
 * delegate callbacks. Submitting takes two steps: addPaperRecord creates a record on the server,
 * and only when that record returns does submitPaper attach per-question user answers and post the
 * whole record as JSON to the update address. The presenter keeps no state apart from the
 * delegate.
 */
package com.cylavia.ui.start_test

import com.google.gson.Gson
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.cylavia.core.address.Address
import com.cylavia.core.constant.Subject
import com.cylavia.core.model.Model
import com.cylavia.core.net.LoaderNetCallBacks
import com.cylavia.core.net.NetCallBacks
import com.cylavia.core.utils.thread.ThreadUtils
import com.cylavia.model.AddPaperRecordBean
import com.cylavia.model.CollectBean
import com.cylavia.model.PaperAnswerRecordBean
import com.cylavia.model.PaperDetailBean
import com.cylavia.model.PaperMainBean
import com.cylavia.model.PaperMainBean.BigQuestionMainListBean.QuestionMainListBean.SmallQuestionMainListBean.ExamV2UserAnswerBean
import com.cylavia.model.TestCollectStatusBean
import com.cylavia.utils.TestAnswerListUtils
import kotlin.math.roundToInt

/**
 * Holds no request state of its own; every outcome is pushed to the delegate, so the delegate must
 * implement all the success and failure callbacks used here.
 */
class StartParserTestPresenter(val delegate: StartParserTestDelegate) {

    //获取试卷详情
    fun getTestCategoryPaper(paperName: String, categoryId: Int, randomNum: Int, userId: Int, paperSubject: Int) {
        // Tagging with the delegate lets OkGo cancel all of this delegate's pending requests by
        // that one tag.
        OkGo.post<Model<PaperDetailBean>>(Address.PracticeAddress.URL_GET_CATEGORY_PAPER_DETAIL)
            .tag(delegate)
            .params("paperName", paperName)
            .params("pointId", categoryId)
            .params("randomNum", randomNum)
            .params("userId", userId)
            .params("paperCategroy",paperSubject)
            .execute(object : LoaderNetCallBacks<Model<PaperDetailBean>>(delegate, true) {
                override fun onResult(result: Model<PaperDetailBean>) {
                    // Read before the success check, so on success the delegate may still receive
                    // null if the entity or its paper is missing.
                    val paperMain = result.entity?.examV2PaperMain
                    if (result.success) {
                        delegate.initTestPaperSuccess(paperMain)
                    } else {
                        delegate.initTestPaperFail(result.message)
                    }
                }

                // Transport failures are folded into the same fail callback as server-side
                // failures, with a fixed message instead of a server one.
                override fun onError(response: Response<Model<PaperDetailBean>>?) {
                    delegate.initTestPaperFail("网络错误")
                }
            })
    }

    //获取错题回顾试卷详情
    fun getTestErrorRedo(categoryPath: String, userId: Int, paperSubject: Int) {
        // The isTrue, start and end values are constants, so every redo request asks for the same
        // range, 1 to 10.
        OkGo.post<Model<PaperDetailBean>>(Address.PracticeAddress.URL_WRONG_REDO)
            .tag(delegate)
            .params("fkPointId", categoryPath)
            .params("userId", userId)
            .params("isTrue", false)
            .params("start", 1)
            .params("end", 10)
            .params("paperCategroy",paperSubject)
            .execute(object : LoaderNetCallBacks<Model<PaperDetailBean>>(delegate, true) {
                // Handled exactly like the category paper result, so the delegate cannot tell
                // which of the two loaders produced the paper.
                override fun onResult(result: Model<PaperDetailBean>) {
                    val paperMain = result.entity?.examV2PaperMain
                    if (result.success) {
                        delegate.initTestPaperSuccess(paperMain)
                    } else {
                        delegate.initTestPaperFail(result.message)
                    }
                }

                override fun onError(response: Response<Model<PaperDetailBean>>?) {
                    delegate.initTestPaperFail("网络错误")
                }
            })
    }

    /**
     * 提交试卷信息
     * @param paper
     * @param questionList
     * @param userId
     * @param testSubject
     * @param usedTime
     */
    fun addPaperRecord(paper: PaperMainBean?, questionList: ArrayList<PaperMainBean.BigQuestionMainListBean.QuestionMainListBean.SmallQuestionMainListBean>, userId: Int, paperSubject: Int, testSubject: Subject, usedTime: Long) {
        // With no paper there is no id to record, so nothing is sent and no delegate callback
        // fires.
        if (paper == null) {
            return
        }
        // answerRecordState is 1 at creation; submitPaper later raises it to 3 before the record
        // is posted again.
        OkGo.post<Model<AddPaperRecordBean>>(Address.PracticeAddress.URL_ADD_PAPER_RECORD)
            .tag(delegate)
            .params("fkExamV2PaperMain", paper.id)
            .params("answerRecordUserId", userId)
            .params("answerRecordState", 1)
            .params("fkExamV2PaperCategroy", paperSubject)
            .params("answerRecordType", testSubject.value)
            .params("answerRecordAllNum", questionList.size)
            .execute(object : NetCallBacks<Model<AddPaperRecordBean>>() {
                override fun onResult(result: Model<AddPaperRecordBean>) {
                    val record = result.entity?.record
                    // The next step needs the server-issued record, since its id becomes the
                    // foreign key of each user answer.
                    if (result.success && record != null) {
                        record.answerRecordAnswerTotalTime = usedTime
                        // Later code indexes this list by the position of each user answer, so its
                        // order must match the order of the user answer list for the same paper.
                        record.examV2SmallQuestionMains = copyOfQuestions(questionList)
                        record.answerRecordAllNum = questionList.size
                        submitPaper(paper, record, userId)
                    } else {
                        delegate.onPaperRecordAddFail(result.message)
                    }
                }
            })
    }

    /**
     * Builds one answer object per entry from TestAnswerListUtils.getUserAnswerList, matching
     * entries to questions by index, then sends the filled record as a batch update.
     */
    private fun submitPaper(paper: PaperMainBean, record: PaperAnswerRecordBean, userId: Int) {
        // Set before the background work so the serialized JSON already carries state 3.
        record.answerRecordState = 3
        ThreadUtils.runOnSubThread {
            // The index from withIndex pairs the n-th user answer with the n-th question in the
            // record.
            TestAnswerListUtils.getUserAnswerList(paper.id).withIndex().forEach {
                val userAnswer = it.value
                val answer = ExamV2UserAnswerBean()
                answer.userId = userId
                answer.fkExamV2UserAnswerRecord = record.id
                answer.fkExamV2BigQuestionMain = userAnswer.mModuleId
                answer.fkExamV2QuestionMain = userAnswer.mBasicQuestionId
                answer.fkExamV2SmallQuestionMain = userAnswer.mQuestionId
                answer.fkPointId = userAnswer.mPath
                answer.userAnswerContent = userAnswer.getAnswerStr()
                // mUsedTime is divided by 1000 and rounded to a whole number; for example 12600
                // gives 12.6, which rounds to 13 and is sent as "13".
                answer.userAnswerAnswerTime = (userAnswer.mUsedTime / 1000.0F).roundToInt().toString()
                // The score stored is the question's own smallMainScore, copied whatever the
                // answer content is.
                answer.userAnswerScore = record.examV2SmallQuestionMains[it.index].smallMainScore
                record.examV2SmallQuestionMains[it.index].examV2UserAnswer = answer

                // Text, option and source fields are blanked before serialization, which shrinks
                // the JSON posted below; the answer object attached above is kept.
                record.examV2SmallQuestionMains[it.index].smallMainAnalysis = ""
                record.examV2SmallQuestionMains[it.index].examV2SmallQuestionOptionList = ArrayList()
                record.examV2SmallQuestionMains[it.index].smallMainQuestionContent = ""
                record.examV2SmallQuestionMains[it.index].smallMainOrigin = ""
                record.examV2SmallQuestionMains[it.index].smallMainAnalysis = ""
                record.examV2SmallQuestionMains[it.index].examV2SmallQuestionFromList = ArrayList()
                record.examV2SmallQuestionMains[it.index].modifyPeople = ""
                record.examV2SmallQuestionMains[it.index].addTime = ""
                record.examV2SmallQuestionMains[it.index].modifyTime = ""
            }
            // Serialization runs inside the runOnSubThread block, after every question has been
            // filled in.
            val json = Gson().toJson(record)
            // The request is started from the runOnUIThread block, so OkGo's request and callback
            // both begin from there rather than from the sub-thread block.
            ThreadUtils.runOnUIThread {
                OkGo.post<Model<AddPaperRecordBean>>(Address.PracticeAddress.URL_UPDATE_PAPER_RECORD)
                    .tag(delegate)
                    .params("examV2UserAnswerRecordBatch", json)
                    .execute(object : NetCallBacks<Model<AddPaperRecordBean>>() {
                        // The delegate gets the record returned by this update, not the local one
                        // built above.
                        override fun onResult(result: Model<AddPaperRecordBean>) {
                            val record = result.entity?.record
                            if (result.success && record != null) {
                                delegate.onPaperRecordAddSuccess(record)
                            } else {
                                delegate.onPaperRecordAddFail(result.message)
                            }
                        }
                    })
            }
        }

    }

    /**
     * 收藏题目状态査询
     * @param userId 用户id
     * @param questionIds 题目id字符串
     */
    fun getCollectStatus(userId: Int, questionIds: String) {
        OkGo.post<Model<TestCollectStatusBean>>(Address.PracticeAddress.URL_CHECK_IS_COLLECT)
            .tag(delegate)
            .params("userId", userId)
            .params("fkExamV2SmallQuestionMainIds", questionIds)
            .execute(object : NetCallBacks<Model<TestCollectStatusBean>>() {
                override fun onResult(result: Model<TestCollectStatusBean>) {
                    val collectList = result.entity?.collectionList
                    // An empty list, a missing entity or a failed call all end silently, so the
                    // delegate keeps whatever collect state it already had.
                    if (result.success && collectList != null && collectList.isNotEmpty()) {
                        delegate.initCollectStatus(collectList)
                    }
                }
            })
    }

    //添加收藏
    fun collectAdd(userId: Int, questionId: Int, path: String) {
        // The category path goes in the attr1 field, which collectRemove does not send.
        OkGo.post<Model<CollectBean>>(Address.PracticeAddress.URL_ADD_QUESTION_COLLECT)
            .tag(delegate)
            .params("userId", userId)
            .params("fkExamV2SmallQuestionMain", questionId)
            .params("attr1", path)
            .execute(object : NetCallBacks<Model<CollectBean>>() {
                override fun onResult(result: Model<CollectBean>) {
                    // The collect state flips only when the server reports success.
                    if (result.success) {
                        delegate.changeCollectStatus(true)
                    }
                }
            })
    }

    //移除收藏
    fun collectRemove(userId: Int, questionId: Int) {
        // Removal is keyed only by user and question id.
        OkGo.post<Model<CollectBean>>(Address.PracticeAddress.URL_REMOVE_QUESTION_COLLECT)
            .tag(delegate)
            .params("userId", userId)
            .params("fkExamV2SmallQuestionMain", questionId)
            .execute(object : NetCallBacks<Model<CollectBean>>() {
                override fun onResult(result: Model<CollectBean>) {
                    // As with collectAdd, the state is cleared only when result.success is true.
                    if (result.success) {
                        delegate.changeCollectStatus(false)
                    }
                }
            })
    }
}
