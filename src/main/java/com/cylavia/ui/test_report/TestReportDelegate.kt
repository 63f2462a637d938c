/*
 * Builds the result report for one answer record. initView reads the launch arguments and wires
 * the buttons according to the reckon, mock and released flags. initData asks TestReportPresenter
 * for the record and, unless the test subject is TEST_CATEGORY, for its key-point categories. The
 * results come back through the public methods initPaperRecord, initPaperCategory, the rank
 * methods and the PDF methods. initPaperRecord flattens the paper tree into one answer row per
 * small question, and calcQuestionCountAndScore fills the shared count and score fields.
 * initScoreView and the share texts read those fields afterwards, so the record has to be
 * processed before they are shown.
 */
package com.cylavia.ui.test_report

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import com.coorchice.library.SuperTextView
import com.umeng.socialize.ShareAction
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import com.cylavia.core.constant.Subject
import com.cylavia.core.delegate.SwipeBackBaseDelegate
import com.cylavia.core.model.Model
import com.cylavia.core.ui.CustomNoScrollRecyclerView
import com.cylavia.core.ui.CustomShareDialog
import com.cylavia.core.utils.dimen.DimenUtils
import com.cylavia.core.utils.number.NumberUtils
import com.cylavia.core.utils.storage.SpUtils
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.model.ExamV2ExaminationPointListBean
import com.cylavia.model.MockRankBean
import com.cylavia.model.PaperAnswerRecordBean
import com.cylavia.model.PaperMainBean
import com.cylavia.model.ReckonRankBean
import com.cylavia.model.TestAnswerDetailBean
import com.cylavia.model.TestAnswerSheetBean
import com.cylavia.practice.R
import com.cylavia.ui.look_parse.LookParseDelegate
import com.cylavia.ui.mock.mock_ranking.MockRankingDelegate
import com.cylavia.ui.reckon_test.ReckonTestRankDelegate
import com.cylavia.ui.test_report.adapter.ReportAnswerAdapter
import com.cylavia.ui.test_report.adapter.TestReportPointsCategoryAdapter
import com.cylavia.ui.view.CircleProgressView
import com.cylavia.utils.TestUtils

/**
 * 考试报告
 */
class TestReportDelegate : SwipeBackBaseDelegate() {
    /**
     * 客观题总分
     */
    private var mObjectiveTotalScore: Float = 0f

    /**
     * 客观题题目数量
     */
    private var mObjectiveQuestionCount: Int = 0

    /**
     * 客观题做对数量
     */
    private var mObjectiveCorrectQuestionCount: Int = 0

    /**
     * 客观题已做数量
     */
    private var mObjectiveDoneQuestionCount: Int = 0

    /**
     * 客观题做错数量
     */
    private var mObjectiveWrongQuestionCount: Int = 0

    /**
     * 客观题未做数量
     */
    private var mObjectiveUndoQuestionCount: Int = 0

    /**
     * 主观题总分
     */
    private var mSubjectiveTotalScore: Float = 0f

    /**
     * 主观题题目数量
     */
    private var mSubjectiveQuestionCount: Int = 0

    /**
     * 主观题得分
     */
    private var mSubjectiveScore: Float = 0f

    /**
     * 主观题已做数量
     */
    private var mSubjectiveDoneQuestionCount: Int = 0

    /**
     * 主观题未做数量
     */
    private var mSubjectiveUndoQuestionCount: Int = 0

    /**
     * 试卷总分
     */
    private var mTotalScore: Float = 0f

    /**
     * 考试得分
     */
    private var mScore: Float = 0f

    /**
     * 客观题总得分
     */
    private var mObjectiveScore: Float = 0f

    /**
     * 总题目数量
     */
    private var mTotalQuestionCount: Int = 0

    /**
     * 记录id
     */
    private var mRecordId: Int = 0

    /**
     * 试题subject id
     */
    private var mPaperSubject: Int = 0

    /**
     * 试卷id
     */
    private var mPaperId: Int = 0

    /**
     * 类型本地id
     */
    private var mTypeSubject: Int = 0

    /**
     * 考试类型
     */
    private var mTestSubject: Subject = Subject.TEST_PAPER

    /**
     * 题目列表
     */
    private var mQuestions = ArrayList<PaperMainBean.BigQuestionMainListBean.QuestionMainListBean.SmallQuestionMainListBean>()

    /**
     * 是否是计算机考试
     */
    private var mIsReckonTest: Boolean = false

    /**
     * 计算机考试题目Id
     */
    private var mReckonId: Int = 0

    /**
     * 计算机考试任务Id
     */
    private var mReckonSubId: Int = 0

