/*
 * Loads a test paper from one of four server endpoints and hands it to the delegate, then creates,
 * fills and uploads the user's answer record for it. A paper arrives through initTestPaper, and a
 * record is started by addPaperRecord with state 1. It reaches submitPaper either straight away,
 * when needSubmitPaper is set, or later through one of the two updatePaperRecord overloads.
 * submitPaper merges the locally held answers into a copy of the questions on a worker thread,
 * then posts the batch from the UI thread. Every request is tagged with the delegate, and all
 * outcomes are reported through delegate callbacks.
 */
package com.cylavia.ui.start_test

import com.google.gson.Gson
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.cylavia.core.address.Address
import com.cylavia.core.constant.Subject
import com.cylavia.core.model.Model
import com.cylavia.core.net.LoaderNetCallBacks
import com.cylavia.core.utils.LGUtil
import com.cylavia.core.utils.file.FileUtils
import com.cylavia.core.utils.storage.SpUtils
import com.cylavia.core.utils.thread.ThreadUtils
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.model.AddPaperRecordBean
import com.cylavia.model.MockPaperDetailBean
import com.cylavia.model.PaperAnswerRecordBean
import com.cylavia.model.PaperDetailBean
import com.cylavia.model.PaperMainBean
import com.cylavia.model.PaperMainBean.BigQuestionMainListBean.QuestionMainListBean.SmallQuestionMainListBean
import com.cylavia.model.PaperMainBean.BigQuestionMainListBean.QuestionMainListBean.SmallQuestionMainListBean.ExamV2UserAnswerBean
import com.cylavia.model.ReckonPaperDetailBean
import com.cylavia.model.SpecialTestStageBean
import com.cylavia.model.TestAnswerDetailBean
import com.cylavia.model.TestRecordBean
import com.cylavia.utils.TestAnswerListUtils
import kotlin.math.roundToInt

/**
 * A copy of the questions for a record, made through JSON, so blanking the copy's content for
 * upload leaves the questions on screen whole.
 */
internal fun copyOfQuestions(questions: List<SmallQuestionMainListBean>): ArrayList<SmallQuestionMainListBean> {
    // Each question is serialised and parsed back into its own runtime class, so nested lists and
    // option objects are new instances and not shared with the caller; an empty input gives an
    // empty ArrayList.
    val gson = Gson()
    // The result is a fresh ArrayList, so assigning it to a record never aliases the caller's
    // questionList.
    return ArrayList(questions.map { gson.fromJson(gson.toJson(it), it.javaClass) })
}

/**
 * Holds no state but the delegate, which receives every result and is also used as the OkGo
 * request tag, so requests can be cancelled together by tag.
 */
class StartTestPresenter(private val delegate: StartTestDelegate) {
    /**
     * 获取随机试卷样式
     * @param paperName 试卷名称
     * @param categoryId 指定分类点
     * @param randomNum 随机抽题参数
     * @param userId 用户ID
     * @param paperSubject 试卷专业
     */
    fun getTestCategoryPaper(paperName: String, categoryId: Int, randomNum: Int, userId: Int, paperSubject: Int){
        // The category, random-count and subject values are sent as-is; the server picks the
        // questions, and the client only unwraps examV2PaperMain.
        OkGo.post<Model<PaperDetailBean>>(Address.PracticeAddress.URL_GET_CATEGORY_PAPER_DETAIL)
                .tag(delegate)
                .params("paperName", paperName)
                .params("pointId", categoryId)
                .params("randomNum", randomNum)
                .params("userId", userId )
                .params("paperCategroy", paperSubject)
                .execute(object : LoaderNetCallBacks<Model<PaperDetailBean>>(delegate, true){
                    override fun onResult(result: Model<PaperDetailBean>) {
                        val paperDetailBean = result.entity
                        //获取到试卷问题
                        val paper = paperDetailBean?.examV2PaperMain
                        // The paper is read before the success check, but it is only passed on
                        // when success is true; on failure the message is toasted and the delegate
                        // gets no callback.
                        if (result.success) {
                            delegate.initTestPaper(paper)
                        } else {
                            ToastUtils.showToast(result.message)
                        }
                    }
                    // A transport error is reported through onPaperRecordAddFail, the same
                    // callback used for record failures, so the delegate cannot tell a load error
                    // from a record error by callback alone.
                    override fun onError(response: com.lzy.okgo.model.Response<Model<PaperDetailBean>>?) {
                        super.onError(response)
                        delegate.onPaperRecordAddFail("网络错误")
                    }
                })
    }

