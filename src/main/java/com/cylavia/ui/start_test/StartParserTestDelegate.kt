/*
 * Runs a timed question-answering screen. On creation it asks a presenter for a paper, either
 * random questions by category or questions by a path, and flattens the paper into pager pages
 * plus a flat list of small questions. Page changes, broadcasts from child pages and a draggable
 * parser button all move two indexes, mCurrentPage into mFragments and mCurrentQuestion into
 * mQuestions. Time spent on a question is written to the answer cache keyed by mPaperId before
 * either index moves. Presenter callbacks load the paper, the collection flags and the record
 * result, and onDestroy submits a record when any cached answer is non-blank.
 */
package com.cylavia.ui.start_test

import android.animation.ValueAnimator
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.animation.BounceInterpolator

import androidx.fragment.app.Fragment

import com.cylavia.core.app.Core
import com.cylavia.core.constant.Subject
import com.cylavia.core.delegate.BaseDelegate
import com.cylavia.core.proxy.ProxyActivity
import com.cylavia.core.utils.NewAPiUtils
import com.cylavia.core.utils.dimen.DimenUtils
import com.cylavia.core.utils.storage.CacheUtils
import com.cylavia.core.utils.storage.SpUtils
import com.cylavia.core.utils.timer.CountDownTimer
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.model.PaperAnswerRecordBean
import com.cylavia.model.PaperMainBean
import com.cylavia.model.TestAnswerDetailBean
import com.cylavia.model.TestCollectStatusBean
import com.cylavia.model.TestDrawSettingBean
import com.cylavia.practice.R
import com.cylavia.testlib.ui.my_test.MyErrorDelegate
import com.cylavia.testlib.ui.start_test.adapter.TestPaperAdapter
import com.cylavia.testlib.ui.start_test.adapter.VpPageChangeAdapter
import com.cylavia.ui.dialog.CustomDrawDialog
import com.cylavia.ui.report_error.ReportErrorDelegate
import com.cylavia.utils.TestAnswerListUtils
import com.cylavia.utils.TestUtils

import java.util.ArrayList
import java.util.Date

import kotlinx.android.synthetic.main.delegate_start_test.view.*

import me.yokeyword.fragmentation.SupportHelper

/**
 * Description:做题界面
 */
class StartParserTestDelegate : BaseDelegate() {
    /**
     * Bundle keys written by the two factories and read back in initData.
     */
    companion object {
        private const val DEFAULT_RANDOM_NUM = 15
        private const val KEY_TEST_SUBJECT = "KEY_TEST_SUBJECT"

        //通过分类id随机试题
        private const val KEY_CATEGORY_ID = "KEY_CATEGORY_ID"
        private const val KEY_CATEGORY_NAME = "KEY_CATEGORY_NAME"
        private const val KEY_RANDOM_NUM = "KEY_RANDOM_NUM"

        //错题重做
        private const val KEY_ERROR_PATH = "KEY_ERROR_PATH"

        //科目
        private const val KEY_PAPER_SUBJECT = "KEY_PAPER_SUBJECT"

        /**
         * 通过分类id去获取试题的方式跳转到做试卷
         */
        fun newInstance(testType: Subject, categoryId: Int, categoryName: String, randomNum: Int, paperSubject: Int):
                StartParserTestDelegate {
            // initData reads the category keys only when testType is Subject.TEST_ANALYSE, so this
            // factory fills just those keys plus the subject.
            val fragment = StartParserTestDelegate()
            val arguments = Bundle()
            arguments.putSerializable(KEY_TEST_SUBJECT, testType)
            arguments.putInt(KEY_CATEGORY_ID, categoryId)
            arguments.putString(KEY_CATEGORY_NAME, categoryName)
            arguments.putInt(KEY_RANDOM_NUM, randomNum)
            arguments.putInt(KEY_PAPER_SUBJECT, paperSubject)

            fragment.arguments = arguments
            return fragment
        }

        /**
         *通过path去获取
         */
        fun newInstance(testType: Subject, path: String, paperSubject: Int, isClassTest/*是否是模块专项概述*/: Boolean):
                StartParserTestDelegate {
            // The path stored here is read in initData only when testType is Subject.TEST_ERROR.
            val fragment = StartParserTestDelegate()
            val arguments = Bundle()
            arguments.putSerializable(KEY_TEST_SUBJECT, testType)
            arguments.putString(KEY_ERROR_PATH, path)
            arguments.putInt(KEY_PAPER_SUBJECT, paperSubject)

            fragment.arguments = arguments
            return fragment
        }
    }

