/*
 * Runs one timed exam session inside a fragment. initData picks a test kind from the arguments and
 * asks StartTestPresenter for a paper. initTestPaper then turns that paper into ViewPager pages,
 * seeds the per-paper answer cache in TestAnswerListUtils, starts the timers and creates a record
 * when mPreRecordId is 0. While the user answers, page changes and broadcasts first charge elapsed
 * milliseconds to the question being left and only then move mCurrentQuestion. A count-down or
 * count-up timer keeps mLeftTime and mUsedTime, and a two-minute inactivity timer pauses it.
 * Submission passes addPaperRecord's checks before addPaperRecordDirectly, and the public
 * onPaperRecord methods handle the outcome.
 */
package com.cylavia.ui.start_test

import android.app.Activity
import android.app.AlertDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.cylavia.core.constant.Subject
import com.cylavia.core.delegate.BaseDelegate
import com.cylavia.core.proxy.ProxyActivity
import com.cylavia.core.ui.CustomPageTitleLayout
import com.cylavia.core.ui.loader.LoaderDialog
import com.cylavia.core.utils.NewAPiUtils
import com.cylavia.core.utils.number.NumberUtils
import com.cylavia.core.utils.storage.CacheUtils
import com.cylavia.core.utils.storage.SpType
import com.cylavia.core.utils.storage.SpUtils
import com.cylavia.core.utils.timer.CountDownTimer
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.model.PaperAnswerRecordBean
import com.cylavia.model.PaperMainBean
import com.cylavia.model.SpecialTestStageBean
import com.cylavia.model.TestAnswerDetailBean
import com.cylavia.model.TestDrawSettingBean
import com.cylavia.model.TestPageJumpBean
import com.cylavia.practice.R
import com.cylavia.testlib.ui.start_test.adapter.TestPaperAdapter
import com.cylavia.testlib.ui.start_test.adapter.VpPageChangeAdapter
import com.cylavia.ui.dialog.CustomDrawDialog
import com.cylavia.ui.test_answer_sheet.TestAnswerSheetDelegate
import com.cylavia.ui.test_report.TestReportDelegate
import com.cylavia.utils.TestAnswerListUtils
import com.cylavia.utils.TestUtils
import java.util.Date
import java.util.Random

/**
 * Holds the state of one test session in plain fields. These fields are shared by the timers, the
 * page listener, the broadcast receivers and the submit path, so any of them may change
 * mCurrentQuestion, mLeftTime or mUsedTime.
 */
class StartTestDelegate : BaseDelegate() {

