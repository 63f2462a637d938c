/*
 * Runs a mock exam's server flow for a delegate: loading the mock record, reading server time,
 * fetching a paper, getting or creating an answer record, filling it with locally stored answers
 * and uploading it, and requesting a paper PDF. The requests chain together. A paper fetch
 * flattens the paper's questions, then either queries an existing record (getMockRecord) or adds a
 * new one (addPaperRecord), and both paths end in submitPaper. submitPaper builds the payload on a
 * worker thread and starts the upload back on the UI thread. Each outcome reaches the caller only
 * through delegate callbacks.
 */
package com.cylavia.testlib.ui.mock_detail

import com.google.gson.Gson
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.cylavia.core.address.Address
import com.cylavia.core.constant.Subject
import com.cylavia.core.model.Model
import com.cylavia.core.net.LoaderNetCallBacks
import com.cylavia.core.utils.file.FileUtils
import com.cylavia.core.utils.storage.SpUtils
import com.cylavia.core.utils.thread.ThreadUtils
import com.cylavia.model.AddPaperRecordBean
import com.cylavia.model.MockPaperDetailBean
import com.cylavia.model.MockTestListBean
import com.cylavia.model.PaperAnswerRecordBean
import com.cylavia.model.PaperMainBean
import com.cylavia.model.PaperMainBean.BigQuestionMainListBean.QuestionMainListBean.SmallQuestionMainListBean
import com.cylavia.model.PaperMainBean.BigQuestionMainListBean.QuestionMainListBean.SmallQuestionMainListBean.ExamV2UserAnswerBean
import com.cylavia.model.TestRecordBean
import com.cylavia.ui.mock.mock_detail.MockDetailDelegate
import com.cylavia.utils.TestAnswerListUtils
import kotlin.math.roundToInt

/**
 * Keeps no state besides the delegate, which receives every result and is handed to each
 * LoaderNetCallBacks.
 */
class MockDetailPresenter(private val delegate: MockDetailDelegate) {

    /**
     * 获取模考试题列表
     */
    fun getMockDetail(userId: Int, mockId: String, needLoader: Boolean) {
        // The userId sent to the server is the one read from SpUtils, not the userId argument.
        val request = OkGo.post<Model<MockTestListBean>>(Address.PracticeAddress.URL_RECORD_SHELL)
            .params("id", mockId)
            .params("userId", SpUtils.readUserId())
        request.execute(object : LoaderNetCallBacks<Model<MockTestListBean>>(delegate, needLoader) {

            override fun onResult(result: Model<MockTestListBean>) {
                // An unsuccessful result and a transport error both end in onMockDataError, so the
                // delegate has a single error path for this request.
                if (result.success) {
                    delegate.initMockData(result)
                } else {
                    delegate.onMockDataError()
                }
            }

            override fun onError(response: Response<Model<MockTestListBean>>?) {
                delegate.onMockDataError()
                // Reports to the delegate first, then hands the response to the base callback's
                // own error handling.
                super.onError(response)
            }

        })
    }

    /**
     * 获取服务器当前时间
     */
    fun getNowTime(isEnterTest: Boolean, preRecordId: Int, data: MockTestListBean.PageInfoBean.ListBean.ExamV2MockListBean?, needLoader: Boolean) {
        OkGo.post<Model<String>>(Address.PracticeAddress.GET_SERVER_TIME)
                .tag(delegate)
                .execute(object : LoaderNetCallBacks<Model<String>>(delegate, needLoader) {

                    override fun onResult(result: Model<String>) {
                        // The server time arrives as a string. A null entity passes 0L, and a
                        // non-numeric string makes toLong throw NumberFormatException. The
                        // caller's flags and mock item are passed through unchanged so the
                        // delegate can continue where it left off.
                        delegate.initNowTime(result.entity?.toLong() ?: 0L, isEnterTest, preRecordId, data, needLoader)
                    }

                    override fun onError(response: Response<Model<String>>?) {
                        delegate.onNowTimeError()
                    }
                })
    }

    /**
     * 获取模考卷子
     */
    fun submitMockPaper(mockId: Int, recordId: Int, userId: Int, mockAllTime: Int) {
        // This overload reuses an existing record, recordId. The paper must be present and must
        // yield at least one small question before that record is queried.
        OkGo.post<Model<MockPaperDetailBean>>(Address.PracticeAddress.GET_MOCK_PAPER)
                .tag(delegate)
                .params("id", mockId)
                .execute(object : LoaderNetCallBacks<Model<MockPaperDetailBean>>(delegate, true) {

                    override fun onResult(result: Model<MockPaperDetailBean>) {
                        val paper = result.entity?.record?.examV2PaperMain
                        if (result.success && paper != null) {
                            // For example, a paper with 2 big questions, each holding 3 questions
                            // of 2 small questions, gives a list of 12.
                            val list = initTestQuestion(paper)
                            if (list.isEmpty()) {
                                delegate.onSubmitMockPaperFail("暂无试卷")
                            } else {
                                // mockAllTime is still in minutes here; getMockRecord converts it
                                // to seconds.
                                getMockRecord(recordId, paper, list, userId, mockAllTime)
                            }
                        } else {
                            delegate.onSubmitMockPaperFail(result.message)
                        }
                    }

                })
    }