    /**
     * 获取试卷详情
     * @param paperId 试卷ID
     */
    fun getTestPaper(paperId: Int) {
        // Loads a fixed paper by id; a successful result with a missing entity still calls
        // initTestPaper with null.
        OkGo.post<Model<PaperDetailBean>>(Address.PracticeAddress.URL_GET_PAPER_DETAIL)
                .tag(delegate)
                .params("id", paperId)
                .execute(object : LoaderNetCallBacks<Model<PaperDetailBean>>(delegate, true) {
                    override fun onResult(result: Model<PaperDetailBean>) {
                        // The safe call yields null when entity is absent, and that null is what
                        // initTestPaper receives.
                        val paper = result.entity?.examV2PaperMain
                        if (result.success) {
                            delegate.initTestPaper(paper)
                        } else {
                            ToastUtils.showToast(result.message)
                        }
                    }
                    override fun onError(response: Response<Model<PaperDetailBean>>?) {
                        super.onError(response)
                        delegate.onPaperRecordAddFail("网络错误")
                    }
                })
    }

    /**
     * 获取逻辑推理试卷样式
     * @param reckonId 逻辑推理试卷ID
     */
    fun getReckonPaper(reckonId: Int) {
        // The reckon endpoint wraps the paper one level deeper, under entity.record.
        OkGo.post<Model<ReckonPaperDetailBean>>(Address.PracticeAddress.URL_GET_RECKON_PAPER)
                .tag(delegate)
                .params("id", reckonId)
                .execute(object : LoaderNetCallBacks<Model<ReckonPaperDetailBean>>(delegate, true) {
                    override fun onResult(result: Model<ReckonPaperDetailBean>) {
                        val paper = result.entity?.record?.examV2PaperMain
                        if (result.success) {
                            delegate.initTestPaper(paper)
                        } else {
                            ToastUtils.showToast(result.message)
                        }
                    }

                    // Unlike the other loaders, this handler goes straight to the delegate failure
                    // callback without calling super.onError first.
                    override fun onError(response: com.lzy.okgo.model.Response<Model<ReckonPaperDetailBean>>?) {
                        delegate.onPaperRecordAddFail("网络错误")
                    }
                })
    }

    /**
     * 获取模拟大赛试卷样式
     */
    fun getMockPaper(mockId: Int){
        // Same flow as getReckonPaper, but for the mock-contest endpoint; the paper is again
        // nested under entity.record.
        OkGo.post<Model<MockPaperDetailBean>>(Address.PracticeAddress.GET_MOCK_PAPER)
                .tag(delegate)
                .params("id", mockId)
                .execute(object : LoaderNetCallBacks<Model<MockPaperDetailBean>>(delegate, true) {
                    override fun onResult(result: Model<MockPaperDetailBean>) {
                        val paper = result.entity?.record?.examV2PaperMain
                        if (result.success) {
                            delegate.initTestPaper(paper)
                        } else {
                            ToastUtils.showToast(result.message)
                        }
                    }
                    override fun onError(response: Response<Model<MockPaperDetailBean>>?) {
                        super.onError(response)
                        delegate.onPaperRecordAddFail("网络错误")
                    }
                })
    }