    /**
     * Each factory writes only the argument keys its kind of test needs, and initData reads them
     * back according to KEY_TEST_SUBJECT. Keys a factory does not set read as 0 or false.
     */
    companion object {
        /**
         * Holds a paper id rather than a flag. Any nonzero value sends initData into the resume
         * branch.
         */
        private const val KEY_LAST_TEST_UNFINISH = "KEY_LAST_TEST_UNFINISH"
        private const val KEY_TEST_SUBJECT = "KEY_TEST_SUBJECT"
        private const val KEY_PAPER_ID = "KEY_PAPER_ID"
        private const val KEY_CATEGORY_ID = "KEY_CATEGORY_ID"
        private const val KEY_CATEGORY_NAME = "KEY_CATEGORY_NAME"
        private const val KEY_RANDOM_NUM = "KEY_RANDOM_NUM"
        private const val KEY_CATEGORY_TIME = "KEY_CATEGORY_TIME"
        private const val KEY_PAPER_SUBJECT = "KEY_PAPER_SUBJECT"
        private const val KEY_IS_CLASS_TEST = "KEY_IS_CLASS_TEST"
        private const val KEY_NEED_FINISH_ALL = "KEY_NEED_FINISH_ALL"
        private const val KEY_PRE_RECORD_ID = "KEY_PRE_RECORD_ID"
        private const val KEY_PRE_RECORD_END_TIME = "KEY_PRE_RECORD_END_TIME"
        private const val KEY_RECKON_ID = "KEY_RECKON_ID"
        private const val KEY_RECKON_SUB_ID = "KEY_RECKON_SUB_ID"
        private const val KEY_MOCK_ID = "KEY_MOCK_ID"
        private const val KEY_MOCK_SUB_ID = "KEY_MOCK_SUB_ID"
        private const val KEY_MOCK_LEFT_TIME = "KEY_MOCK_LEFT_TIME"
        private const val KEY_MOCK_PREVIEW_TIME = "KEY_MOCK_PREVIEW_TIME"
        /**
         * Starting value of mRandomNum. initData separately replaces a zero count with the literal
         * 10.
         */
        private const val DEFAULT_RANDOM_NUM = 10

        /**
         * Factory for a category test. A totalTime of 0 later selects the count-up timer. Any
         * other value becomes the countdown length in seconds.
         */
        fun newInstance(testType: Subject, categoryId: Int, categoryName: String, randomNum: Int, totalTime: Int, paperSubject: Int, isClassTest: Boolean): StartTestDelegate {
            val fragment = StartTestDelegate()
            val bundle = Bundle()
            bundle.putSerializable(KEY_TEST_SUBJECT, testType)
            bundle.putInt(KEY_CATEGORY_ID, categoryId)
            bundle.putString(KEY_CATEGORY_NAME, categoryName)
            bundle.putInt(KEY_RANDOM_NUM, randomNum)
            bundle.putInt(KEY_CATEGORY_TIME, totalTime)
            bundle.putInt(KEY_PAPER_SUBJECT, paperSubject)
            bundle.putBoolean(KEY_IS_CLASS_TEST, isClassTest)
            fragment.arguments = bundle
            return fragment
        }

        /**
         * Factory for a plain paper by id. Because no record id is set, a new record is created
         * when the paper loads.
         */
        fun newInstance(testSubject: Subject, paperId: Int, paperSubject: Int): StartTestDelegate {
            val fragment = StartTestDelegate()
            val bundle = Bundle()
            bundle.putSerializable(KEY_TEST_SUBJECT, testSubject)
            bundle.putInt(KEY_PAPER_ID, paperId)
            bundle.putInt(KEY_PAPER_SUBJECT, paperSubject)
            fragment.arguments = bundle
            return fragment
        }

        /**
         * Like the paper factory, but also sets needFinishAll and preRecordId. needFinishAll
         * blocks submission while any objective answer is blank. A nonzero preRecordId makes the
         * submit path update that record instead of adding a new one.
         */
        fun newInstance(testSubject: Subject, paperId: Int, paperSubject: Int, needFinishAll: Boolean, preRecordId: Int): StartTestDelegate {
            val fragment = StartTestDelegate()
            val bundle = Bundle()
            bundle.putSerializable(KEY_TEST_SUBJECT, testSubject)
            bundle.putInt(KEY_PAPER_ID, paperId)
            bundle.putInt(KEY_PAPER_SUBJECT, paperSubject)
            bundle.putBoolean(KEY_NEED_FINISH_ALL, needFinishAll)
            bundle.putInt(KEY_PRE_RECORD_ID, preRecordId)
            fragment.arguments = bundle
            return fragment
        }

        /**
         * Factory for a reckon test. initTimer takes endTime minus the paper's systemTime and
         * divides by 1000, so both values are in milliseconds.
         */
        fun newInstance(testType: Subject, paperSubject: Int, reckonId: Int, reckonSubId: Int, preRecordId: Int, endTime: Long): StartTestDelegate {
            val fragment = StartTestDelegate()
            val bundle = Bundle()
            bundle.putSerializable(KEY_TEST_SUBJECT, testType)
            bundle.putInt(KEY_PAPER_SUBJECT, paperSubject)
            bundle.putInt(KEY_RECKON_ID, reckonId)
            bundle.putInt(KEY_RECKON_SUB_ID, reckonSubId)
            bundle.putInt(KEY_PRE_RECORD_ID, preRecordId)
            bundle.putLong(KEY_PRE_RECORD_END_TIME, endTime)
            fragment.arguments = bundle
            return fragment
        }

        /**
         * Factory for a mock test. mockLeftTime and mockPreviewTime are seconds, because the
         * timers multiply them by 1000.
         */
        fun newInstance(testType: Subject, mockId: Int, mockSubId: Int, mockLeftTime: Long, mockPreviewTime: Long, preRecordId: Int): StartTestDelegate {
            val fragment = StartTestDelegate()
            val bundle = Bundle()
            bundle.putSerializable(KEY_TEST_SUBJECT, testType)
            bundle.putInt(KEY_MOCK_ID, mockId)
            bundle.putInt(KEY_MOCK_SUB_ID, mockSubId)
            bundle.putLong(KEY_MOCK_LEFT_TIME, mockLeftTime)
            bundle.putLong(KEY_MOCK_PREVIEW_TIME, mockPreviewTime)
            bundle.putInt(KEY_PRE_RECORD_ID, preRecordId)
            fragment.arguments = bundle
            return fragment
        }

        /**
         * Resume factory. It stores no KEY_TEST_SUBJECT, so mTestSubject keeps its TEST_CATEGORY
         * default and mPaperSubject stays 0.
         */
        fun newInstance(paperId: Int, preRecordId: Int): StartTestDelegate {
            val fragment = StartTestDelegate()
            val bundle = Bundle()
            bundle.putInt(KEY_LAST_TEST_UNFINISH, paperId)
            bundle.putInt(KEY_PRE_RECORD_ID, preRecordId)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * ViewPager pages in display order. A page index from mCurrentPage or from a jump broadcast
     * indexes straight into this list.
     */
    private val mFragments: ArrayList<Fragment> = arrayListOf()
    private var mTestSubject: Subject = Subject.TEST_CATEGORY
    private var mMockId = 0
    private var mMockSubId = 0
    private var mMockLeftTime = 0L
    private var mMockPreviewTime = 0L
    private var mReckonId = 0
    private var mReckonSubId = 0
    /**
     * End of the reckon window, in milliseconds.
     */
    private var mRockonEndTime = 0L
    private var mIsSpecialCategoryTest = false //是否是专项测试提交
    /**
     * Key for every TestAnswerListUtils call. initTestPaper overwrites it with the loaded paper's
     * id before any page or cache is built.
     */
    private var mPaperId: Int = 0
    private var mCategoryId: Int = 0
    private lateinit var mPresenter: StartTestPresenter
    private var mCategoryName: String = ""
    private var mRandomNum = DEFAULT_RANDOM_NUM
    private var mPaperSubject = 0
    private var mCategoryTime = 0
    /**
     * Seconds spent so far. Only the timers' onTick updates it, and it is sent with every record
     * call.
     */
    private var mUsedTime = 0L
    private var mContinueExamDialog: AlertDialog? = null
    private var mNoTouchCountTimer: CountDownTimer? = null
    private var mCountTimer: CountDownTimer? = null
    private var mMockPreviewCountTimer: CountDownTimer? = null
    /**
     * Seconds remaining on the countdown. Every rebuilt countdown starts from this value, so
     * pausing and resuming continues where it stopped.
     */
    private var mLeftTime = 0L
    /**
     * Countdown length in seconds, used to derive mUsedTime as mTotalTime minus mLeftTime.
     */
    private var mTotalTime = 0L
    /**
     * Wall-clock millisecond timestamp at which timing of the current question began.
     */
    private var mUsedTimeStart = 0L
    private var mPaper: PaperMainBean? = null
    private var mCurrentPage = 0
    /**
     * Id of the server record for this attempt. A value of 0 means none exists yet, so submission
     * adds a record instead of updating one.
     */
    private var mPreRecordId = 0
    /**
     * Index into the flat answer list, not a page index. A material page covers several of these
     * indexes.
     */
    private var mCurrentQuestion = 0
    /**
     * Number of pages, including the answer sheet. Jump targets at or above it are ignored.
     */
    private var mPageCount = 0
    /**
     * Every small question in page order. Its size is the denominator shown in the question
     * counter.
     */
    private var mQuestions = arrayListOf<PaperMainBean.BigQuestionMainListBean.QuestionMainListBean.SmallQuestionMainListBean>()
    /**
     * Set when a submission starts, so repeated taps or the timer's own submit send only one
     * request. It is cleared only by onPaperRecordAddFail.
     */
    private var mSubmitTap = false
    private var mBackClickedTime: Long = 0
    private var mNeedFinishAll = false
    private var mLastFinishPaperId = 0
    /**
     * Record returned when the record was created at the start of the test. When present, the
     * update call is passed this object instead of only the id.
     */
    private var mPreRecord: PaperAnswerRecordBean? = null

    override fun setContentView(): Any = R.layout.delegate_start_test

    /**
     * Needs two presses within 2000 ms to leave. For example, presses at 1000 and 2500 ms are 1500
     * apart, so the second exits. A second press at 3500 ms only shows the toast again and
     * restarts the window. Returning true always consumes the back event.
     */
    override fun onBackPressedSupport(): Boolean {
        val clickTime = Date().time
        if (mBackClickedTime == 0L || clickTime - mBackClickedTime >= 2000L) {
            ToastUtils.showToast("再按一次退出考试")
            mBackClickedTime = clickTime
        } else {
            // Double back saves the paper and record ids, and the part name that the cached
            // answers are kept under, so this test can be resumed later.
            SpUtils.savePreLastUnFinishPaper(mPaperId)
            SpUtils.savePreLastUnFinishHistory(mPreRecordId)
            SpUtils.save(SpType.LASTUNFINISH_CATEGORY_NAME, mCategoryName)
            pop()
        }
        return true
    }

    override fun initView(contentView: View, savedInstanceState: Bundle?) {
        // Keeps the screen awake for the whole session, because the countdown keeps running
        // without touches.
        activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        contentView.findViewById<CustomPageTitleLayout>(R.id.tl_title)
            .setOnBackClickListener {
                onBackPressedSupport()
            }
        // The inactivity timer is cancelled while the draw dialog is open. A fresh one starts when
        // it is dismissed, so time spent in the dialog cannot trigger the pause.
        contentView.findViewById<CustomPageTitleLayout>(R.id.tl_title)
            .setOnShareClickListener {
                //此处要停止无操作倒计时
                mNoTouchCountTimer?.cancel()
                //抽取
                val dialog = CustomDrawDialog(context)
                dialog.setOnDismissListener {
                    mNoTouchCountTimer = getNoTouchCountDownTimer()
                    mNoTouchCountTimer?.start()
                }
                dialog.show()
            }
        contentView.findViewById<CustomPageTitleLayout>(R.id.tl_title)
            .setOnCollectClickListener {
                // Opens the answer sheet screen for the current paper id.
                val instance = TestAnswerSheetDelegate.newInstance(mPaperId, true, false)
                start(instance)
            }

        // Runs in a fixed order. getCurrentFragment reads mCurrentPage, so time is charged to the
        // page being left before mCurrentPage changes. Only then is mCurrentQuestion read from the
        // new page. Leaving a title or answer-sheet page charges nothing and does not reset
        // mUsedTimeStart.
        contentView.findViewById<ViewPager>(R.id.vp_exam_content).addOnPageChangeListener(object : VpPageChangeAdapter() {
            override fun onPageSelected(position: Int) {
                when (val currentFragment = getCurrentFragment()) {
                    is TestQuestionFragment -> {
                        addQuestionTime(currentFragment.getQuestionIndex())
                    }
                    is TestMaterialQuestionFragment -> {
                        addQuestionTime(currentFragment.getQuestionIndex())
                    }
                }

                mCurrentPage = position
                val newFragment = getCurrentFragment()
                when (newFragment) {
                    is TestQuestionFragment -> {
                        mCurrentQuestion = newFragment.getQuestionIndex()
                    }
                    is TestMaterialQuestionFragment -> {
                        mCurrentQuestion = newFragment.getQuestionIndex()
                    }
                }
                // On the answer sheet the collect button is hidden and the sheet reloads its data,
                // so it reflects answers given on other pages.
                when (newFragment) {
                    is AnswerSheetFragment -> {
                        contentView.findViewById<CustomPageTitleLayout>(R.id.tl_title)
                            .setShowCollect(false)
                        newFragment.refreshData()
                    }
                    else -> {
                        contentView.findViewById<CustomPageTitleLayout>(R.id.tl_title)
                            .setShowCollect(true)
                    }
                }
                showPageTitle()
            }
        })
    }

    /**
     * Both branches create mPresenter before any fetch, because the fetch is the only path into
     * initTestPaper and record creation.
     */
    override fun initData(savedInstanceState: Bundle?) {
        mLastFinishPaperId = arguments?.getInt(KEY_LAST_TEST_UNFINISH) ?: 0
        if (mLastFinishPaperId == 0) {
            mTestSubject = arguments?.getSerializable(KEY_TEST_SUBJECT) as Subject? ?: Subject.TEST_CATEGORY
            mPaperSubject = arguments?.getInt(KEY_PAPER_SUBJECT) ?: 0
            mPresenter = StartTestPresenter(this)
            when (mTestSubject) {
                Subject.TEST_CATEGORY -> {
                    mCategoryId = arguments?.getInt(KEY_CATEGORY_ID) ?: 0
                    mCategoryName = arguments?.getString(KEY_CATEGORY_NAME) ?: ""
                    // getInt returns 0 for a missing key, so the 10 after the elvis operator only
                    // applies when arguments is null. The check below covers a missing or zero
                    // count.
                    mRandomNum = arguments?.getInt(KEY_RANDOM_NUM) ?: 10
                    //默认给 10
                    if (mRandomNum == 0) {
                        mRandomNum = 10
                    }
                    mCategoryTime = arguments?.getInt(KEY_CATEGORY_TIME) ?: 0
                    mIsSpecialCategoryTest = arguments?.getBoolean(KEY_IS_CLASS_TEST) ?: false
                    // Category papers are drawn from the category by count and user id rather than
                    // loaded by paper id.
                    mPresenter.getTestCategoryPaper(mCategoryName, mCategoryId, mRandomNum, SpUtils.readUserId(), mPaperSubject)
                }
                Subject.TEST_PAPER, Subject.TEST_SMART_COMBINE -> {
                    mPaperId = arguments?.getInt(KEY_PAPER_ID) ?: 0
                    mNeedFinishAll = arguments?.getBoolean(KEY_NEED_FINISH_ALL) ?: false
                    mPreRecordId = arguments?.getInt(KEY_PRE_RECORD_ID) ?: 0
                    mPresenter.getTestPaper(mPaperId)
                }
                Subject.TEST_RECKON -> {
                    mReckonId = arguments?.getInt(KEY_RECKON_ID) ?: 0
                    mReckonSubId = arguments?.getInt(KEY_RECKON_SUB_ID) ?: 0
                    mPreRecordId = arguments?.getInt(KEY_PRE_RECORD_ID) ?: 0
                    mRockonEndTime = arguments?.getLong(KEY_PRE_RECORD_END_TIME) ?: 0
                    mPresenter.getReckonPaper(mReckonSubId)
                }
                Subject.TEST_MOCK -> {
                    mMockId = arguments?.getInt(KEY_MOCK_ID) ?: 0
                    mMockSubId = arguments?.getInt(KEY_MOCK_SUB_ID) ?: 0
                    mMockLeftTime = arguments?.getLong(KEY_MOCK_LEFT_TIME) ?: 0
                    mMockPreviewTime = arguments?.getLong(KEY_MOCK_PREVIEW_TIME) ?: 0
                    mPreRecordId = arguments?.getInt(KEY_PRE_RECORD_ID) ?: 0
                    mPresenter.getMockPaper(mMockSubId)
                }
                else -> {
                }
            }

            // Runs only on a fresh start, not when resuming.
            initDrawParams()
        } else {
            // Resume path. It restores the paper and record ids passed in and reads back the part
            // name that onBackPressedSupport saved.
            mPaperId = mLastFinishPaperId
            mPreRecordId = arguments?.getInt(KEY_PRE_RECORD_ID) ?: 0
            mCategoryName = SpUtils.readString(SpType.LASTUNFINISH_CATEGORY_NAME)

            mPresenter = StartTestPresenter(this)
            mPresenter.getTestPaper(mLastFinishPaperId)
        }
    }

    /**
     * 判断参数不空，如果需要使用，直接通过 key 获取
     */
    private fun initDrawParams() {
        // Makes sure a TestDrawSettingBean exists in the cache under this key, writing a default
        // one only when none is stored, so readers of the key need not handle null.
        val drawSetting = CacheUtils.get().getAsEntity("KEY_TEST_DRAW_KEY", TestDrawSettingBean::class.java)
        if (drawSetting == null) {
            CacheUtils.get().put("KEY_TEST_DRAW_KEY", TestDrawSettingBean())
        }
    }

    /**
     * Adds the elapsed milliseconds to the given question in the answer cache and restarts the
     * clock. For example, a start of 10000 and a current time of 25000 add 15000 ms.
     */
    private fun addQuestionTime(questionIndex: Int) {
        val currentTime = Date().time
        TestAnswerListUtils.addAnswerUsedTime(mPaperId, questionIndex, currentTime - mUsedTimeStart)
        resetQuestionUsedTime()
    }

    /**
     * 初始化试卷内容，并且添加到 答题列表缓存内
     */
    fun initTestPaper(paperContent: PaperMainBean?) {
        // A null paper or a paper with no questions both show the same toast and leave the screen.
        if (paperContent == null) {
            ToastUtils.showToast("暂无试卷")
            pop()
        } else {
            mPaper = paperContent
            mPaperId = paperContent.id
            // Must run before the cache, the adapter and the record call, because it fills
            // mFragments and mQuestions, which all three use.
            val testPage = initTestPage()

            if (testPage.isEmpty()) {
                ToastUtils.showToast("暂无试卷")
                pop()
            } else {
                initTestAnswerListCache(testPage)
                initVp()

                initTimer()
                initNoTouchDialog()
                initNoTouchListener()

                // Starts timing the first question here, after the pages exist, so loading time is
                // not charged to it.
                resetQuestionUsedTime()
                showPageTitle()

                // Creates the record at the start only when no record id was passed in. These
                // calls pass false as their last argument, where the submit call in
                // addPaperRecordDirectly passes true. The reckon call zeroes the mock ids, and the
                // others zero the reckon ids.
                if (mPreRecordId == 0) {
                    if (mTestSubject == Subject.TEST_RECKON) {
                        mPresenter.addPaperRecord(mPaper, mQuestions, SpUtils.readUserId(), mPaperSubject, mTestSubject, mUsedTime, mReckonId, mReckonSubId, 0, 0, mIsSpecialCategoryTest, false)
                    } else if (mTestSubject == Subject.TEST_MOCK) {
                        mPresenter.addPaperRecord(mPaper, mQuestions, SpUtils.readUserId(), mPaperSubject, mTestSubject, mUsedTime, 0, 0, mMockId, mMockSubId, mIsSpecialCategoryTest, false)
                    } else {
                        mPresenter.addPaperRecord(mPaper, mQuestions, SpUtils.readUserId(), mPaperSubject, mTestSubject, mUsedTime, 0, 0, mMockId, mMockSubId, mIsSpecialCategoryTest, false)
                    }
                }
                jumpToLastTimeDone()
            }
        }
    }

    //跳转到第一道未作答的题目 如果这道题所在的页面不是 index 0 则进行跳转
    private fun jumpToLastTimeDone() {
        // Looks for the first blank answer in the cached list, so a resumed paper can open where
        // the user stopped.
        TestAnswerListUtils.getUserAnswerList(mPaperId).firstOrNull {
            it.getAnswerStr().isBlank()
        }?.let {
            if (it.mPageIndex != 0 && it.mQuestionIndex > 0) {
                // Moves pages through the same broadcast that mTestPageJumpReceiver handles,
                // instead of setting the pager directly.
                TestUtils.jumpToPageBroadcast(context, TestPageJumpBean(-1, it.mQuestionIndex, it.mPageIndex))
            }
        }
    }

    private fun initVp() {
        // Uses the child fragment manager, so the page fragments belong to this delegate.
        contentView.findViewById<ViewPager>(R.id.vp_exam_content).adapter = TestPaperAdapter(childFragmentManager, mFragments)
    }

    /**
     * Works on two flags. result becomes true if any answer is filled in. isAllDone becomes false
     * only if an answer of a nonzero type is blank, so blank type 0 answers never block
     * submission. For example, a blank type 0 question plus two answered single-choice questions
     * submits at once.
     */
    private fun addPaperRecord() {

        //首先 判断 有没有题目 没有答案 不能交卷，进行提示
        var result = false
        var isAllDone = true
        TestAnswerListUtils.getUserAnswerList(mPaperId).forEach {
            if (it.getAnswerStr().isBlank() && it.mType != 0) {
                isAllDone = false
            }
            if (it.getAnswerStr().isNotBlank()) {
                result = true
            }
        }
        if (!result) {
            // Nothing answered at all blocks submission for every kind of test.
            ToastUtils.showToast("没有答题不能交卷")
            return
        }

        //如果存在答案 则 进行 提示
        //必须答完所有客观题时，弹窗提示继续答题
        if (isAllDone) {
            addPaperRecordDirectly()
        } else {
            // With needFinishAll, a blank objective answer only shows a notice, and the timers
            // keep running.
            if (mNeedFinishAll) {
                AlertDialog.Builder(context)
                    .setTitle("提示")
                    .setMessage("必须完成所有客观题才能交卷！")
                    .setPositiveButton("确定") { dialog, which ->
                        dialog?.dismiss()
                    }.create().show()
            } else {
                //暂停计时，取消时重新开始
                mCountTimer?.cancel()
                mNoTouchCountTimer?.cancel()
                val dialog = AlertDialog.Builder(context)
                    .setTitle("提示")
                    .setMessage("还有试题尚未完成，确定交卷吗？")
                    .setNegativeButton("取消") { dialog, which ->
                        dialog?.dismiss()
                        // Picks the timer the same way initTimer does: a countdown for paper,
                        // reckon, mock and smart-combine tests, and for category tests with a set
                        // time. A category test with time 0 counts up.
                        mCountTimer = when (mTestSubject) {
                            Subject.TEST_PAPER, Subject.TEST_RECKON, Subject.TEST_MOCK, Subject.TEST_SMART_COMBINE -> getSubCountDownTimer()
                            else -> if (mCategoryTime == 0) getAddCountDownTimer() else getSubCountDownTimer()
                        }
                        mCountTimer?.start()
                        // Mock tests never run the inactivity timer, so it is restarted only when
                        // mMockId is 0.
                        if (mMockId == 0) {
                            mNoTouchCountTimer = getNoTouchCountDownTimer()
                            mNoTouchCountTimer?.start()
                        }
                    }
                    .setPositiveButton("确定") { dialog, which ->
                        dialog?.dismiss()
                        addPaperRecordDirectly()
                    }.create()
                dialog.show()
                // The button colors are set after show, because getButton only returns the buttons
                // once the dialog has been shown.
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(resources.getColor(R.color.ColorMain))
                dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(resources.getColor(R.color.TextPlus))
            }
        }
    }

    private fun addPaperRecordDirectly() {
        // Sets the guard first, stops all timers, then charges the current question. This way the
        // final question's time is included and no tick changes mUsedTime after it is sent.
        if (mSubmitTap) {
            return
        }
        mSubmitTap = true
        destroyTimer()
        addQuestionTime(mCurrentQuestion)
        // A nonzero mPreRecordId means a record already exists, so it is updated. The full
        // mPreRecord object is used when the start-of-test creation stored one.
        if (mPreRecordId != 0) { //更新
            if (mPreRecord == null) {
                mPresenter.updatePaperRecord(mPaper, mPreRecordId, SpUtils.readUserId(), mQuestions, mUsedTime, mTestSubject)
            } else {
                mPresenter.updatePaperRecord(mPaper, mPreRecord, SpUtils.readUserId(), mQuestions, mUsedTime, mTestSubject)
            }
        } else {
            mPresenter.addPaperRecord(mPaper, mQuestions, SpUtils.readUserId(), mPaperSubject, mTestSubject, mUsedTime, mReckonId, mReckonSubId, mMockId, mMockSubId, mIsSpecialCategoryTest, true)
        }
    }

    /**
     * Builds the pause dialog only for non-mock tests. It cannot be cancelled, so the only way out
     * is the continue button, which rebuilds the countdown and the inactivity timer.
     */
    private fun initNoTouchDialog() {
        if (mMockId == 0) {
            context?.let {
                mContinueExamDialog = AlertDialog.Builder(it)
                    .setTitle("提示")
                    .setMessage("你已经长时间没有操作，已暂停计时")
                    .setNegativeButton("继续答题") { dialog, which ->
                        //重新开始计时，
                        mCountTimer = when (mTestSubject) {
                            Subject.TEST_PAPER, Subject.TEST_RECKON, Subject.TEST_MOCK, Subject.TEST_SMART_COMBINE -> getSubCountDownTimer()
                            else -> if (mCategoryTime == 0) getAddCountDownTimer() else getSubCountDownTimer()
                        }
                        mCountTimer?.start()

                        //触摸监听要启动
                        mNoTouchCountTimer = getNoTouchCountDownTimer()
                        mNoTouchCountTimer?.start()
                    }
                    .setCancelable(false)
                    .create()
            }
        }
    }


    /**
     * For non-mock tests, every ACTION_DOWN anywhere in the activity replaces the inactivity timer
     * with a fresh two-minute one. Other touch actions are ignored.
     */
    private fun initNoTouchListener() {
        if (mMockId == 0) {
            (activity as ProxyActivity?)?.registerOnDelegateTouchListener { ev: MotionEvent? ->
                ev?.let {
                    when (ev.action) {
                        MotionEvent.ACTION_DOWN -> {
                            mNoTouchCountTimer?.cancel()
                            mNoTouchCountTimer = getNoTouchCountDownTimer()
                            mNoTouchCountTimer?.start()
                        }
                    }
                }
            }
        }
    }

    private fun initTimer() {

        // Converts the answer time from minutes to seconds, using 120 minutes when it is zero or
        // negative. For example, 90 becomes 5400 seconds. If the value is null, the method returns
        // before any timer is created.
        mPaper?.paperMainAnswerTime?.let {
            mTotalTime = (if (it <= 0L) 120L else it) * 60L
        } ?: return
        if (mMockId == 0) {
            mLeftTime = mTotalTime
            mCountTimer = when (mTestSubject) {
                Subject.TEST_PAPER, Subject.TEST_RECKON, Subject.TEST_MOCK, Subject.TEST_SMART_COMBINE -> {
                    if (mTestSubject == Subject.TEST_RECKON) {
                        // For reckon tests the remaining time comes from the window end rather
                        // than the paper length. For example, an end of 1000000 ms and a
                        // systemTime of 400000 ms leave 600 seconds.
                        mLeftTime = (mRockonEndTime - mPaper!!.systemTime) / 1000
                    }
                    getSubCountDownTimer()
                }
                else -> {
                    if (mCategoryTime == 0) {
                        getAddCountDownTimer()
                    } else {
                        // A category time is used directly as seconds for both the total and the
                        // remaining time.
                        mTotalTime = mCategoryTime.toLong()
                        mLeftTime = mCategoryTime.toLong()
                        getSubCountDownTimer()
                    }
                }
            }
            mCountTimer?.start()
            //触摸监听要启动
            mNoTouchCountTimer = getNoTouchCountDownTimer()
            mNoTouchCountTimer?.start()
            // Tells other screens through SpUtils whether a mock preview is running.
            SpUtils.putIsPreviewMock(false)
        } else {
            //开启预览
            if (mMockPreviewTime > 0) {
                mLeftTime = mMockLeftTime
                mMockPreviewTime -= Random().nextInt(10)

                mMockPreviewCountTimer = getMockPreviewCountDownTimer()
                mMockPreviewCountTimer?.start()
                SpUtils.putIsPreviewMock(true)
            } else {//禁止进行预览
                // Without a preview, the mock countdown starts at once from mMockLeftTime minus 0
                // to 9 seconds.
                mLeftTime = mMockLeftTime - Random().nextInt(10)

                mCountTimer = getSubCountDownTimer()
                mCountTimer?.start()
                SpUtils.putIsPreviewMock(false)
            }
        }
    }

    /**
     * 通过试卷获取所有题目，返回每道题的数据模型
     */
    private fun initTestPage(): ArrayList<TestAnswerDetailBean> {
        // Walks big questions, then question mains, then small questions, with two counters.
        // currentId is the page index and vpContentIndex is the flat question index.
        val questions = ArrayList<TestAnswerDetailBean>()
        var currentId = 0
        var vpContentIndex = 0
        mPaper?.examV2BigQuestionMainList?.forEach { bigQuestion ->
            //真题/模拟题
            if (mTestSubject == Subject.TEST_PAPER || mTestSubject == Subject.TEST_MOCK || mTestSubject == Subject.TEST_SMART_COMBINE) {
                mFragments.add(TestModuleTitleFragment.newInstance(bigQuestion))
                ++currentId
            } else {
                bigQuestion.bigMainAlias = mCategoryName
            }
            bigQuestion.examV2QuestionMainList?.forEach { questionMain ->
                questionMain.examV2QuestionMaterialList.apply {
                    //如果没有题目材料
                    if (this == null || isEmpty()) {
                        questionMain.examV2SmallQuestionMainList.forEach { smallMain ->
                            val testQuestionFragment = TestQuestionFragment.newInstance(mPaperId, currentId, vpContentIndex, smallMain)
                            mFragments.add(testQuestionFragment)

                            questions.add(TestAnswerDetailBean(vpContentIndex, mPaperId, bigQuestion.id, bigQuestion.getBigQuestionName(), questionMain.id, questionMain.questionMainName, smallMain.id, smallMain.smallMainRightOption, currentId, smallMain.smallMainExampointPath, smallMain.smallMainType))
                            ++vpContentIndex
                            ++currentId
                            mQuestions.add(smallMain)
                        }
                    } else {
                        // A question main with material gets one page for all its small questions.
                        // Each question is recorded with that page's currentId, which advances
                        // once after the loop. For example, a title page, a three-part material
                        // question and two plain questions give pages 0 to 3, question indexes 0
                        // to 4, and mPageCount 5 once the answer sheet is added.
                        val testMaterialFragment = TestMaterialQuestionFragment.newInstance(mPaperId, currentId, vpContentIndex, questionMain)
                        mFragments.add(testMaterialFragment)

                        questionMain.examV2SmallQuestionMainList.forEach { smallMain ->
                            questions.add(TestAnswerDetailBean(vpContentIndex, mPaperId, bigQuestion.id, bigQuestion.getBigQuestionName(), questionMain.id, questionMain.questionMainName, smallMain.id, smallMain.smallMainRightOption, currentId, smallMain.smallMainExampointPath, smallMain.smallMainType))
                            ++vpContentIndex
                            mQuestions.add(smallMain)
                        }
                        ++currentId
                    }
                }
            }
        }
        val answerSheetFragment = AnswerSheetFragment.newInstance(mPaperId, mTestSubject.value)
        mFragments.add(answerSheetFragment)
        // currentId already equals the index of the answer sheet page, so adding one counts that
        // page as well.
        mPageCount = currentId + 1
        return questions
    }

    private fun initTestAnswerListCache(questionList: ArrayList<TestAnswerDetailBean>) {
        // Existing cached answers for this paper are kept, which lets a resumed test show earlier
        // answers. Smart-combine papers always start with a fresh list.
        if (!TestAnswerListUtils.isUserAnswerListInit(mPaperId, questionList) || mTestSubject == Subject.TEST_SMART_COMBINE) {
            TestAnswerListUtils.initUserAnswerList(mPaperId, questionList)
        }
    }

    private fun resetQuestionUsedTime() {
        mUsedTimeStart = Date().time
    }

    /**
     * 显示当前页的题型和问题编号
     */
    private fun showPageTitle() {
        // Only question pages show the type name and a counter such as "5 / 10" for index 4 of 10
        // questions. Title pages show the module name. Material and answer-sheet pages hide the
        // bar.
        val questionDetail = TestAnswerListUtils.getAnswerDetail(mPaperId, mCurrentQuestion)
        val currentFragment = getCurrentFragment()
        when (currentFragment) {
            is TestQuestionFragment -> {
                val typeName = getQuestionTypeName(questionDetail.mType)
                contentView.findViewById<FrameLayout>(R.id.fl_question_type_container).visibility = View.VISIBLE
                contentView.findViewById<TextView>(R.id.tv_question_type).text = typeName + questionDetail.mModuleName
                contentView.findViewById<TextView>(R.id.tv_question_index).text = (mCurrentQuestion + 1).toString() + " / " + mQuestions.size
            }
            is TestModuleTitleFragment -> {
                contentView.findViewById<FrameLayout>(R.id.fl_question_type_container).visibility = View.VISIBLE
                contentView.findViewById<TextView>(R.id.tv_question_type).text = currentFragment.moduleName
                contentView.findViewById<TextView>(R.id.tv_question_index).text = ""
            }
            else -> {
                contentView.findViewById<FrameLayout>(R.id.fl_question_type_container).visibility = View.GONE
            }
        }
    }


    private fun getCurrentFragment(): Fragment {
        // Throws if mCurrentPage is outside mFragments. mCurrentPage only changes through the
        // pager listener.
        return mFragments[mCurrentPage]
    }

    /**
     * Cancels any earlier preview timer and counts down mMockPreviewTime seconds. Each tick writes
     * the remaining seconds back, and finishing clears the preview flag and starts the answer
     * countdown from mLeftTime.
     */
    private fun getMockPreviewCountDownTimer(): CountDownTimer? {
        mMockPreviewCountTimer?.cancel()
        return object : CountDownTimer(mMockPreviewTime * 1000, 1000) {
            override fun onFinish() {
                ToastUtils.showToast("试题预览结束，可以开始答题")
                SpUtils.putIsPreviewMock(false)
                //开启答题倒计时
                mCountTimer = getSubCountDownTimer()
                mCountTimer?.start()
            }

            override fun onTick(millisUntilFinished: Long) {
                contentView.findViewById<CustomPageTitleLayout>(R.id.tl_title)
                    .setTitle("预览试题时间：" + NumberUtils.formatLongToTimeMinuteStr(millisUntilFinished))

                mMockPreviewTime = millisUntilFinished / 1000
            }
        }
    }

    /**
     * Count-up timer built on the countdown class. The elapsed time is Long.MAX_VALUE minus the
     * remaining millis. The start is shortened by mUsedTime seconds, so after a pause the shown
     * time and mUsedTime continue from where they were.
     */
    private fun getAddCountDownTimer(): CountDownTimer? {
        mCountTimer?.cancel()
        return object : CountDownTimer(Long.MAX_VALUE - mUsedTime * 1000, 1000) {
            override fun onFinish() {

            }

            override fun onTick(millisUntilFinished: Long) {
                contentView.findViewById<CustomPageTitleLayout>(R.id.tl_title)
                    .setTitle(NumberUtils.formatLongToTimeMinuteStr(Long.MAX_VALUE - millisUntilFinished))
                mUsedTime = (Long.MAX_VALUE - millisUntilFinished) / 1000
            }
        }
    }

    /**
     * Counts down mLeftTime seconds. Each tick stores the remaining seconds and derives the used
     * time. For example, a total of 5400 with 5000 left gives 400 used.
     */
    private fun getSubCountDownTimer(): CountDownTimer? {
        mCountTimer?.cancel()
        return object : CountDownTimer(mLeftTime * 1000, 1000) {
            override fun onFinish() {
                contentView.findViewById<CustomPageTitleLayout>(R.id.tl_title)
                    .setTitle(NumberUtils.formatLongToTimeMinuteStr(0))

                //时间到，提示交卷
                val builder = AlertDialog.Builder(context)
                builder.setTitle("提示")
                // When time runs out, a needFinishAll test leaves without submitting. Other tests
                // submit through addPaperRecordDirectly, skipping the blank-answer checks. The
                // dialog cannot be cancelled.
                if (mNeedFinishAll) {
                    builder.setMessage("交卷时间已到")
                        .setPositiveButton("停止答题") { dialog, which ->
                            dialog?.dismiss()
                            pop()
                        }
                } else {
                    builder.setMessage("交卷时间已到")
                        .setPositiveButton("我知道了") { dialog, which ->
                            dialog?.dismiss()
                            TestAnswerListUtils.getUserAnswerList(mPaperId).forEach {
                                if (it.getAnswerStr().isBlank()) {
                                }
                            }
                            addPaperRecordDirectly()
                        }
                }
                builder.setCancelable(false)
                builder.show()
            }

            override fun onTick(millisUntilFinished: Long) {
                contentView.findViewById<CustomPageTitleLayout>(R.id.tl_title)
                    .setTitle(NumberUtils.formatLongToTimeMinuteStr(millisUntilFinished))
                mLeftTime = millisUntilFinished / 1000
                mUsedTime = mTotalTime - mLeftTime
            }
        }
    }

    /**
     * Fires after 120000 ms without a reset from the touch listener. It pauses the main countdown
     * and shows the continue dialog.
     */
    private fun getNoTouchCountDownTimer(): CountDownTimer? {
        mNoTouchCountTimer?.cancel()
        return object : CountDownTimer(2 * 60 * 1000, 1000) {
            override fun onFinish() {
                //停止倒计时，但是不影响使用
                mCountTimer?.cancel()
                mNoTouchCountTimer?.cancel()
                mContinueExamDialog?.show()
            }

            override fun onTick(millisUntilFinished: Long) {
            }
        }
    }

    /**
     * Registers the three receivers by action string. onDetach unregisters the same three through
     * the activity, so the two methods must change together.
     */
    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        val intentFilter = IntentFilter()
        intentFilter.addAction("INTENT_FILTER_PAGE_JUMP")
        NewAPiUtils.registerReceiverTool(context, mTestPageJumpReceiver, intentFilter)


        val subPageIntentFilter = IntentFilter()
        subPageIntentFilter.addAction("INTENT_FILTER_SUB_PAGE_CHANGE")
        NewAPiUtils.registerReceiverTool(context, mTestSubPageJumpReceiver, subPageIntentFilter)


        val submitPaperIntentFilter = IntentFilter()
        submitPaperIntentFilter.addAction("INTENT_FILTER_SUBMIT_PAPER")
        NewAPiUtils.registerReceiverTool(context, mSubmitPaperReceiver, submitPaperIntentFilter)
    }

    private val mTestPageJumpReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            val testPageJumpBean = TestUtils.getTargetPageBroadcastIntent(intent)
            testPageJumpBean?.apply {
                // Targets at or above mPageCount are ignored. Setting the pager item fires the
                // page listener, which charges time and updates the page state.
                if (this.mTargetPageIndex < mPageCount) {
                    val fragment = mFragments[mTargetPageIndex]
                    contentView.findViewById<ViewPager>(R.id.vp_exam_content).setCurrentItem(testPageJumpBean.mTargetPageIndex)
                    // For a material page, the listener has already set the question from the
                    // page, so the sub-question time is charged here and mCurrentQuestion is moved
                    // to the exact target.
                    if (fragment is TestMaterialQuestionFragment) {
                        fragment.jumpQuestionPage(testPageJumpBean.mTargetQuestionIndex)
                        //首先处理 时间统计
                        addQuestionTime(fragment.getQuestionIndex())
                        //然后赋值跳转的新的页面
                        mCurrentQuestion = mTargetQuestionIndex
                    }
                    if (fragment is AnswerSheetFragment) {
                        fragment.refreshData()
                    }
                }
            }
        }
    }

    private val mSubmitPaperReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // A submit broadcast goes through the same blank-answer checks as a tap.
            addPaperRecord()
        }
    }

    private val mTestSubPageJumpReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // Charges the sub-question being left before recording the new one, the same order the
            // page listener keeps.
            val subPageChange = TestUtils.getSubPageChange(intent)
            subPageChange?.let {
                //首先处理 时间统计
                addQuestionTime(subPageChange.mCurrentQuestionIndex)
                //然后赋值跳转的新的页面
                mCurrentQuestion = subPageChange.mTargetQuestionIndex
            }
        }
    }

    override fun onDetach() {
        activity?.unregisterReceiver(mTestPageJumpReceiver)
        activity?.unregisterReceiver(mTestSubPageJumpReceiver)
        activity?.unregisterReceiver(mSubmitPaperReceiver)
        super.onDetach()
    }

    /**
     * Smart-combine answers are cleared on destroy. Other kinds keep their cache, which the resume
     * path and initTestAnswerListCache rely on.
     */
    override fun onDestroy() {
        super.onDestroy()
        destroyTimer()
        //仅智能组卷时清除答题缓存
        if (mTestSubject == Subject.TEST_SMART_COMBINE) {
            TestAnswerListUtils.clearUserAnswerList(mPaperId)
        }
    }

    private fun destroyTimer() { //关闭所有计时器
        (activity as ProxyActivity?)?.destroyOnDelegateTouchListener()
        mMockPreviewCountTimer?.cancel()
        mCountTimer?.cancel()
        mNoTouchCountTimer?.cancel()
    }

    /**
     * 交卷成功，跳转到考试报告
     */
    fun onPaperRecordAddSuccess(record: PaperAnswerRecordBean) {
        // Shows a loader, then after 3000 ms clears the answer cache and replaces this screen with
        // the report. Only category tests reset the saved unfinished paper to 0 and broadcast a
        // category refresh.
        LoaderDialog.showLoading(this)
        contentView.postDelayed({
            ToastUtils.showToast("交卷成功")
            TestAnswerListUtils.clearUserAnswerList(mPaperId)
            if (mTestSubject == Subject.TEST_CATEGORY) {
                SpUtils.savePreLastUnFinishPaper(0)
            }
            when (mTestSubject) {
                Subject.TEST_CATEGORY -> {
                    val intent = Intent().apply {
                        action = "INTENT_FILTER_REFRESH_CATEGORY"
                    }
                    NewAPiUtils.sendBroadcastHandler(context, intent)
                    startWithPop(
                        TestReportDelegate.newInstance(
                            mMockId != 0,
                            mMockId,
                            mMockSubId,
                            record.id,
                            mPaperSubject,
                            mTestSubject,
                            false,
                            false
                        )
                    )
                }
                Subject.TEST_RECKON -> {
                    // The reckon report uses the shorter overload, passing true with the reckon
                    // ids in the slots that other kinds fill with mock ids.
                    startWithPop(TestReportDelegate.newInstance(
                        true,
                        mReckonId,
                        mReckonSubId,
                        record.id,
                        mPaperSubject
                    ))
                }
                else -> {
                    startWithPop(TestReportDelegate.newInstance(
                        mMockId != 0,
                        mMockId,
                        mMockSubId,
                        record.id,
                        mPaperSubject,
                        mTestSubject,
                        false,
                        false
                    ))
                }
            }
            LoaderDialog.stopAllLoading()
        }, 3000)
    }


    /**
     * Stores the record created at the start of the test, so a later submission updates it instead
     * of adding a second one.
     */
    fun onPaperRecordAddNoSubmitSuccess(record: PaperAnswerRecordBean) {
        mPreRecordId = record.id
        mPreRecord = record
    }

    /**
     * 后台提交失败就可以重新
     */
    fun onPaperRecordAddFail(errorMsg: String) {
        ToastUtils.showToast(errorMsg)
        // Clears the guard so the user can submit again after a failed request.
        mSubmitTap = false
    }

    fun onGetUserSpecialTestStageSuccess(data: SpecialTestStageBean) {

    }

    fun onGetUserSpecialTestStageFail(errorMsg: String) {
        ToastUtils.showToast(errorMsg)
    }


    /**
     * Maps type codes to labels for the page title. Type 0 is also the type that addPaperRecord
     * leaves out of its completeness check. Unknown codes give an empty label, so only the module
     * name shows.
     */
    private fun getQuestionTypeName(type: Int): String {
        return when (type) {
            0 -> "（主观题）"
            1 -> "（单选题）"
            2 -> "（多选题）"
            3 -> "（判断题）"
            4 -> "（不定项选择题）"
            5 -> "（作文题）"
            6 -> "（主观选择题）"
            else -> ""
        }
    }


}