    /**
     * 获取模考初始试卷
     */
    fun getMockRecord(recordId: Int, paper: PaperMainBean, questionList: ArrayList<SmallQuestionMainListBean>, userId: Int, mockAllTime: Int) {
        // Fetches the stored record by id. It then overwrites its total time, attaches the
        // flattened questions and their count, and submits it. For example, mockAllTime 90 becomes
        // 5400 seconds.
        OkGo.post<Model<TestRecordBean>>(Address.PracticeAddress.URL_QUERY_TEST_RECORD)
                .tag(delegate)
                .params("id", recordId)
                .execute(object : LoaderNetCallBacks<Model<TestRecordBean>>(delegate, true) {

                    override fun onResult(result: Model<TestRecordBean>) {
                        val answerBean = result.entity?.examV2UserAnswerRecord
                        if (result.success && answerBean != null) {
                            answerBean.answerRecordAnswerTotalTime = mockAllTime * 60L
                            answerBean.examV2SmallQuestionMains = questionList
                            answerBean.answerRecordAllNum = questionList.size
                            submitPaper(paper, answerBean, userId)
                        } else {
                            delegate.onSubmitMockPaperFail("暂无试卷")
                        }
                    }

                    override fun onError(response: Response<Model<TestRecordBean>>?) {
                        // Any transport failure is reported to the delegate as a missing paper,
                        // after the base callback runs.
                        super.onError(response)
                        delegate.onSubmitMockPaperFail("暂无试卷")
                    }

                })
    }

    /**
     * 获取模考卷子
     */
    fun submitMockPaper(mockId: Int, userId: Int, paperSubject: Subject, mockAllTime: Int) {
        // This overload creates a new record instead of querying one. The time limit is converted
        // from minutes to seconds before the call, so 120 becomes 7200.
        OkGo.post<Model<MockPaperDetailBean>>(Address.PracticeAddress.GET_MOCK_PAPER)
                .tag(delegate)
                .params("id", mockId)
                .execute(object : LoaderNetCallBacks<Model<MockPaperDetailBean>>(delegate, true) {

                    override fun onResult(result: Model<MockPaperDetailBean>) {
                        val paper = result.entity?.record?.examV2PaperMain
                        if (result.success && paper != null) {
                            val list = initTestQuestion(paper)
                            if (list.isEmpty()) {
                                delegate.onSubmitMockPaperFail("暂无试卷")
                            } else {
                                addPaperRecord(paper, list, userId, paperSubject, 60L * mockAllTime)
                            }
                        } else {
                            delegate.onSubmitMockPaperFail(result.message)
                        }
                    }

                })
    }

    /**
     * Flattens big question, then question, then small question, keeping paper order. submitPaper
     * pairs stored answers with this list by index, so the order must match. A null big-question
     * list or question list is skipped, which yields an empty list that callers report as "暂无试卷".
     */
    private fun initTestQuestion(paper: PaperMainBean): ArrayList<SmallQuestionMainListBean> {
        val questionList = ArrayList<SmallQuestionMainListBean>()
        paper.examV2BigQuestionMainList?.forEach { bigQuestionMainList ->
            bigQuestionMainList.examV2QuestionMainList?.forEach { questionMainList ->
                questionList.addAll(questionMainList.examV2SmallQuestionMainList)
            }
        }

        return questionList
    }

    private fun addPaperRecord(paper: PaperMainBean?, questionList: ArrayList<SmallQuestionMainListBean>, userId: Int, paperSubject: Subject, usedTime: Long) {
        // A null paper returns without any delegate callback, so the UI gets no success or failure
        // for it.
        if (paper == null) {
            return
        }

        // Creates the record with state 1, the mock record type, the subject's category value, the
        // question count and the paper's subjective question count.
        OkGo.post<Model<AddPaperRecordBean>>(Address.PracticeAddress.URL_ADD_PAPER_RECORD)
                .tag(delegate)
                .params("fkExamV2PaperMain", paper.id)
                .params("answerRecordUserId", userId)
                .params("answerRecordState", 1)
                .params("fkExamV2PaperCategroy", paperSubject.value)
                .params("answerRecordType", Subject.TEST_MOCK.value)
                .params("answerRecordAllNum", questionList.size)
                .params("subjectiveQuestionNum", paper.subjectiveQuestionsNum)
                .execute(object : LoaderNetCallBacks<Model<AddPaperRecordBean>>(delegate, true) {

                    override fun onResult(result: Model<AddPaperRecordBean>) {
                        val answerBean = result.entity?.record
                        if (result.success && answerBean != null) {
                            // usedTime is already in seconds, converted by the caller.
                            answerBean.answerRecordAnswerTotalTime = usedTime
                            answerBean.examV2SmallQuestionMains = questionList
                            answerBean.answerRecordAllNum = questionList.size
                            submitPaper(paper, answerBean, userId)
                        } else {
                            delegate.onSubmitMockPaperFail(result.message)
                        }
                    }

                })
    }