    /**
     * 是否是模考
     */
    private var mIsMockTest: Boolean = false

    /**
     * 是否已经发布
     */
    private var mIsReleased: Boolean = false

    /**
     * 模考题目Id
     */
    private var mMockId: Int = 0

    /**
     * 模考考试任务Id
     */
    private var mMockSubId: Int = 0

    /**
     * 模考排名
     */
    private var mMockRank: Int = -1

    /**
     * 模考得分
     */
    private var mMockScore: Float = 0f

    /**
     * Created in initData, so the print click in initView depends on initData having run first; a
     * lateinit property throws if it is read before assignment.
     */
    private lateinit var mPresenter: TestReportPresenter

    /**
     * 考试报告分享参数
     */
    private var mUMShareFile: UMWeb? = null
    /**
     * Built lazily by initUmengShare on the first share click and reused by every later click.
     */
    var mUMShareWeb: UMWeb? = null
    /**
     * Set to the paper name plus a suffix in initPaperRecord. It is replaced by a done/correct
     * count sentence when a share object is first built and mTotalQuestionCount is nonzero.
     */
    var mUMShareText: String = ""

    override fun setContentView(): Any {
        return R.layout.delegate_test_report
    }

    /**
     * Each argument falls back to 0, false or TEST_PAPER when absent. Each newInstance overload
     * writes only its own keys, so a reckon launch leaves the mock fields at their defaults, and
     * the reverse.
     */
    override fun initView(contentView: View, savedInstanceState: Bundle?) {
        // Sizes the spacer view to the status bar height so the header sits below it.
        contentView.findViewById<View>(R.id.view_status_bar_space).layoutParams.height = DimenUtils.getStatusBarHeight()
        mRecordId = arguments?.getInt(KEY_RECORD_ID) ?: 0
        mPaperSubject = arguments?.getInt(KEY_PAPER_SUBJECT) ?: 0
        mTestSubject = arguments?.getSerializable(KEY_TEST_SUBJECT) as Subject? ?: Subject.TEST_PAPER
        mIsReckonTest = arguments?.getBoolean(KEY_IS_RECKON_TEST) ?: false
        mReckonId = arguments?.getInt(KEY_RECKON_ID) ?: 0
        mReckonSubId = arguments?.getInt(KEY_RECKON_SUB_ID) ?: 0
        mIsMockTest = arguments?.getBoolean(KEY_IS_MOCK_TEST) ?: false
        mMockId = arguments?.getInt(KEY_MOCK_ID) ?: 0
        mMockSubId = arguments?.getInt(KEY_MOCK_SUB_ID) ?: 0
        mIsReleased = arguments?.getBoolean(KEY_IS_RELEASED) ?: false
        contentView.findViewById<ImageView>(R.id.iv_back).setOnClickListener { onBackPressedSupport() }
        contentView.findViewById<View>(R.id.divide_line_4).visibility = View.VISIBLE
        contentView.findViewById<LinearLayout>(R.id.ll_total_result_container).visibility = View.VISIBLE
        // For reckon and mock tests the extra button opens a ranking. A reckon test always opens
        // ReckonTestRankDelegate. A mock test opens MockRankingDelegate only once released; before
        // that it only shows a toast saying the ranking is still being computed.
        if (mIsReckonTest || mIsMockTest) {
            contentView.findViewById<TextView>(R.id.tv_addition_button).text = "查看排名"
            if (mIsReckonTest) {
                contentView.findViewById<TextView>(R.id.tv_addition_button).setOnClickListener {
                    start(ReckonTestRankDelegate.newInstance(mReckonId, mReckonSubId))
                }
            } else if (mIsReleased) {
                contentView.findViewById<TextView>(R.id.tv_addition_button).setOnClickListener {
                    // MockRankingDelegate takes the sub id as a string and the mock id as an Int.
                    start(MockRankingDelegate.newInstance(mMockSubId.toString(), mMockId))
                }
            } else {
                contentView.findViewById<TextView>(R.id.tv_addition_button).setOnClickListener {
                    ToastUtils.showToast("考试排名正在统计中，请等待榜单发布")
                }
            }
            contentView.findViewById<ImageView>(R.id.iv_share).visibility = View.GONE
        } else {
            // For other tests the button asks for a PDF of the analysis. It sends mPaperId, which
            // stays 0 until initPaperRecord sets it; the outcome arrives at onCreatePdfSuccess or
            // onCreatePdfFail.
            contentView.findViewById<TextView>(R.id.tv_addition_button).text = "打印解析"
            contentView.findViewById<TextView>(R.id.tv_addition_button).setOnClickListener {
                mPresenter.createPdf(mPaperId)
            }
            contentView.findViewById<ImageView>(R.id.iv_share).visibility = View.GONE
            contentView.findViewById<ImageView>(R.id.iv_share).setOnClickListener {
                // Returns without action when the delegate is not attached to an Activity.
                val context = context as Activity? ?: return@setOnClickListener
                // Builds the shared link once; each of the three channel callbacks attaches the
                // same text and link.
                initUmengShare()
                CustomShareDialog(context, object : CustomShareDialog.OnShareClickListener {
                    override fun onQQClick(shareAction: ShareAction) {
                        shareAction.withText(mUMShareText).withMedia(mUMShareWeb)
                    }

                    override fun onWeChatCircleClick(shareAction: ShareAction) {
                        shareAction.withText(mUMShareText).withMedia(mUMShareWeb)
                    }

                    override fun onWeChatClick(shareAction: ShareAction) {
                        shareAction.withText(mUMShareText).withMedia(mUMShareWeb)
                    }
                }).show()
            }
        }

        // Both lists turn off nested scrolling and change animations so that scrolling is left to
        // the outer sv_content, and updated rows are redrawn without the change animation.
        contentView.findViewById<CustomNoScrollRecyclerView>(R.id.rv_answer_result).layoutManager = LinearLayoutManager(context)
        contentView.findViewById<CustomNoScrollRecyclerView>(R.id.rv_answer_result).isFocusableInTouchMode = false
        contentView.findViewById<CustomNoScrollRecyclerView>(R.id.rv_answer_result).requestFocus()
        (contentView.findViewById<CustomNoScrollRecyclerView>(R.id.rv_answer_result).itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        contentView.findViewById<CustomNoScrollRecyclerView>(R.id.rv_answer_result).isNestedScrollingEnabled = false
        // The two-button bottom bar, with the error and full analysis entries, replaces the
        // one-button bar.
        contentView.findViewById<LinearLayout>(R.id.ll_bottom_container).visibility = View.VISIBLE
        contentView.findViewById<LinearLayout>(R.id.ll_one_button_bottom_container).visibility = View.GONE
        contentView.findViewById<LinearLayout>(R.id.ll_two_button_bottom_container).visibility = View.VISIBLE
        contentView.findViewById<ImageView>(R.id.iv_share).visibility = View.GONE
        // Opens LookParseDelegate with true for errors only, while the next button passes false
        // for all questions. An unreleased mock test blocks both with the same toast.
        contentView.findViewById<SuperTextView>(R.id.tv_error_analyze).setOnClickListener {
            if (mIsMockTest && !mIsReleased) {
                ToastUtils.showToast("考试排名正在统计中，统计完成才能查看解析")
            } else {
                start(LookParseDelegate.newInstance(mRecordId, true))
            }
        }

        contentView.findViewById<SuperTextView>(R.id.tv_all_analyze).setOnClickListener {
            if (mIsMockTest && !mIsReleased) {
                ToastUtils.showToast("考试排名正在统计中，统计完成才能查看解析")
            } else {
                start(LookParseDelegate.newInstance(mRecordId, false))
            }
        }

        (contentView.findViewById<CustomNoScrollRecyclerView>(R.id.rv_key_point).itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        contentView.findViewById<CustomNoScrollRecyclerView>(R.id.rv_key_point).isNestedScrollingEnabled = false
        contentView.findViewById<CustomNoScrollRecyclerView>(R.id.rv_key_point).layoutManager = LinearLayoutManager(context)
        contentView.findViewById<CustomNoScrollRecyclerView>(R.id.rv_key_point).isFocusableInTouchMode = false
        contentView.findViewById<CustomNoScrollRecyclerView>(R.id.rv_key_point).requestFocus()
    }

    /**
     * mTypeSubject is derived from the paper subject before the presenter is created and the
     * requests are sent. For TEST_CATEGORY no category request is made, so rv_key_point keeps no
     * adapter.
     */
    override fun initData(savedInstanceState: Bundle?) {
        mTypeSubject = TestUtils.getTypeCodeByPaperCode(mPaperSubject)
        mPresenter = TestReportPresenter(this)
        mPresenter.getReportData(mRecordId)
        if (mTestSubject != Subject.TEST_CATEGORY) {
            mPresenter.getReportCategory(mRecordId, mTypeSubject)
        }
    }

    /**
     * Installs a new adapter on each call, replacing any earlier one. The default empty list shows
     * an empty key-point section.
     */
    fun initPaperCategory(categoryList: ArrayList<ExamV2ExaminationPointListBean> = ArrayList()) {
        val adapter = TestReportPointsCategoryAdapter()
        adapter.setNewData(categoryList)
        contentView.findViewById<CustomNoScrollRecyclerView>(R.id.rv_key_point).adapter = adapter
    }

    /**
     * Stores the paper id for PDF creation, builds the answer sheet, then fills the summary.
     * Content becomes visible here except for reckon tests, which wait for onGetReckonRankSuccess
     * to reveal it.
     */
    fun initPaperRecord(record: PaperAnswerRecordBean) {
        mPaperId = record.fkExamV2PaperMain
        mUMShareText = "${record.examV2PaperMain.paperMainName}试题解析"
        val adapter = ReportAnswerAdapter()
        // A row click jumps to that question's index and page in the analysis, unless the mock
        // test is not yet released.
        adapter.setOnAnswerSheetItemClickListener(object : ReportAnswerAdapter.OnAnswerSheetItemClickListener {
            override fun onAnswerSheetItemClick(bean: TestAnswerDetailBean) {
                if (mIsMockTest && !mIsReleased) {
                    ToastUtils.showToast("考试排名正在统计中，统计完成才能查看解析")
                } else {
                    start(LookParseDelegate.newInstance(mRecordId, bean.mQuestionIndex, bean.mPageIndex))
                }
            }
        })
        // initRecordQuestion fills the count and score fields as a side effect, so it must run
        // before initScoreView on the next line reads them.
        adapter.setNewData(initRecordByType(initRecordQuestion(record)))
        initScoreView(record)
        contentView.findViewById<CustomNoScrollRecyclerView>(R.id.rv_answer_result).adapter = adapter

        if (mIsReckonTest) {
            // Asks for the reckon rank of the current user, read from SpUtils, for this exam and
            // sub task.
            mPresenter.getReckonRank(mReckonId, mReckonSubId, SpUtils.readUserId())
        } else {
            contentView.findViewById<ScrollView>(R.id.sv_content).visibility = View.VISIBLE
        }
    }

    /**
     * Hides the subjective or objective summary block when its total is 0. After
     * calcQuestionCountAndScore, a paper with no subjective scores, such as 50 objective questions
     * worth 2 each, ends with 100 objective and 0 subjective, so only the objective block shows.
     */
    private fun initScoreView(record: PaperAnswerRecordBean) {
        if (mSubjectiveTotalScore == 0f) {
            contentView.findViewById<RelativeLayout>(R.id.fl_top_summary_subjective).visibility = View.GONE
        } else {
            contentView.findViewById<RelativeLayout>(R.id.fl_top_summary_subjective).visibility = View.VISIBLE
        }

        if (mObjectiveTotalScore == 0f) {
            contentView.findViewById<FrameLayout>(R.id.fl_top_summary_objective).visibility = View.GONE
        } else {
            contentView.findViewById<FrameLayout>(R.id.fl_top_summary_objective).visibility = View.VISIBLE
        }

        // For plain tests the score-and-rank container is hidden when the paper has only one kind
        // of question. Reckon and mock tests always show it.
        if (!mIsReckonTest && !mIsMockTest && (mSubjectiveTotalScore == 0f || mObjectiveTotalScore == 0f)) {
            contentView.findViewById<LinearLayout>(R.id.ll_score_and_rank_container).visibility = View.GONE
        } else {
            contentView.findViewById<LinearLayout>(R.id.ll_score_and_rank_container).visibility = View.VISIBLE
            contentView.findViewById<LinearLayout>(R.id.ll_score_and_rank_container).visibility = View.VISIBLE
        }

        contentView.findViewById<TextView>(R.id.tv_exam_type).text = record.examV2PaperMain.paperMainName
        contentView.findViewById<TextView>(R.id.tv_exam_time).text = record.answerRecordUpdateTime
        // The circle uses the server count answerRecordRightNum against the local total.
        // tv_correct_question_num instead shows the locally computed objective correct count, so
        // the two come from different sources.
        contentView.findViewById<CircleProgressView>(R.id.pro_corerct_view).setMaxValue(mTotalQuestionCount)
        val answerRecordRightNum = record.answerRecordRightNum
        contentView.findViewById<CircleProgressView>(R.id.pro_corerct_view).setCurrentValue(answerRecordRightNum.toInt())
        // A subjective score that is not positive is shown as "?", and the subjective total
        // follows the same rule.
        if (record.answerRecordSubjectSocre > 0) {
            contentView.findViewById<TextView>(R.id.tv_correct_num_subjective).text = NumberUtils.formatPrice(record.answerRecordSubjectSocre)
        } else {
            contentView.findViewById<TextView>(R.id.tv_correct_num_subjective).text = "?"
        }

        if (mSubjectiveTotalScore > 0f) {
            contentView.findViewById<TextView>(R.id.tv_total_num_subjective).text = "共${NumberUtils.formatPrice(mSubjectiveTotalScore)}分"
        } else {
            contentView.findViewById<TextView>(R.id.tv_total_num_subjective).text = "共 ? 分"
        }

        contentView.findViewById<TextView>(R.id.tv_used_time).text = NumberUtils.secondsToStr(record.answerRecordAnswerTotalTime)
        contentView.findViewById<TextView>(R.id.tv_total_question_num).text = "${mTotalQuestionCount}题"
        contentView.findViewById<TextView>(R.id.tv_correct_question_num).text = "${mObjectiveCorrectQuestionCount}题"
        contentView.findViewById<TextView>(R.id.tv_total_question_num1).text = "/${mTotalQuestionCount}"
        contentView.findViewById<TextView>(R.id.tv_correct_question_num1).text = "${record.answerRecordRightNum}"
        contentView.findViewById<TextView>(R.id.tv_error_question_num).text = "${mObjectiveWrongQuestionCount}题"
        // The unanswered count adds the unanswered objective and subjective questions.
        contentView.findViewById<TextView>(R.id.tv_no_answer_question_num).text = "${mObjectiveUndoQuestionCount + mSubjectiveUndoQuestionCount}题"
        // The big score and total come straight from the record fields, not from mScore or
        // mTotalScore.
        contentView.findViewById<TextView>(R.id.tv_score).text = NumberUtils.formatPrice(record.answerRecordSocre)
        contentView.findViewById<TextView>(R.id.tv_total_score).text = "总分 / ${NumberUtils.formatPrice(record.examV2PaperMain.paperMainScore)}"
    }

    /**
     * groupBy keeps the order in which module ids first appear. For rows in modules A, B, A the
     * result is section A with two rows, then section B with one. Every group has at least one
     * row, so entry.value[0] always exists and gives the section title.
     */
    private fun initRecordByType(recordQuestionList: ArrayList<TestAnswerDetailBean>): ArrayList<TestAnswerSheetBean> {
        val groupByModuleMap = recordQuestionList.groupBy { it.mModuleId }
        val finalList = ArrayList<TestAnswerSheetBean>()
        for (entry in groupByModuleMap) {
            val list = ArrayList<TestAnswerDetailBean>()
            list.addAll(entry.value)
            finalList.add(TestAnswerSheetBean(entry.value[0].mModuleName, list))
        }
        return finalList
    }

    /**
     * Walks big questions, then question mains, then small questions, and numbers the rows 0, 1, 2
     * and so on. Each small question is also appended to mQuestions in the same order, so position
     * i in both lists refers to the same question, which calcQuestionCountAndScore relies on.
     */
    private fun initRecordQuestion(record: PaperAnswerRecordBean): ArrayList<TestAnswerDetailBean> {
        var index = 0
        val paperDetail = record.examV2PaperMain
        val recordQuestionList = ArrayList<TestAnswerDetailBean>()
        //region 加载题库信息
        val isHaveModuleCount = record.answerRecordType == Subject.TEST_PAPER.value //是否带有模块分类
        if (paperDetail.examV2BigQuestionMainList != null) {
            var pageIndex = 0
            for (bigQuestion in paperDetail.examV2BigQuestionMainList!!) {
                if (isHaveModuleCount) {
                    pageIndex++
                }
                if (bigQuestion.examV2QuestionMainList != null) {
                    for (questionMain in bigQuestion.examV2QuestionMainList!!) {
                        val haveMaterial = questionMain.examV2QuestionMaterialList
                        val bigQuestionList = questionMain.examV2SmallQuestionMainList
                        // Without material, every small question takes its own page. With
                        // material, all of its small questions share the current page and
                        // pageIndex advances once afterwards, so three items on page 5 all get 5
                        // and the next question starts at 6.
                        if (haveMaterial == null || haveMaterial.isEmpty()) {
                            // 无材料：每道小题单独一页
                            for (questionSmall in bigQuestionList) {
                                recordQuestionList.add(TestAnswerDetailBean(index, paperDetail.id, bigQuestion.id, bigQuestion.bigQuestionName,
                                        questionMain.id, questionMain.questionMainName, questionSmall.id, questionSmall.smallMainRightOption, pageIndex++, questionSmall.smallMainType))
                                index++
                                mQuestions.add(questionSmall)
                            }
                        } else {
                            // 有材料：同一材料下的小题共用一页
                            for (questionSmall in bigQuestionList) {
                                recordQuestionList.add(TestAnswerDetailBean(index, paperDetail.id, bigQuestion.id, bigQuestion.bigQuestionName,
                                        questionMain.id, questionMain.questionMainName, questionSmall.id, questionSmall.smallMainRightOption, pageIndex, questionSmall.smallMainType))
                                index++
                                mQuestions.add(questionSmall)
                            }
                            pageIndex++
                        }
                    }
                }
            }
        }
        //endregion
        //region 计算分数
        calcQuestionCountAndScore(record, recordQuestionList)
        //endregion
        return recordQuestionList
    }

    /**
     * Pairs mQuestions[i] with questionList[i], copies the user answer into the row, picks the
     * row's score and updates the subjective or objective counters. The fields are only added to
     * and never reset here.
     */
    private fun calcQuestionCountAndScore(record: PaperAnswerRecordBean, questionList: ArrayList<TestAnswerDetailBean>) {
        // The paper total is passed through NumberUtils.formatDecimal with 0 and parsed back, and
        // serves as the reference for snapping each question's score.
        var paperSocre: Float = NumberUtils.formatDecimal(record.examV2PaperMain.paperMainScore, 0).toFloat()
        mQuestions.forEachIndexed { index: Int, item: PaperMainBean.BigQuestionMainListBean.QuestionMainListBean.SmallQuestionMainListBean ->
            val item1 = questionList[index]
            item1.setAnswer(item.examV2UserAnswer?.userAnswerContent)
            // A question with no score counts as 0 towards every total.
            var score: Float = if (item.smallMainScore != null) {
                item.smallMainScore.toFloat()
            } else {
                0f
            }
            // Snaps a score to the exact per-question share of the paper when it is within 0.01 of
            // it. With a paper of 100 and 3 items of 33.33, each becomes 100/3, so the totals sum
            // to 100 rather than 99.99.
            if (score > 0 && paperSocre > 0 && (Math.abs(paperSocre / mQuestions.size - score) <= 0.01f)) {
                score = paperSocre / mQuestions.size
            }
            // Types 0 and 6 are treated as subjective. They count as answered when the answer list
            // is not empty, and their corrected score is added only for reckon tests that have a
            // correction. Their score always adds to the subjective total.
            if (item.smallMainType == 0 || item.smallMainType == 6) {
                mSubjectiveQuestionCount++
                if (item1.mAnswerList.isEmpty()) {
                    mSubjectiveUndoQuestionCount++
                } else {
                    mSubjectiveDoneQuestionCount++
                    if (mIsReckonTest && item.subjectiveQuestionCorrection != null) {
                        mSubjectiveScore += item.subjectiveQuestionCorrection.score.toFloat()
                    }
                }
                mSubjectiveTotalScore += score
            } else {
                mObjectiveQuestionCount++
                try {
                    // The right option is stripped of commas, backslashes and quotes, then its
                    // characters are sorted. A stored value of "C","A" becomes "AC", and that is
                    // compared with the user's answer string. An empty right answer is never
                    // correct.
                    var rightAnswer = ""
                    val rightChars = item.smallMainRightOption.replace(",", "")
                            .replace("\\", "")
                            .replace("\"", "").trim().toCharArray()
                    rightChars.sort()
                    rightChars.forEach {
                        rightAnswer += it
                    }
                    item1.setIsCorrect(rightAnswer.isNotEmpty() && rightAnswer == item1.getAnswerStr(false))
                } catch (e: Exception) {
                    e.printStackTrace()
                    item1.setIsCorrect(item.examV2UserAnswer?.isTrue == "true")
                }

                // A correct question counts as done and earns its score. A wrong one counts as
                // unanswered when the answer list is empty, and otherwise as done and wrong.
                if (item1.mIsCorrect) {
                    mObjectiveCorrectQuestionCount++
                    mObjectiveDoneQuestionCount++
                    mObjectiveScore += score
                } else {
                    if (item1.mAnswerList.isEmpty()) {
                        mObjectiveUndoQuestionCount++
                    } else {
                        mObjectiveDoneQuestionCount++
                        mObjectiveWrongQuestionCount++
                    }
                }
                mObjectiveTotalScore += score
            }
        }
        // When no question carried a score, the total is the paper score if positive, otherwise
        // 100. A purely objective paper then prorates its score: with 100, 40 questions and 30
        // correct, the objective score is 75. Only that case sets mScore here.
        if (mSubjectiveTotalScore == 0f && mObjectiveTotalScore == 0f) {
            mTotalScore = if (paperSocre > 0f) paperSocre else 100f
            if (mSubjectiveQuestionCount == 0 && mObjectiveQuestionCount != 0) {
                mObjectiveTotalScore = mTotalScore
                mObjectiveScore = (mTotalScore / mObjectiveQuestionCount * mObjectiveCorrectQuestionCount)
                mScore = record.answerRecordSubjectSocre + record.answerRecordObjectiveScore
            }
        } else {
            // Otherwise the total is the sum of both parts, passed through formatDecimal, and
            // mScore comes from the record's subjective and objective scores.
            mTotalScore = NumberUtils.formatDecimal(mSubjectiveTotalScore + mObjectiveTotalScore, 0).toFloat()
            mScore = record.answerRecordSubjectSocre + record.answerRecordObjectiveScore
        }

        // Gives the whole total to whichever side has none. Because the subjective check runs
        // first, a paper where both were 0 ends with the objective side holding mTotalScore and
        // the subjective side at 0.
        if (mSubjectiveTotalScore == 0f) {
            mObjectiveTotalScore = mTotalScore
        }
        if (mObjectiveTotalScore == 0f) {
            mSubjectiveTotalScore = mTotalScore
        }
        mTotalQuestionCount = mQuestions.size
    }

    /**
     * Builds the PDF share link only once, so later calls with another URL keep the first one. Its
     * description is the count sentence when there were questions, otherwise the paper name text
     * set in initPaperRecord.
     */
    private fun initUmengFile(pdfUrl: String) {
        if (mUMShareFile == null) {
            mUMShareFile = UMWeb(pdfUrl)
            mUMShareFile?.let {
                it.title = "我在\"优学课堂\"进行了一次答题练习"
                it.setThumb(UMImage(context, R.mipmap.teacher_logo))
                if (mTotalQuestionCount != 0) {
                    mUMShareText = "做题${mObjectiveDoneQuestionCount + mSubjectiveDoneQuestionCount}道，做对${mObjectiveCorrectQuestionCount}道，敢跟我比吗？"
                }
                it.description = mUMShareText
            }
        }
    }

    /**
     * Builds a share object for a fixed web page with the same title, thumbnail and description
     * rules as initUmengFile.
     */
    private fun initUmengShare() {
        if (mUMShareWeb == null) {
            mUMShareWeb = UMWeb("https://www.edu-app.example/H5/index.html#/download")
            mUMShareWeb?.let {
                it.title = "我在\"优学课堂\"进行了一次答题练习"
                it.setThumb(UMImage(context, R.mipmap.teacher_logo))
                if (mTotalQuestionCount != 0) {
                    mUMShareText = "做题${mObjectiveDoneQuestionCount + mSubjectiveDoneQuestionCount}道，做对${mObjectiveCorrectQuestionCount}道，敢跟我比吗？"
                }
                it.description = mUMShareText
            }
        }
    }

    /**
     * 生成PDF成功
     */
    fun onCreatePdfSuccess(pdfUrl: String) {
        // Returns when not attached to an Activity. Unlike the plain share, each channel here
        // attaches only the PDF link and no text.
        val context = context as Activity? ?: return
        initUmengFile(pdfUrl)
        CustomShareDialog(context, object : CustomShareDialog.OnShareClickListener {
            override fun onQQClick(shareAction: ShareAction) {
                shareAction.withMedia(mUMShareFile)
            }

            override fun onWeChatCircleClick(shareAction: ShareAction) {
                shareAction.withMedia(mUMShareFile)
            }

            override fun onWeChatClick(shareAction: ShareAction) {
                shareAction.withMedia(mUMShareFile)
            }
        }).show()
    }

    /**
     * 生成PDF失败
     */
    fun onCreatePdfFail(netError: String) {
        // Shows the presenter's error text directly as a toast.
        ToastUtils.showToast(netError)
    }

    /**
     * Argument keys shared by the factories and initView. Each factory writes only the keys for
     * its kind of launch.
     */
    companion object {
        const val KEY_RECORD_ID = "KEY_RECORD_ID"
        const val KEY_PAPER_SUBJECT = "KEY_PAPER_SUBJECT"
        const val KEY_TEST_SUBJECT = "KEY_TEST_SUBJECT"
        const val KEY_IS_RECKON_TEST = "KEY_IS_RECKON_TEST"
        const val KEY_RECKON_ID = "KEY_RECKON_ID"
        const val KEY_RECKON_SUB_ID = "KEY_RECKON_SUB_ID"

        const val KEY_IS_MOCK_TEST = "KEY_IS_MOCK_TEST"
        const val KEY_IS_SPECIAL_TEST = "KEY_IS_SPECIAL_TEST"
        const val KEY_MOCK_ID = "KEY_MOCK_ID"
        const val KEY_MOCK_SUB_ID = "KEY_MOCK_SUB_ID"
        const val KEY_IS_RELEASED = "KEY_IS_RELEASED"
        /**
         * Plain paper report; the reckon and mock flags stay false, so the extra button prints the
         * analysis.
         */
        fun newInstance(recordId: Int,
                        paperSubject: Int,
                        testSubject: Subject): TestReportDelegate {
            val args = Bundle()
            args.putInt(KEY_RECORD_ID, recordId)
            args.putSerializable(KEY_PAPER_SUBJECT, paperSubject)
            args.putSerializable(KEY_TEST_SUBJECT, testSubject)
            val fragment = TestReportDelegate()
            fragment.arguments = args
            return fragment
        }

        /**
         * Forces the test subject to TEST_RECKON, which is not TEST_CATEGORY, so initData still
         * requests the categories.
         */
        fun newInstance(isReckonTest: Boolean,
                        reckonId: Int,
                        reckonSubId: Int,
                        recordId: Int,
                        paperSubject: Int): TestReportDelegate {
            val args = Bundle()
            args.putBoolean(KEY_IS_RECKON_TEST, isReckonTest)
            args.putInt(KEY_RECKON_ID, reckonId)
            args.putInt(KEY_RECKON_SUB_ID, reckonSubId)
            args.putInt(KEY_RECORD_ID, recordId)
            args.putSerializable(KEY_PAPER_SUBJECT, paperSubject)
            args.putSerializable(KEY_TEST_SUBJECT, Subject.TEST_RECKON)
            val fragment = TestReportDelegate()
            fragment.arguments = args
            return fragment
        }

        /**
         * Mock report; the released flag decides whether the ranking and the analysis can be
         * opened.
         */
        fun newInstance(isMockTest: Boolean,
                        mockId: Int,
                        mockSubId: Int,
                        recordId: Int,
                        paperSubject: Int,
                        testSubject: Subject,
                        isReleased: Boolean,
                        isSpecialTest: Boolean): TestReportDelegate {
            val args = Bundle()
            args.putBoolean(KEY_IS_MOCK_TEST, isMockTest)
            args.putInt(KEY_MOCK_ID, mockId)
            args.putInt(KEY_MOCK_SUB_ID, mockSubId)
            args.putInt(KEY_RECORD_ID, recordId)
            args.putSerializable(KEY_PAPER_SUBJECT, paperSubject)
            args.putSerializable(KEY_TEST_SUBJECT, testSubject)
            args.putBoolean(KEY_IS_RELEASED, isReleased)
            args.putBoolean(KEY_IS_SPECIAL_TEST, isSpecialTest)
            val fragment = TestReportDelegate()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * 物理返回按键
     */
    override fun onBackPressedSupport(): Boolean {
        // Pops this delegate and returns true to show that the back press was handled.
        pop()
        return true
    }

    /**
     * Takes the first entry's rank only when the call succeeded and the list is not empty.
     * Otherwise tv_rank is left unchanged and mMockRank stays -1. The current mScore is kept
     * alongside the rank.
     */
    fun initMockRank(result: Model<MockRankBean>) {
        val list = result.entity?.pageInfo?.list
        if (result.success && !list.isNullOrEmpty()) {
            contentView.findViewById<TextView>(R.id.tv_rank).text = list[0].mockRank.toString()
            mMockRank = list[0].mockRank
            mMockScore = mScore
        }
    }

    fun finishInitMockRank() {
        // Reveals the content whether or not initMockRank found a rank.
        contentView.findViewById<ScrollView>(R.id.sv_content).visibility = View.VISIBLE
    }
    fun initPaperRecordFail(msg: String) {
        // A message equal to the processing text opens a dialog whose confirm button closes it and
        // pops the report. Any other message is only shown as a toast.
        if (msg == "正在处理") {
            val alertBuilder = AlertDialog.Builder(context)
            alertBuilder.setTitle("提示")
            alertBuilder.setMessage("正在处理中，请耐心等待")
            alertBuilder.setPositiveButton("确定") { dialog: DialogInterface, _: Int ->
                dialog.dismiss()
                pop()
            }
            alertBuilder.create().show()
        } else {
            ToastUtils.showToast(msg)
        }
    }

    fun onGetReckonRankSuccess(rankInfo: ReckonRankBean.PageInfoBean.ListBean) {
        // Shows the rank row and reveals the content, which initPaperRecord left hidden for reckon
        // tests.
        contentView.findViewById<LinearLayout>(R.id.ll_rank_container).visibility = View.VISIBLE
        contentView.findViewById<TextView>(R.id.tv_rank).text = rankInfo.reckonRank.toString()
        contentView.findViewById<ScrollView>(R.id.sv_content).visibility = View.VISIBLE
    }

    fun onGetReckonRankFail(msg: String) {
    }
}