    /**
     * Epoch milliseconds of the last back press that showed the exit toast; 0 means none yet.
     */
    private var mBackClickedTime: Long = 0
    private lateinit var mPresenter: StartParserTestPresenter
    /**
     * Stays 0 until initTestPaperSuccess runs, and every TestAnswerListUtils call is keyed by it.
     */
    private var mPaperId: Int = 0//获取试卷成功后的试卷id
    private var mPaperSubject: Int = 0//上一页传递过来的考试科目
    private var mPaper: PaperMainBean? = null
    private val mFragments: ArrayList<Fragment> = ArrayList()
    private var mTestSubject: Subject = Subject.TEST_ANALYSE
    private var mCategoryId: Int = 0
    private var mCategoryName: String = ""
    private var mCategoryPath: String = ""
    private var mRandomNum: Int = DEFAULT_RANDOM_NUM
    /**
     * mPageCount counts pages, which can be fewer than mQuestions.size because one material page
     * holds several small questions.
     */
    private var mPageCount: Int = 0//总页数
    private var mCurrentPage: Int = 0//当前在第几页

    /**
     * Flat list in questionIndex order from initTestPage, so mCurrentQuestion indexes it directly.
     */
    private var mQuestions: ArrayList<PaperMainBean.BigQuestionMainListBean
            .QuestionMainListBean.SmallQuestionMainListBean> = ArrayList()//全部试题
    private var mCurrentQuestion: Int = 0//当前在第几个小题
    private var mCountTimer: CountDownTimer? = null
    /**
     * Total elapsed seconds, kept current by the timer's onTick and sent with the paper record.
     */
    private var mUsedTime: Long = 0//共计答题时间
    /**
     * Epoch milliseconds when the current question started; addQuestionTime measures from here and
     * then resets it.
     */
    private var mUsedTimeStart: Long = 0//每一个小题的计时标记

    override fun setContentView(): Any {
        return R.layout.delegate_start_test
    }

    /**
     * 监听全局返回键，两秒内再按一次退出
     */
    override fun onBackPressedSupport(): Boolean {
        // Example: a press at 10000 ms shows the toast; a press at 11500 is 1500 ms later, under
        // 2000, so it pops; a press at 12500 instead would show the toast again and restart the
        // window. Returning true always consumes the event.
        val date = Date().time
        if (mBackClickedTime == 0L || date - mBackClickedTime >= 2000) {
            ToastUtils.showToast("再按一次退出考试")
            mBackClickedTime = date
        } else {
            pop()
        }
        return true
    }