    /**
     * 新增试卷记录
     */
    fun addPaperRecord(paper: PaperMainBean?,questionList: ArrayList<SmallQuestionMainListBean>, userId: Int, paperSubject: Int, testSubject: Subject, usedTime: Long, reckonId: Int, reckonSubId: Int, mockId: Int, mockSubId: Int, isSpecialCategoryTest: Boolean, needSubmitPaper: Boolean){
        // A null paper ends the call silently: no request is sent and the delegate is not
        // notified.
        paper?: return
        // Creates the record with answerRecordState 1 and the total question count; submitPaper
        // later sets the state to 3.
        val httpRequest =  OkGo.post<Model<AddPaperRecordBean>>(Address.PracticeAddress.URL_ADD_PAPER_RECORD)
                .tag(delegate)
                .params("fkExamV2PaperMain", paper.id)
                .params("answerRecordUserId", userId)
                .params("answerRecordState", 1)
                .params("fkExamV2PaperCategroy", paperSubject)
                .params("answerRecordType", testSubject.value)
                .params("answerRecordAllNum", questionList.size)

        // A zero id means "not part of a reckon or mock set", so the matching foreign key is left
        // out of the request.
        if (reckonId != 0) {
            httpRequest.params("fkExamV2ReckonShell", reckonId)
        }
        if (reckonSubId != 0) {
            httpRequest.params("fkExamV2Reckon", reckonSubId)
        }
        // A mock id is sent under both the mock and the reckon shell keys. When both reckonId and
        // mockId are non-zero, fkExamV2ReckonShell is added twice with different values.
        if (mockId != 0) {
            httpRequest.params("fkExamV2MockShell", mockId)
            httpRequest.params("fkExamV2ReckonShell", mockId)
        }
        // The same double keying applies to the sub id: mockSubId is also sent as fkExamV2Reckon.
        if (mockSubId != 0) {
            httpRequest.params("fkExamV2Mock", mockSubId)
            httpRequest.params("fkExamV2Reckon", mockSubId)
        }
        LGUtil.v("第一次提交试卷记录")
        // The special-stage refresh and the submit only run after the server has returned a
        // record, because the answer rows need that record's id as their foreign key.
        httpRequest.execute(object : LoaderNetCallBacks<Model<AddPaperRecordBean>>(delegate, true) {
            override fun onResult(result: Model<AddPaperRecordBean>) {
                LGUtil.v("第一次提交试卷记录返回")
                val paperAnswerRecordBean = result.entity?.record
                //获取到试卷主表对象

                if (result.success && paperAnswerRecordBean != null) {
                    //获取作答记录对象成功
                    if (isSpecialCategoryTest) {
                        // Fires an independent request; its result comes back through the
                        // special-stage callbacks, whatever happens to the submit below.
                        refreshUserSpecialTestState(userId)
                    }
                    if (needSubmitPaper) {
                        //需要提交试卷
                        //添加数据
                        paperAnswerRecordBean.answerRecordAnswerTotalTime = usedTime//用时
                        // Uses a copy because submitPaper blanks question text and options on the
                        // record's list; the caller's list stays intact for display.
                        paperAnswerRecordBean.examV2SmallQuestionMains = copyOfQuestions(questionList)//题目
                        paperAnswerRecordBean.answerRecordAllNum = questionList.size
                        LGUtil.v("记录")
                        submitPaper(paper, paperAnswerRecordBean, userId, testSubject)
                    } else {
                        //不需要提交试卷
                        delegate.onPaperRecordAddNoSubmitSuccess(paperAnswerRecordBean)
                    }
                } else {
                    // Covers both a failed result and a successful one without a record, so
                    // result.message may be empty here.
                    delegate.onPaperRecordAddFail(result.message)
                }
            }
            override fun onError(response: Response<Model<AddPaperRecordBean>>?) {
                super.onError(response)
                delegate.onPaperRecordAddFail("网络错误")
            }
        })
    }

    /**
     * 更新试卷记录列表至服务器
     */
    fun updatePaperRecord(paper: PaperMainBean?, paperAnswerRecord: PaperAnswerRecordBean?, userId: Int, questionList: ArrayList<SmallQuestionMainListBean>, usedTime: Long, subject: Subject){
        // Both the paper and an existing record are required; if either is null, nothing is sent
        // and no callback fires.
        if (null == paper || null ==  paperAnswerRecord) {
            return
        }
            // Overwrites the record's time, questions and count with the current values, so a
            // second call replaces the first call's data rather than adding to it.
            paperAnswerRecord.answerRecordAnswerTotalTime = usedTime//用时
            paperAnswerRecord.examV2SmallQuestionMains = copyOfQuestions(questionList)//题目
            paperAnswerRecord.answerRecordAllNum = questionList.size

        LGUtil.v("updatePaperRecord1")
        submitPaper(paper, paperAnswerRecord, userId, subject)
    }

    /**
     * 查询试卷记录后更新至服务器
     */
    fun updatePaperRecord(paper: PaperMainBean?, recordId: Int, userId: Int, questionList: ArrayList<SmallQuestionMainListBean>, usedTime: Long, subject: Subject){
        // This overload only has a record id, so it fetches the record first and then follows the
        // same path as the overload above.
        if (paper == null) {
            return
        }
        LGUtil.v("updatePaperRecord2")
        // The record id is sent as "id"; the returned examV2UserAnswerRecord is then filled
        // locally before submitting.
        OkGo.post<Model<TestRecordBean>>(Address.PracticeAddress.URL_QUERY_TEST_RECORD)
                .tag(delegate)
                .params("id", recordId)
                .execute(object : LoaderNetCallBacks<Model<TestRecordBean>>(delegate, true) {
                    override fun onResult(result: Model<TestRecordBean>) {
                        // A successful response whose examV2UserAnswerRecord is null is treated as
                        // a failure.
                        val paperAnswerRecord = result.entity?.examV2UserAnswerRecord
                        if (result.success && paperAnswerRecord != null) {
                            // usedTime is stored unchanged; the unit is whatever the caller
                            // measures.
                            paperAnswerRecord.answerRecordAnswerTotalTime = usedTime
                            paperAnswerRecord.examV2SmallQuestionMains = copyOfQuestions(questionList) //题目
                            paperAnswerRecord.answerRecordAllNum = questionList.size

                            //异步多线程批量更新用户答案信息到试卷记录里面
                             submitPaper(paper, paperAnswerRecord, userId, subject)
                        } else {
                            delegate.onPaperRecordAddFail(result.message)
                        }
                    }

                    override fun onError(response: Response<Model<TestRecordBean>>?) {
                        super.onError(response)
                        delegate.onPaperRecordAddFail("网络错误")
                    }
                })
    }