    internal fun submitPaper(paper: PaperMainBean, record: PaperAnswerRecordBean, userId: Int) {
        // Sets state 3 before serialization so the uploaded JSON carries it.
        record.answerRecordState = 3
        // Reading stored answers, serializing and writing the file all run off the UI thread.
        ThreadUtils.runOnSubThread {
            val answerList = TestAnswerListUtils.getUserAnswerList(paper.id)
            // Answers are matched to examV2SmallQuestionMains by position. An answer list longer
            // than the question list throws IndexOutOfBoundsException on the worker thread.
            answerList.forEachIndexed { index, answerBean ->
                val userAnswerBean = ExamV2UserAnswerBean().apply {
                    this.userId = userId
                    this.fkExamV2UserAnswerRecord = record.id
                    this.fkExamV2BigQuestionMain = answerBean.mModuleId
                    this.fkExamV2QuestionMain = answerBean.mBasicQuestionId
                    this.fkExamV2SmallQuestionMain = answerBean.mQuestionId
                    this.fkPointId = answerBean.mPath
                    this.userAnswerContent = answerBean.getAnswerStr()
                    // Converts milliseconds to whole seconds with rounding: 1500 ms gives 2, and
                    // 2499 ms gives 2.
                    this.userAnswerAnswerTime = (answerBean.mUsedTime / 1000f).roundToInt().toString()
                    // Copies the question's own smallMainScore into the answer.
                    this.userAnswerScore = record.examV2SmallQuestionMains[index].smallMainScore
                }
                // Attaches the answer, then blanks each question's text, options, sources and
                // audit fields. The payload then carries mainly ids, scores and the user's answer.
                record.examV2SmallQuestionMains[index].examV2UserAnswer = userAnswerBean
                record.examV2SmallQuestionMains[index].smallMainAnalysis = ""
                record.examV2SmallQuestionMains[index].examV2SmallQuestionOptionList = ArrayList()
                record.examV2SmallQuestionMains[index].smallMainQuestionContent = ""
                record.examV2SmallQuestionMains[index].smallMainOrigin = ""
                record.examV2SmallQuestionMains[index].smallMainAnalysis = ""
                record.examV2SmallQuestionMains[index].examV2SmallQuestionFromList = ArrayList()
                record.examV2SmallQuestionMains[index].modifyPeople = ""
                record.examV2SmallQuestionMains[index].addTime = ""
                record.examV2SmallQuestionMains[index].modifyTime = ""
            }

            // The same JSON string is saved under "MockAddAnswer" for the stored user id and sent
            // as the batch parameter.
            val jsonStr = Gson().toJson(record)
            FileUtils.saveJsonToFile(jsonStr, "MockAddAnswer", SpUtils.readUserId())

            // The upload is started back on the UI thread. Its callbacks drive the delegate as the
            // other requests do.
            ThreadUtils.runOnUIThread {
                OkGo.post<Model<AddPaperRecordBean>>(Address.PracticeAddress.URL_UPDATE_PAPER_RECORD)
                        .tag(delegate)
                        .params("examV2UserAnswerRecordBatch", jsonStr)
                        .execute(object : LoaderNetCallBacks<Model<AddPaperRecordBean>>(delegate, true) {

                            override fun onResult(result: Model<AddPaperRecordBean>) {
                                val answerRecord = result.entity?.record
                                // Success needs both the flag and a returned record. Otherwise the
                                // server message goes to onSubmitMockPaperFail.
                                if (result.success && answerRecord != null) {
                                    delegate.onSubmitMockPaperSuccess(answerRecord)
                                } else {
                                    delegate.onSubmitMockPaperFail(result.message)
                                }
                            }
                        })
            }
        }
    }

    fun createPdf(paperId: Int, paperName: String) {
        // Requests a PDF for the paper with type 2. Unlike most requests here, it is not tagged
        // with the delegate.
        OkGo.post<Model<String>>(Address.PracticeAddress.URL_CREATE_PAPER_PDF)
                .params("id", paperId)
                .params("type", 2)
                .execute(object : LoaderNetCallBacks<Model<String>>(delegate, true) {

                    override fun onResult(result: Model<String>) {
                        val pdfUrl = result.entity
                        // A null or blank URL counts as failure and is reported as "网络错误".
                        // Otherwise the URL and paperName go to the delegate.
                        if (pdfUrl.isNullOrBlank()) {
                            delegate.onCreatePdfFail("网络错误")
                        } else {
                            delegate.onCreatePdfSuccess(pdfUrl, paperName)
                        }
                    }

                })
    }

}