    override fun initView(contentView: View, savedInstanceState: Bundle?) {
        // The title-bar back icon goes through the same double-press rule.
        contentView.tl_title.setOnBackClickListener { onBackPressedSupport() }
        contentView.tl_title.setOnShareClickListener {
            val dialog = CustomDrawDialog(context)
            dialog.setOnDismissListener { }
            dialog.show()
        }
        contentView.tl_title.setOnStarClickListener {
            // The star toggles based on the cached isCollect of the current question; the flag
            // itself is changed in changeCollectStatus.
            val currentQuestion = getCurrentQuestion()
            if (currentQuestion.isCollect)
                mPresenter.collectRemove(SpUtils.readUserId(), currentQuestion.id)
            else
                mPresenter.collectAdd(SpUtils.readUserId(), currentQuestion.id, currentQuestion.smallMainExampointPath)
        }
        // The collect slot is reused as a report-error button and stays hidden until
        // changeParserState shows it for a submitted question.
        contentView.tl_title.setCollectIcon(R.mipmap.parser_report_error)
        contentView.tl_title.setShowCollect(false)
        contentView.tl_title.setOnCollectClickListener {
            start(ReportErrorDelegate.newInstance(getCurrentQuestion().id, mPaperSubject))
        }

        // Time must be recorded for the page being left before mCurrentPage changes, because
        // getCurrentFragment reads mCurrentPage.
        contentView.vp_exam_content.addOnPageChangeListener(object : VpPageChangeAdapter() {
            override fun onPageSelected(position: Int) {
                //记录上一页的时间
                val fragment = getCurrentFragment()
                if (fragment is TestQuestionFragment) {
                    // addQuestionTime also resets mUsedTimeStart, so the newly selected question's
                    // time starts here.
                    addQuestionTime(fragment.getQuestionIndex())
                } else if (fragment is TestMaterialQuestionFragment) {
                    addQuestionTime(fragment.getQuestionIndex())
                }
                mCurrentPage = position
                val currentFragment = getCurrentFragment()
                if (currentFragment is TestQuestionFragment) {
                    // Only plain question pages receive an enter timestamp.
                    currentFragment.setMEnterTime(Date().time)
                    mCurrentQuestion = currentFragment.getQuestionIndex()
                } else if (currentFragment is TestMaterialQuestionFragment) {
                    mCurrentQuestion = currentFragment.getQuestionIndex()
                }
                // These refreshes read mCurrentQuestion, so they run after it is updated.
                refreshParserState()
                refreshCollectState()

                showPageTitle()
            }
        })
        // Returning true claims the whole gesture so MOVE and UP events reach onShowParserTouch.
        contentView.ll_show_parser.setOnTouchListener { v, event ->
            onShowParserTouch(v, event)
            true
        }

        //初始化位置
        val viewParserIconPosition = SpUtils.getViewParserIconPosition()
        // A saved position other than (0,0) means the button was dragged before, so the tip text
        // is collapsed to width 0 and the guide animation is skipped.
        if (viewParserIconPosition[0] != 0 || viewParserIconPosition[1] != 0) {
            contentView.tv_show_parser_tip.width = 0
        }
    }

    /**
     * Drag state: the last raw touch coordinates and whether the current gesture is still a tap.
     */
    private var mShowParserStartX: Float = 0f
    private var mShowParserStartY: Float = 0f
    private var mIsClickShowParser: Boolean = true
    /**
     * Read once, when the fragment is created.
     */
    private var mScreenWidth: Int = DimenUtils.getScreenWidth()