    /**
     * 提交试卷
     *
     */
    private fun submitPaper(paper: PaperMainBean, paperAnswerRecord: PaperAnswerRecordBean, userId: Int,subject: Subject){
         //步骤1：获取需要提交的数据
        //根据试卷ID获取当前用户的答案记录集合（这里取得的是用户答题的记录，而原记录已通过接口返回）
        //将后续作答的结果更新进已有的用户答案记录里面
        paperAnswerRecord.answerRecordState = 3//更改试卷状态为已完成

        //步骤2：子线程更新用户答案记录
        ThreadUtils.runOnSubThread {
            //根据试卷ID获取当前用户所有答案
            val userAnswerList = TestAnswerListUtils.getUserAnswerList(paper.id)
            //添加用户答案记录到记录主表

            //更新小题试卷主表对象内的答案记录列表
            for ((index, obj) in userAnswerList.withIndex()) {
               // The cast throws ClassCastException if the stored answer list holds any other
               // type. The loop also indexes the record's questions by the answer's position, so
               // the answer list must be in question order and no longer than
               // examV2SmallQuestionMains.
               val testAnswerDetailBean = obj as TestAnswerDetailBean
                     // A new answer object is built for every stored answer and replaces any
                     // examV2UserAnswer the question already carried.
                     val answerBean = ExamV2UserAnswerBean()
                     answerBean.userId = userId   //用户Id
                     // Links the answer to the record created by addPaperRecord or fetched by id,
                     // so the record must already have its server id.
                     answerBean.fkExamV2UserAnswerRecord = paperAnswerRecord.id //用户答案记录表主键ID(外键)
                     answerBean.fkExamV2BigQuestionMain = testAnswerDetailBean.mModuleId //大题ID(外键)
                     answerBean.fkExamV2QuestionMain = testAnswerDetailBean.mBasicQuestionId //题目ID(外键)
                     answerBean.fkExamV2SmallQuestionMain = testAnswerDetailBean.mQuestionId //小题ID(外键)
                     answerBean.fkPointId = testAnswerDetailBean.mPath   //知识点ID


                //推理测试提交json设置用户得分
                if (subject === Subject.TEST_RECKON) {
                    // In reckon tests, type 0 scores "0". Type 6 takes the user's custom score
                    // only when answered, and any other type leaves userAnswerScore unset.
                    if (paperAnswerRecord.examV2SmallQuestionMains[index].smallMainType == 0) {
                        answerBean.userAnswerScore = "0"
                    } else if (paperAnswerRecord.examV2SmallQuestionMains[index].smallMainType == 6) {
                        // An empty answer string leaves both the score and isTrue unset for this
                        // question.
                        if (testAnswerDetailBean.getAnswerStr().isNotEmpty()) {
                            answerBean.userAnswerScore = testAnswerDetailBean.mUserCustomScore
                            answerBean.isTrue = "true"
                        }
                    }

                    //不为逻辑推理测试提交json设置用户得分
                } else {
                    // Outside reckon tests, type 6 questions score only when answered, while every
                    // other type gets the question's full smallMainScore regardless of the answer.
                    if (paperAnswerRecord.examV2SmallQuestionMains[index].smallMainType == 6) {
                        if (testAnswerDetailBean.getAnswerStr().isNotEmpty()) {
                            //自定义试题得分
                            answerBean.userAnswerScore = testAnswerDetailBean.mUserCustomScore
                            answerBean.isTrue = "true"
                        }
                    } else {
                        // The score is copied from the question itself, so it is a string taken
                        // straight from the question data.
                        answerBean.userAnswerScore = paperAnswerRecord.examV2SmallQuestionMains[index].smallMainScore
                    }
                }

                // let adds nothing here; the answer string is assigned directly, even when empty.
                testAnswerDetailBean.getAnswerStr().let {answerBean.userAnswerContent = it }  //用户答案内容（字符串/字符串数组）
                // mUsedTime is divided by 1000 and rounded to seconds: 12500 gives 12.5f, which
                // roundToInt turns into 13, sent as "13"; 400 gives 0.4f, which rounds to "0".
                answerBean.userAnswerAnswerTime = (testAnswerDetailBean.mUsedTime / 1000f).roundToInt().toString()  //作答用时（秒）
                // This writes into the copied list held by the record, not into the list shown on
                // screen.
                paperAnswerRecord.examV2SmallQuestionMains[index].examV2UserAnswer  = answerBean
                // The following lines blank text, options, sources and audit fields, so the upload
                // carries mainly ids, scores and answers.
                paperAnswerRecord.examV2SmallQuestionMains[index].smallMainAnalysis = "" //题目解析
                paperAnswerRecord.examV2SmallQuestionMains[index].examV2SmallQuestionOptionList = ArrayList()
                paperAnswerRecord.examV2SmallQuestionMains[index].smallMainQuestionContent = "" //小题题目内容
                paperAnswerRecord.examV2SmallQuestionMains[index].smallMainOrigin = "" //小题来源
                paperAnswerRecord.examV2SmallQuestionMains[index].smallMainAnalysis = "" //小题解析
                paperAnswerRecord.examV2SmallQuestionMains[index].examV2SmallQuestionFromList = ArrayList()
                paperAnswerRecord.examV2SmallQuestionMains[index].modifyPeople = "" //最后修改人ID
                paperAnswerRecord.examV2SmallQuestionMains[index].addTime = "" //添加时间
                paperAnswerRecord.examV2SmallQuestionMains[index].modifyTime = "" //修改时间
            }

            //保存本地
            FileUtils.saveJsonToFile(paperAnswerRecord, "AnswerJson", SpUtils.readUserId())
            //提交记录
            var toJson = Gson().toJson(paperAnswerRecord)
            LGUtil.v(toJson.toString())
            // The upload is started back on the UI thread after the JSON has been built on the
            // worker thread. The record is not touched again after the copy is saved and
            // serialised.
            ThreadUtils.runOnUIThread {
                // The whole record, with every question and answer embedded, is sent as one JSON
                // string in a single form field.
                OkGo.post<Model<AddPaperRecordBean>>(Address.PracticeAddress.URL_UPDATE_PAPER_RECORD) //更新用户作答主表记录
                        .tag(delegate)
                        .params("examV2UserAnswerRecordBatch", "$toJson")
                        .execute(object : LoaderNetCallBacks<Model<AddPaperRecordBean>>(delegate, true) {
                            override fun onResult(result: Model<AddPaperRecordBean>) {
                                LGUtil.v("记录返回")
                                //获取到试卷主表对象
                                val paperAnswerRecordBean = result.entity?.record
                                // A success without a returned record is reported through
                                // onPaperRecordAddFail, the same as a server failure.
                                if (result.success && paperAnswerRecordBean != null) {
                                    delegate.onPaperRecordAddSuccess(paperAnswerRecordBean)
                                } else {
                                    //获取作答记录对象失败
                                    delegate.onPaperRecordAddFail(result.message)
                                }
                            }

                            override fun onError(response: Response<Model<AddPaperRecordBean>>?) {
                                super.onError(response)
                                delegate.onPaperRecordAddFail("网络错误")
                            }
                        })
            }

        }

    }


    /**
     * 刷新用户专项测试阶段
     */
    private fun refreshUserSpecialTestState(userId: Int) {
        // Sent without a tag, so cancelling requests by the delegate tag does not cancel this one.
        OkGo.post<Model<SpecialTestStageBean>>(Address.PracticeAddress.URL_CHECK_USER_SPECIAL_STATE)
                .params("userId", userId)
                .execute(object : LoaderNetCallBacks<Model<SpecialTestStageBean>>(delegate, false) {
                    override fun onResult(result: Model<SpecialTestStageBean>) {
                        val userSpecialTestStageBean = result.entity
                        if (result.success && userSpecialTestStageBean != null) {
                            delegate.onGetUserSpecialTestStageSuccess(userSpecialTestStageBean)
                        } else {
                            delegate.onGetUserSpecialTestStageFail(result.message)
                        }
                    }

                    // The failure is reported directly, without calling super.onError.
                    override fun onError(response: Response<Model<SpecialTestStageBean>>?) {
                        delegate.onGetUserSpecialTestStageFail("网络错误")
                    }
                })
    }

}