    /**
     * Deltas are measured from the previous MOVE event, not from DOWN. x is clamped to [0, screen
     * width - x90] and y to [question type bar height, rl_content height - x90]. Example: with v.x
     * 10 and movedX -25, the sum is negative, so x becomes 0.
     */
    private fun onShowParserTouch(v: View, event: MotionEvent) {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                mShowParserStartX = event.rawX
                mShowParserStartY = event.rawY
                mIsClickShowParser = true
            }
            MotionEvent.ACTION_MOVE -> {
                val nowX = event.rawX
                val nowY = event.rawY
                val movedX = nowX - mShowParserStartX
                val movedY = nowY - mShowParserStartY
                mShowParserStartX = nowX
                mShowParserStartY = nowY

                //控制滑动的范围限制
                if (v.x + movedX < 0) {
                    v.x = 0f
                } else if (v.x + movedX > mScreenWidth - Core.getDimen(R.dimen.x90)) {
                    v.x = (mScreenWidth - Core.getDimen(R.dimen.x90)).toFloat()
                } else {
                    v.x += movedX
                }

                if (v.y + movedY < contentView.fl_question_type_container.height) {
                    v.y = contentView.fl_question_type_container.height.toFloat()
                } else if (v.y + movedY > contentView.rl_content.height - Core.getDimen(R.dimen.x90)) {
                    v.y = (contentView.rl_content.height - Core.getDimen(R.dimen.x90)).toFloat()
                } else {
                    v.y += movedY
                }
                // Any non-zero movement turns the gesture into a drag. On UP a drag saves the
                // position, and only an unmoved gesture counts as a click.
                if (movedX != 0f || movedY != 0f) {
                    mIsClickShowParser = false
                }
            }
            MotionEvent.ACTION_UP -> {
                if (mIsClickShowParser) {
                    onShowParserClick()
                } else {
                    // This saved position is what initView and startParserAnimation read back.
                    SpUtils.putViewParserIconPosition(contentView.ll_show_parser.x.toInt(), contentView.ll_show_parser.y.toInt())
                }
            }
        }
    }

    //点击显示解析
    private fun onShowParserClick() {
        //是否提交过
        val answerDetail = TestAnswerListUtils.getAnswerDetail(mPaperId, mCurrentQuestion)
        // The parser view toggles only for an unsubmitted question; both refreshes run either way.
        if (!answerDetail.mHasSubmit) {
            val fragment = getCurrentFragment()
            if (fragment is TestQuestionFragment) {
                fragment.changeParserView()
            } else if (fragment is TestMaterialQuestionFragment) {
                fragment.changeParserView()
            }
        }
        refreshParserState()
        refreshCollectState()
    }

    //刷新解析状态
    private fun refreshParserState() {
        // The parser UI mirrors mHasSubmit of the cached answer for the current question.
        changeParserState(TestAnswerListUtils.getAnswerDetail(mPaperId, mCurrentQuestion).mHasSubmit)
    }

    /**
     * 刷新收藏状态
     */
    private fun refreshCollectState() {
        contentView.tl_title.setStarIsCheck(getCurrentQuestion().isCollect)
    }

    /**
     * 更改解析的状态
     */
    private fun changeParserState(answer: Boolean) {
        // After submit, report-error and star are shown and the parser icon switches to its unable
        // image; before submit both are hidden.
        if (answer) {
            contentView.tl_title.setShowCollect(true)
            contentView.tl_title.setShowStar(true)
            contentView.iv_show_parser.setImageResource(R.mipmap.parser_unable)
        } else {
            contentView.tl_title.setShowCollect(false)
            contentView.tl_title.setShowStar(false)
            contentView.iv_show_parser.setImageResource(R.mipmap.parser_enable)
        }
    }

    private fun getCurrentQuestion(): PaperMainBean.BigQuestionMainListBean.QuestionMainListBean.SmallQuestionMainListBean {
        // mCurrentQuestion comes from fragment indexes and broadcasts and must stay within
        // mQuestions.
        return mQuestions[mCurrentQuestion]
    }

    //解析悬浮按钮的引导效果
    private fun startParserAnimation() {
        // The guide runs only when no position was saved. After a 3000 ms delay the tip width
        // bounces from its current value to 0 over 1200 ms. Otherwise the button is placed at the
        // saved spot. In both cases it becomes visible only here, after a paper loaded.
        val viewParserIconPosition = SpUtils.getViewParserIconPosition()
        if (viewParserIconPosition[0] == 0 && viewParserIconPosition[1] == 0) {
            val valueAnimator = ValueAnimator.ofInt(contentView.tv_show_parser_tip.width, 0)
            valueAnimator.duration = 1200
            valueAnimator.addUpdateListener {
                val currentWidth = it.animatedValue as Int
                contentView.tv_show_parser_tip.width = currentWidth
                // Redraws the container while the tip shrinks.
                contentView.ll_show_parser.invalidate()
            }
            valueAnimator.startDelay = 3000
            valueAnimator.interpolator = BounceInterpolator()
            valueAnimator.start()
        } else {
            contentView.ll_show_parser.x = viewParserIconPosition[0].toFloat()
            contentView.ll_show_parser.y = viewParserIconPosition[1].toFloat()
        }
        contentView.ll_show_parser.visibility = View.VISIBLE
    }

    override fun initData(savedInstanceState: Bundle?) {
        // Falls back to Subject.TEST_ANALYSE when arguments or the key are absent.
        mTestSubject = arguments?.getSerializable(KEY_TEST_SUBJECT) as Subject? ?: Subject.TEST_ANALYSE
        mPaperSubject = arguments?.getInt(KEY_PAPER_SUBJECT) ?: 0
        // Must be assigned before any request below or any click handler uses it.
        mPresenter = StartParserTestPresenter(this)
        //初始化网络请求
        when (mTestSubject) {
            // Category mode: the presenter picks mRandomNum questions from the category.
            Subject.TEST_ANALYSE -> {
                contentView.tl_title.setTitle("解析答题")
                mCategoryId = arguments?.getInt(KEY_CATEGORY_ID) ?: 0
                mCategoryName = arguments?.getString(KEY_CATEGORY_NAME) ?: ""
                // Bundle.getInt returns 0 for a missing key, so the 15 fallback applies only when
                // arguments itself is null.
                mRandomNum = arguments?.getInt(KEY_RANDOM_NUM) ?: 15
                mPresenter.getTestCategoryPaper(mCategoryName, mCategoryId, mRandomNum, SpUtils.readUserId(), mPaperSubject)
            }
            // Error-redo mode loads questions by the stored path; any other subject sends no
            // request.
            Subject.TEST_ERROR -> {
                contentView.tl_title.setTitle("错题重做")
                mCategoryPath = arguments?.getString(KEY_ERROR_PATH) ?: ""
                mPresenter.getTestErrorRedo(mCategoryPath, SpUtils.readUserId(), mPaperSubject)
            }
            else -> {
            }
        }
        initDrawParams()
    }

    private fun initDrawParams() {
        // Seeds a default draw setting under this cache key the first time, leaving an existing
        // one untouched.
        val drawSetting = CacheUtils.get().getAsEntity("KEY_TEST_DRAW_KEY", TestDrawSettingBean::class.java)
        if (drawSetting == null) {
            CacheUtils.get().put("KEY_TEST_DRAW_KEY", TestDrawSettingBean())
        }
    }

    //添加答题记录
    private fun addQuestionTime(questionIndex: Int) {
        // Example: with mUsedTimeStart at 100000 and now at 130000, 30000 ms is added to that
        // question, but only if it is unsubmitted. The start mark is reset in both cases.
        val answerDetail = TestAnswerListUtils.getAnswerDetail(mPaperId, questionIndex)
        if (!answerDetail.mHasSubmit) {
            TestAnswerListUtils.addAnswerUsedTime(mPaperId, questionIndex, Date().time - mUsedTimeStart)
        }
        resetQuestionUsedTime()
    }


    /**
     * 作用：初始化成功
     */
    fun initTestPaperSuccess(paperContent: PaperMainBean?) {
        // A null paper, or one that yields no questions, shows a toast and leaves the screen.
        if (paperContent == null) {
            ToastUtils.showToast("暂无试卷")
            pop()
        } else {
            mPaper = paperContent
            // Set before initTestPage, because each fragment and detail bean captures mPaperId.
            mPaperId = paperContent.id
            // Besides returning details, initTestPage fills mFragments, mQuestions and mPageCount,
            // which initVp and the rest depend on.
            val testPage = initTestPage()
            if (testPage.isEmpty()) {
                ToastUtils.showToast("暂无试卷")
                pop()
            } else {
                // The answer cache is built before the pager and title so that showPageTitle and
                // refreshParserState find details. The timer and question clock then start, and
                // collection flags are requested last.
                initTestAnswerListCache(testPage)
                initVp()
                initTimer()
                resetQuestionUsedTime()
                showPageTitle()
                startParserAnimation()
                //获取收藏状态
                checkCollectStatus()
            }

        }
    }

    /**
     * 用逗号拼接全部小题id后获取收藏状态
     */
    private fun checkCollectStatus() {
        // Example: ids 5, 8 and 9 build "5,8,9," and the trailing comma is removed to give
        // "5,8,9". An empty list stays "".
        val sbQuestionIds = StringBuilder()
        for (question in mQuestions) {
            sbQuestionIds.append(question.id)
            sbQuestionIds.append(",")
        }
        if (sbQuestionIds.endsWith(",")) {
            sbQuestionIds.deleteCharAt(sbQuestionIds.lastIndex)
        }
        mPresenter.getCollectStatus(SpUtils.readUserId(), sbQuestionIds.toString())
    }

    /**
     * Failure only shows the message; the screen stays open.
     */
    fun initTestPaperFail(msg: String) {
        ToastUtils.showToast(msg)
    }

    private fun initVp() {
        // The adapter is built once over the list initTestPage filled.
        contentView.vp_exam_content.adapter = TestPaperAdapter(childFragmentManager, mFragments)
    }

    /**
     * 直接提交试卷
     */
    private fun addPaperRecordDirectly() {
        // Stops the timer and removes the activity touch listener, books the time of the last
        // question, then sends mUsedTime with the paper.
        destroyTimer()
        addQuestionTime(mCurrentQuestion)
        mPresenter.addPaperRecord(mPaper, mQuestions, SpUtils.readUserId(), mPaperSubject, mTestSubject, mUsedTime)
    }

    /**
     * 开始计时
     */
    private fun initTimer() {
        // getAddCountDownTimer cancels any previous timer, so calling this again does not leave
        // two running.
        mCountTimer = getAddCountDownTimer()
        mCountTimer?.start()
    }

    /**
     * 作用：初始化获取试卷成功后初始化页面的数据
     * 非材料题每一小题一页，材料题每一大题一页，将数据与每一个页面绑定
     */
    private fun initTestPage(): ArrayList<TestAnswerDetailBean> {
        // Example: a plain item with 2 small questions and then a material item with 3 give pages
        // 0 and 1 for questions 0 and 1, then page 2 for questions 2 to 4. mPageCount becomes 3
        // and mQuestions.size becomes 5.
        val questionList = ArrayList<TestAnswerDetailBean>()
        var pageIndex = 0
        val searchDate = mPaper?.examV2BigQuestionMainList
        if (searchDate != null) {
            var questionIndex = 0
            for (bigQuestion in searchDate) {
                // Every big question's alias is overwritten with mCategoryName, which is "" in
                // path mode.
                bigQuestion.bigMainAlias = mCategoryName
                // Big questions with a null item list add no pages.
                val itemQuestions = bigQuestion.examV2QuestionMainList ?: continue
                for (itemQuestion in itemQuestions) {
                    val materialList = itemQuestion.examV2QuestionMaterialList
                    val questionDetails = itemQuestion.examV2SmallQuestionMainList
                    // A null or empty material list is treated as plain questions.
                    if (materialList == null || materialList.isEmpty()) {
                        //非材料题
                        for (questionDetail in questionDetails) {
                            mFragments.add(TestQuestionFragment.newInstance(mPaperId, pageIndex, questionIndex, questionDetail, true))
                            questionList.add(TestAnswerDetailBean(questionIndex, mPaperId,
                                    bigQuestion.id, bigQuestion.getBigQuestionName(),
                                    itemQuestion.id, itemQuestion.questionMainName, questionDetail.id,
                                    questionDetail.smallMainRightOption, pageIndex, questionDetail.smallMainExampointPath, questionDetail.smallMainType))
                            // Plain questions advance both counters, one page per small question.
                            questionIndex++
                            pageIndex++
                            mQuestions.add(questionDetail)
                        }
                    } else {
                        //处理材料题
                        mFragments.add(TestMaterialQuestionFragment.newInstance(mPaperId, pageIndex, questionIndex, itemQuestion, true))
                        // The material fragment gets the index of its first small question; the
                        // group's questions share pageIndex.
                        for (questionDetail in questionDetails) {
                            questionList.add(TestAnswerDetailBean(questionIndex, mPaperId,
                                    bigQuestion.id, bigQuestion.getBigQuestionName(),
                                    itemQuestion.id, itemQuestion.questionMainName, questionDetail.id,
                                    questionDetail.smallMainRightOption, pageIndex, questionDetail.smallMainExampointPath, questionDetail.smallMainType))
                            questionIndex++
                            mQuestions.add(questionDetail)
                        }
                        // One page for the whole material group.
                        pageIndex++
                    }

                }
            }
        }
        // Upper bound the page-jump receiver checks against.
        mPageCount = pageIndex
        return questionList
    }

    /**
     * 作用：初始化缓存用户作答信息
     */
    private fun initTestAnswerListCache(questionList: ArrayList<TestAnswerDetailBean>) {
        // Seeds the per-paper answer cache that the getAnswerDetail calls here read.
        TestAnswerListUtils.initUserAnswerList(mPaperId, questionList)
    }

    /**
     * 刷新答题时间
     */
    private fun resetQuestionUsedTime() {
        // Marks now as the start of the current question's timing.
        mUsedTimeStart = Date().time
    }

    /**
     * 显示页面头部,如果是信息页，则不显示。
     */
    private fun showPageTitle() {
        // For example, mCurrentQuestion 4 of 12 questions shows "5 / 12". Module title pages show
        // their name with no index, and any other page, such as a material page, hides the bar.
        val answerDetail = TestAnswerListUtils.getAnswerDetail(mPaperId, mCurrentQuestion)
        var fragment = getCurrentFragment()
        if (fragment is TestQuestionFragment) {
            contentView.fl_question_type_container.visibility = View.VISIBLE
            contentView.tv_question_type.text = getQuestionTypeName(answerDetail.mType) + answerDetail.mModuleName
            contentView.tv_question_index.text = (mCurrentQuestion + 1).toString() + " / " + mQuestions.size
        } else if (fragment is TestModuleTitleFragment) {
            contentView.fl_question_type_container.visibility = View.VISIBLE
            contentView.tv_question_type.text = fragment.moduleName
            contentView.tv_question_index.text = ""
        } else {
            contentView.fl_question_type_container.visibility = View.GONE
        }
    }

    private fun getQuestionTypeName(type: Int): String {
        // Unknown type codes give an empty prefix, so only the module name shows.
        return when (type) {
            0 -> "（主观题）"
            1 -> "（单选题）"
            2 -> "（多选题）"
            3 -> "（判断题）"
            4 -> "（不定项选择题）"
            else -> ""
        }
    }

    /**
     * 作用：获取当前的fragment
     */
    private fun getCurrentFragment(): Fragment {
        // mCurrentPage must be below mFragments.size; it is set only from pager positions.
        return mFragments[mCurrentPage]
    }

    /**
     * 作用：重新设置时间
     */
    private fun getAddCountDownTimer(): CountDownTimer {
        // The timer counts down from near Long.MAX_VALUE, offset by seconds already used, and
        // onTick converts the remaining value back to elapsed seconds. With mUsedTime 30 the
        // duration is Long.MAX_VALUE - 30000, and a remaining value of Long.MAX_VALUE - 35000
        // gives 35.
        mCountTimer?.cancel()
        val duration: Long = Long.MAX_VALUE - (mUsedTime * 1000)
        return object : CountDownTimer(duration, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                mUsedTime = (Long.MAX_VALUE - millisUntilFinished) / 1000
            }

            // Nothing to do here.
            override fun onFinish() {

            }
        }
    }

    /**
     * 广播注册事件
     */
    override fun onAttach(activity: Activity) {
        // Both receivers are registered here and must be unregistered in onDetach.
        super.onAttach(activity)
        val pageJumpFilter = IntentFilter()
        pageJumpFilter.addAction("INTENT_FILTER_PAGE_JUMP")
        NewAPiUtils.registerReceiverTool(context, mTestPageJumpReceiver, pageJumpFilter)

        val subPageJumpFilter = IntentFilter()
        subPageJumpFilter.addAction("INTENT_FILTER_SUB_PAGE_CHANGE")
        NewAPiUtils.registerReceiverTool(context, mTestSubPageJumpReceiver, subPageJumpFilter)

    }

    override fun onDetach() {
        // Unregistered on the activity, matching the registration done at attach.
        activity?.unregisterReceiver(mTestPageJumpReceiver)
        activity?.unregisterReceiver(mTestSubPageJumpReceiver)
        super.onDetach()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The timer stops first. A record is sent only when at least one cached answer string is
        // non-blank; if all are blank, nothing is submitted.
        mCountTimer?.cancel()
        //判断答题记录是否有作答，有的话提交试卷，没有的话不走创建接口
        val userAnswerList = TestAnswerListUtils.getUserAnswerList(mPaperId)
        var answerFlag = false
        for (question in userAnswerList) {
            val answer = question.getAnswerStr()
            if (answer.isNotBlank()) {
                answerFlag = true
            }
        }
        if (answerFlag) {
            addPaperRecordDirectly()
        }
    }

    private fun destroyTimer() {
        // A null activity skips the listener removal, but the timer is still cancelled.
        val proxyActivity = activity as ProxyActivity?
        proxyActivity?.destroyOnDelegateTouchListener()
        mCountTimer?.cancel()
    }

    /**
     * 跳转到具体的某一个题目
     */
    private val mTestPageJumpReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(p0: Context?, intent: Intent) {
            // The target page is bounds-checked against mPageCount. For a material page the inner
            // sub page is also moved, the leaving question's time is booked and the current
            // question is set. Plain pages rely on onPageSelected, which setCurrentItem triggers
            // when the page changes.
            val intentRec = TestUtils.getTargetPageBroadcastIntent(intent)
            if (intentRec != null && intentRec.mTargetPageIndex < mPageCount) {
                val targetFragment = mFragments[intentRec.mTargetPageIndex]
                contentView.vp_exam_content.setCurrentItem(intentRec.mTargetPageIndex)
                if (targetFragment is TestMaterialQuestionFragment) {
                    targetFragment.jumpQuestionPage(intentRec.mTargetQuestionIndex)
                    addQuestionTime(targetFragment.getQuestionIndex())
                    mCurrentQuestion = intentRec.mTargetQuestionIndex
                    refreshParserState()
                    refreshCollectState()
                }
            }
        }
    }

    /**
     * 某一个材料题做题小页变化
     */
    private val mTestSubPageJumpReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
            // A sub page change inside a material page books time for the question being left,
            // then makes the target current.
            val subPageChange = TestUtils.getSubPageChange(intent)
            subPageChange?.run {
                addQuestionTime(mCurrentQuestionIndex)
                mCurrentQuestion = mTargetQuestionIndex
                refreshParserState()
                refreshCollectState()
            }
        }
    }

    /**
     * 经真正提交试卷成功后吧答案清除
     */
    fun onPaperRecordAddSuccess(record: PaperAnswerRecordBean) {
        // Cached answers for this paper are cleared only after the record is saved. In error-redo
        // mode the error list fragment, if present, is refreshed.
        TestAnswerListUtils.clearUserAnswerList(mPaperId)
        if (mTestSubject == Subject.TEST_ERROR) {
            val myErrorFragment = SupportHelper.findFragment(fragmentManager, MyErrorDelegate::class.java)
            myErrorFragment?.run { this.refresh() }
        }
    }

    fun onPaperRecordAddFail(msg: String) {
    }

    /**
     * 获取了收藏状态
     *
     */
    fun initCollectStatus(collectionList: List<TestCollectStatusBean.CollectionListBean>) {
        // A question counts as collected exactly when its id appears in collectionList; all others
        // are reset to false.
        for (question in mQuestions) {
            val collectQuestion = collectionList.find {
                it.fkExamV2SmallQuestionMain == question.id
            }
            question.isCollect = (collectQuestion != null)
        }
        showPageTitle()
        refreshCollectState()
    }

    /**
     * 收藏于取消收藏之后
     *
     */
    fun changeCollectStatus(isCollect: Boolean) {
        // The result applies to whichever question is current when the response arrives.
        if (isCollect) {
            ToastUtils.showToast("添加收藏成功")
        } else {
            ToastUtils.showToast("取消收藏成功")
        }
        getCurrentQuestion().isCollect = isCollect
        contentView.tl_title.setStarIsCheck(getCurrentQuestion().isCollect)
    }

}
