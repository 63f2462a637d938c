/*
 * Shows the sessions of one mock exam as a vertical list of rows, and decides for each row whether
 * the user can view results, open the ranking, wait on a countdown or enter the test. A first load
 * or a pull-to-refresh asks mPresenter for the current time. initNowTime stores that time in
 * mNowTime and then either opens StartTestDelegate or requests the mock detail. initMockData then
 * clears the list and builds one row per session, judging each row against mNowTime, so that time
 * must be set before the rows are built. Rows still waiting to start get a CountDownTimer that is
 * tracked so it can be cancelled on rebuild or view teardown, and the remaining public on...
 * methods stop the spinner, show toasts, reload after a submit or open a share dialog for a
 * generated PDF.
 */
package com.cylavia.ui.mock.mock_detail

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.umeng.socialize.ShareAction
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import com.cylavia.core.constant.Subject
import com.cylavia.core.delegate.BaseDelegate
import com.cylavia.core.model.Model
import com.cylavia.core.ui.CustomPageTitleLayout
import com.cylavia.core.ui.CustomShareDialog
import com.cylavia.core.utils.NewAPiUtils
import com.cylavia.core.utils.number.NumberUtils
import com.cylavia.core.utils.storage.SpUtils
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.model.MockTestListBean
import com.cylavia.model.PaperAnswerRecordBean
import com.cylavia.practice.R
import com.cylavia.testlib.ui.mock_detail.MockDetailPresenter
import com.cylavia.ui.mock.mock_ranking.MockRankingDelegate
import com.cylavia.ui.start_test.StartTestDelegate
import com.cylavia.ui.test_report.TestReportDelegate
import com.cylavia.utils.TestAnswerListUtils
import com.cylavia.utils.TestUtils
import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Date

/**
 * Holds the screen's state: the mock id and name from the arguments, the last known time and the
 * live countdown timers.
 */
class MockDetailDelegate : BaseDelegate() {

    /**
     * Days, hours, minutes and seconds left until a session starts, rewritten by each getTimeCha
     * call; in this class they only feed its log line.
     */
    var days: Long = 0
    var hours: Long = 0
    var minutes: Long = 0
    var second: Long = 0
    /**
     * Milliseconds from mNowTime to the start of the row being built, set by getTimeCha just
     * before that row's CountDownTimer is created and used as the timer's length; it is shared, so
     * each row must read it right after its own getTimeCha call.
     */
    var mTotalTime: Long = 0
    private var mMockNum = 0
    /**
     * Current time in epoch milliseconds as last passed to initNowTime; it is 0 until the first
     * call, and every row decision in initSingleMock and checkHasCache compares against it.
     */
    private var mNowTime = 0L

    private val mTotalPreviewTime = 5 * 60 * 1000L
    /**
     * A ten-second margin: entry is refused when less than this remains before a session ends, and
     * a preview is only offered while the start is more than this away; see initNowTime.
     */
    private val mLimitTime = 10 * 1000L

    private var mMockId = ""
    var mMockName = ""
    lateinit var mPresenter: MockDetailPresenter

    private var mUMShareFile: UMWeb? = null

    /**
     * Timers of rows still counting down to their start; each one writes to its own row's views,
     * so all are cancelled and cleared before the list is rebuilt and when the view is destroyed.
     */
    private val mCountDownTimers = mutableListOf<CountDownTimer>()

    companion object {
        const val KEY_MOCK_ID = "KEY_MOCK_ID"
        const val KEY_MOCK_NAME = "KEY_MOCK_NAME"
        const val KEY_MOCK_NUM = "KEY_MOCK_NUM"

        // Builds the delegate with its id, name and sign-up count stored in the arguments Bundle,
        // which initData reads back; this is what puts those keys in place.
        fun newInstance(mockId: String, mockName: String, mockSignNum: Int): MockDetailDelegate {
            val delegate = MockDetailDelegate()
            val bundle = Bundle()
            bundle.putString(KEY_MOCK_ID, mockId)
            bundle.putString(KEY_MOCK_NAME, mockName)
            bundle.putInt(KEY_MOCK_NUM, mockSignNum)
            delegate.arguments = bundle
            return delegate
        }
    }

    override fun setContentView(): Any {
        return R.layout.delegate_mock_detail
    }

    override fun initView(contentView: View, savedInstanceState: Bundle?) {
        contentView.findViewById<CustomPageTitleLayout>(R.id.tl_title).setOnBackClickListener {
            pop()
        }
        // Pull-to-refresh re-requests the time without the loader and without entering a test; the
        // spinner is turned off in initMockData, onMockDataError or onNowTimeError.
        contentView.findViewById<SwipeRefreshLayout>(R.id.sr_container).setOnRefreshListener {
            mPresenter.getNowTime(false, 0, null, false)
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        // The !! assertion fails if arguments is null, so the delegate needs the Bundle from
        // newInstance; a missing count falls back to 0.
        mMockId = arguments?.getString(KEY_MOCK_ID, "")!!
        mMockName = arguments?.getString(KEY_MOCK_NAME, "")!!
        mMockNum = arguments?.getInt(KEY_MOCK_NUM) ?: 0

        mPresenter = MockDetailPresenter(this)

        // The initial load fetches the time first, with the loader shown, and passes isEnterTest
        // false so that initNowTime goes on to request the mock detail.
        mPresenter.getNowTime(false, 0, null, true)

        contentView.findViewById<TextView>(R.id.tv_emu_exam_name).text = mMockName
        contentView.findViewById<TextView>(R.id.tv_emu_exam_sign_num).text = "$mMockNum"
    }

    /**
     * Rebuilds the whole session list from a detail result: the spinner stops, old countdowns are
     * cancelled before their rows are removed, and each session in the first list entry's
     * examV2MockList becomes one row.
     */
    fun initMockData(result: Model<MockTestListBean>) {
        contentView.findViewById<SwipeRefreshLayout>(R.id.sr_container).isRefreshing = false
        cancelCountDownTimers()
        contentView.findViewById<LinearLayout>(R.id.ll_container).removeAllViews()

        val pageInfo = result.entity
        val listBean = pageInfo?.pageInfo?.list
        val examV2MockList = listBean?.firstOrNull()?.examV2MockList
        // Score release is decided once, from the first list entry's mockState, and applied to
        // every row; a null or empty list counts as not released.
        val releaseScore =
            listBean != null && listBean.isNotEmpty() && listBean[0].mockState == 1

        if (examV2MockList != null && examV2MockList.isNotEmpty()) {
            // The row is built before the cache check, so any dialog about unsubmitted answers
            // appears over an already filled row list.
            examV2MockList.forEachIndexed { index, data ->
                initSingleMock(index, data, releaseScore)
                checkHasCache(index, data)
            }

            // The tip row is added after all session rows, so it stays at the bottom of
            // ll_container.
            addMockTip()
        } else {
            // A missing or empty session list closes this screen after the toast, rather than
            // showing an empty page.
            ToastUtils.showToast("暂无试卷")
            pop()
        }
    }

    fun onMockDataError() {
        contentView.findViewById<SwipeRefreshLayout>(R.id.sr_container).isRefreshing = false
    }

    /**
     * Inflates with the container as parent only for layout params (attachToRoot false), then adds
     * the view explicitly.
     */
    private fun addMockTip() {
        val tipView = LayoutInflater.from(context)
            .inflate(
                R.layout.item_mock_test_tip,
                contentView.findViewById<LinearLayout>(R.id.ll_container),
                false
            )
        contentView.findViewById<LinearLayout>(R.id.ll_container).addView(tipView)
    }

    /**
     * Offers to submit the saved answers of a session that has already ended. It acts only when
     * local answers exist for the paper, mNowTime is known, the session's end lies before it, and
     * the first answer record is missing or not in state 3.
     */
    private fun checkHasCache(
        index: Int,
        data: MockTestListBean.PageInfoBean.ListBean.ExamV2MockListBean
    ) {
        val hasCache =
            !TestAnswerListUtils.getUserAnswerList(data.fkExamV2PaperMain).isNullOrEmpty()

        // Example: a start at 10:00 and mockAllTime "90" give an end of 11:30 in milliseconds;
        // with mNowTime at 11:31 this is true, and at 11:29 it is false. While mNowTime is still
        // 0, the check is skipped.
        val hasTimeOut = if (mNowTime > 0) {
            //考试结束时间早于当前时间即为超时
            val startTime = NumberUtils.getLongTime(data.mockStartTime)
            (startTime + getMkTime(data.mockAllTime) * (1000 * 60L)) < mNowTime
        } else {
            //不能知道时间不操作
            false
        }

        if (hasCache && hasTimeOut) {
            val bean = data.examV2UserAnswerRecords

            //已交卷的记录不再提示
            if (bean.isNullOrEmpty() || bean[0].answerRecordState != 3) {
                // The dialog can't be dismissed by back or an outside touch, so the user must
                // either discard the saved answers or submit them.
                AlertDialog.Builder(context!!)
                    .setTitle("提示")
                    .setCancelable(false)
                    .setMessage("你似乎有模考做题记录，但是并未交卷，是否现在交卷？")
                    .setNegativeButton("放弃（不可复原）") { _, _ ->
                        TestAnswerListUtils.clearUserAnswerList(data.fkExamV2PaperMain)
                    }
                    .setPositiveButton("立刻交卷") { _, _ ->
                        if (!data.examV2UserAnswerRecords.isNullOrEmpty()) {
                            mPresenter.submitMockPaper(
                                data.id,
                                data.examV2UserAnswerRecords[0].id,
                                SpUtils.readUserId(),
                                getMkTime(data.mockAllTime)
                            )
                        } else {
                            mPresenter.submitMockPaper(
                                data.id,
                                SpUtils.readUserId(),
                                TestUtils.getPaperSubjectByCode(data.fkExamV2PaperCategroy),
                                getMkTime(data.mockAllTime)
                            )
                        }
                    }.show()
            }
        }
    }

    /**
     * Inflates one session row and sets its button, countdown and ranking link from the answer
     * record, from releaseScore and from where mNowTime falls against the session's start and end.
     * The row is added to ll_container on every path: once before the early return, otherwise at
     * the end.
     */
    private fun initSingleMock(
        index: Int,
        data: MockTestListBean.PageInfoBean.ListBean.ExamV2MockListBean,
        releaseScore: Boolean
    ) {
        val mockView = LayoutInflater.from(context)
            .inflate(
                R.layout.item_mock_detail,
                contentView.findViewById<LinearLayout>(R.id.ll_container),
                false
            )

        //设置考试时间
        mockView.findViewById<TextView>(R.id.tv_emu_exam_time).text = getExamTimeStr(data)
        //课程解析是否可用
        if (!TextUtils.isEmpty(data.fkMockAnalysisCourse)) {
            // With an analysis course, the price block stays hidden while the buy block shows the
            // first course's price and purchase state.
            mockView.findViewById<LinearLayout>(R.id.lin_price).visibility = View.GONE
            mockView.findViewById<LinearLayout>(R.id.ll_emu_exam_buy_container).visibility = View.VISIBLE

            var hasSub = false
            val courses = data.courses
            val bean =
                if (courses.isNullOrEmpty()) null else {
                    courses[0]
                }
            // A price that fails to format shows the fallback text instead of ending the row setup
            // with an exception.
            val tip = try {
                NumberUtils.formatPrice(bean?.currentprice)
            } catch (e: Exception) {
                e.printStackTrace()
                "无"
            }
            mockView.findViewById<TextView>(R.id.tv_emu_exam_price).text = tip
            val orderDetails = data.orderDetails
            // Only the last order is checked, and only when a course exists; for example, orders
            // FAILED then SUCCESS count as bought, while SUCCESS then FAILED do not.
            if (bean != null && orderDetails != null && orderDetails.isNotEmpty() && "SUCCESS" == orderDetails[orderDetails.size - 1].payState) {
                hasSub = true
            }
            //设置购买状态
            mockView.findViewById<TextView>(R.id.tv_emu_exam_buy).text =
                if (hasSub) "已购买" else "购买解析课程"

            //跳转到详情
            if (!courses.isNullOrEmpty()) {
                // A tap sends a broadcast with action KEY_JUMP_COURSE and the first course's id;
                // with no courses the buy block gets no listener.
                mockView.findViewById<LinearLayout>(R.id.ll_emu_exam_buy_container)
                    .setOnClickListener {
                        val intent = Intent()
                        intent.action = "KEY_JUMP_COURSE"
                        intent.putExtra("mockCourse", bean?.id as Serializable?)
                        NewAPiUtils.sendBroadcastHandler(context, intent)
                    }
            } else {
                mockView.findViewById<LinearLayout>(R.id.ll_emu_exam_buy_container)
                    .setOnClickListener(null)
            }
        } else {
            // Without an analysis course, both the price block and the buy block are hidden.
            mockView.findViewById<LinearLayout>(R.id.lin_price).visibility = View.GONE
            mockView.findViewById<LinearLayout>(R.id.ll_emu_exam_buy_container).visibility = View.GONE
        }

        //考试结束：大于考试开始时间加上考试时长
        val isEnd =
            mNowTime > NumberUtils.getLongTime(data.mockStartTime) + (getMkTime(data.mockAllTime) * 60 * 1000L)
        // 考试开始：大于考试开始时间
        val isStart = mNowTime > NumberUtils.getLongTime(data.mockStartTime)

        //当前用户提交状态
        val bean = data.examV2UserAnswerRecords

        //查看解析
        if (!bean.isNullOrEmpty() && bean[0].answerRecordState == 3) {
            // A first answer record in state 3 takes precedence over all time checks: the row
            // offers the report, and the ranking link is shown only when scores are released.
            mockView.findViewById<TextView>(R.id.tv_enter_exam).text = "查看解析"

            //发分布状态
            if (releaseScore) {
                mockView.findViewById<LinearLayout>(R.id.ll_emu_exam_download_container).visibility =
                    View.VISIBLE
                mockView.findViewById<LinearLayout>(R.id.ll_emu_exam_download_container)
                    .setOnClickListener {
                        start(
                            MockRankingDelegate.newInstance(
                                data.id.toString(),
                                data.fkExamV2MockShell
                            )
                        )
                    }
            }

            mockView.findViewById<TextView>(R.id.tv_time).visibility = View.GONE
            mockView.findViewById<TextView>(R.id.tv_enter_exam)
                .setBackgroundResource(R.drawable.common_btn_bg)
            // Opens the report for this session's first record; mMockId is converted with toInt
            // here, as in initNowTime.
            mockView.findViewById<TextView>(R.id.tv_enter_exam)
                .setOnClickListener {
                    val bean1 = bean[0]
                    start(
                        TestReportDelegate.newInstance(
                            true, mMockId.toInt(),
                            data.id, bean1.id,
                            TestUtils.getTypeCodeByPaperCode(data.fkExamV2PaperCategroy),
                            Subject.TEST_MOCK,
                            releaseScore,
                            false
                        )
                    )
                }
            // Added here because the return skips the shared addView at the end of the method.
            contentView.findViewById<LinearLayout>(R.id.ll_container)
                .addView(mockView)
            return
        }


        // isEnd and isStart compare mNowTime with the start from getLongTime and with the end,
        // which adds mockAllTime minutes to the start. For example, a start at 10:00 and "120分钟"
        // make the end 12:00, so 11:00 counts as started but not ended, and 12:01 counts as ended.
        // Ended sessions get a disabled button and a ranking link.
        if (isEnd) {
            mockView.findViewById<TextView>(R.id.tv_enter_exam).text = "考试结束"
            mockView.findViewById<TextView>(R.id.tv_time).visibility = View.GONE
            mockView.findViewById<TextView>(R.id.tv_enter_exam)
                .setBackgroundResource(R.drawable.unable_btn_bg)
            mockView.findViewById<TextView>(R.id.tv_enter_exam)
                .setOnClickListener { ToastUtils.showToast("模考已经结束") }

            //查看排名
            mockView.findViewById<LinearLayout>(R.id.ll_emu_exam_download_container).visibility =
                View.VISIBLE
            mockView.findViewById<LinearLayout>(R.id.ll_emu_exam_download_container)
                .setOnClickListener {
                    start(
                        MockRankingDelegate.newInstance(
                            data.id.toString(),
                            data.fkExamV2MockShell
                        )
                    )
                }

        } else if (isStart) {

            // Started, with scores already released: entry is closed and only the ranking is
            // offered.
            if (releaseScore) {
                mockView.findViewById<TextView>(R.id.tv_enter_exam).text = "考试已发榜"
                mockView.findViewById<TextView>(R.id.tv_time).visibility = View.GONE
                mockView.findViewById<TextView>(R.id.tv_enter_exam)
                    .setBackgroundResource(R.drawable.unable_btn_bg)
                mockView.findViewById<TextView>(R.id.tv_enter_exam)
                    .setOnClickListener { ToastUtils.showToast("模考已经发榜，下次早点来哟") }

                //查看排名
                mockView.findViewById<LinearLayout>(R.id.ll_emu_exam_download_container).visibility =
                    View.VISIBLE
                mockView.findViewById<LinearLayout>(R.id.ll_emu_exam_download_container)
                    .setOnClickListener {
                        start(
                            MockRankingDelegate.newInstance(
                                data.id.toString(),
                                data.fkExamV2MockShell
                            )
                        )
                    }
            } else {
                // Started, with scores not released: the button opens a choice between taking the
                // test and generating a PDF.
                mockView.findViewById<TextView>(R.id.tv_time).visibility = View.GONE

                mockView.findViewById<LinearLayout>(R.id.ll_emu_exam_download_container).visibility =
                    View.GONE

                mockView.findViewById<TextView>(R.id.tv_enter_exam).text = "进入考试"
                mockView.findViewById<TextView>(R.id.tv_enter_exam)
                    .setBackgroundResource(R.drawable.common_btn_bg)

                // choiceVlue starts at 0 to match the preselected item and changes only when the
                // user taps another item.
                mockView.findViewById<TextView>(R.id.tv_enter_exam)
                    .setOnClickListener {
                        val items = arrayOf("开始答题随后查看解析", "生成PDF发送到QQ或微信")
                        var choiceVlue = 0
                        AlertDialog.Builder(context!!)
                            .setTitle("请选择")
                            .setSingleChoiceItems(items, 0) { _, which ->
                                choiceVlue = which
                            }
                            .setCancelable(false)
                            .setNegativeButton("取消") { dialogInterface, _ -> dialogInterface.dismiss() }
                            .setPositiveButton("确定") { _, _ ->
                                if (choiceVlue == 0) {
                                    // Taking the test re-requests the time with isEnterTest true,
                                    // so initNowTime checks the time window again with a fresh
                                    // time before opening the test; the first record's id is
                                    // passed on, or 0 when there is none.
                                    var preRecordId = 0
                                    if (!bean.isNullOrEmpty()) {
                                        preRecordId = bean[0].id
                                    }
                                    mPresenter.getNowTime(true, preRecordId, data, true)
                                } else {
                                    // The other choice requests a PDF of this session's paper,
                                    // named after the mock.
                                    mPresenter.createPdf(
                                        data.fkExamV2PaperMain,
                                        mMockName
                                    )
                                }
                            }
                            .show()
                    }
            }

        } else {
            // Not started yet, which also covers mNowTime still being 0: released scores close the
            // row, and otherwise a countdown to the start runs.
            if (releaseScore) {
                mockView.findViewById<TextView>(R.id.tv_enter_exam).text = "考试已发榜"
                mockView.findViewById<TextView>(R.id.tv_time).visibility = View.GONE
                mockView.findViewById<TextView>(R.id.tv_enter_exam)
                    .setBackgroundResource(R.drawable.unable_btn_bg)
                mockView.findViewById<TextView>(R.id.tv_enter_exam)
                    .setOnClickListener { ToastUtils.showToast("模考已经发榜，下次早点来哟") }

                //查看排名
                mockView.findViewById<LinearLayout>(R.id.ll_emu_exam_download_container).visibility =
                    View.VISIBLE
                mockView.findViewById<LinearLayout>(R.id.ll_emu_exam_download_container)
                    .setOnClickListener {
                        start(
                            MockRankingDelegate.newInstance(
                                data.id.toString(),
                                data.fkExamV2MockShell
                            )
                        )
                    }
            } else {
                // getTimeCha must run right before the timer is built, because the timer's length
                // is read from the shared mTotalTime that it sets.
                val startTime = data.mockStartTime
                getTimeCha(mNowTime, startTime) //处理时间差

                // Ticks every second for mTotalTime milliseconds; the timer's own second string
                // shadows the delegate's second field.
                val countDownTimer = object : CountDownTimer(mTotalTime, 1000) {
                    var hour = ""
                    var minute = ""
                    var second = ""

                    // Each tick splits the remaining milliseconds into days, hours, minutes and
                    // seconds and picks the button state from them. With over a day left, over an
                    // hour left, or at least five minutes left, the button stays disabled; under
                    // five minutes, it opens the same choice dialog as a started session.
                    override fun onTick(p0: Long) { //这里面的方法是不断更新现实的
                        val time = p0
                        // Example: p0 = 90,061,000 gives day 1, hour1 1, minute1 1 and second1 1;
                        // p0 = 245,000 gives 0, 0, 4 and 5.
                        val day = time / (1000 * 60 * 60 * 24)
                        val hour1 = (time - day * (1000 * 60 * 60 * 24)) / (1000 * 60 * 60)
                        val minute1 =
                            (time - day * (1000 * 60 * 60 * 24) - hour1 * (1000 * 60 * 60)) / (1000 * 60)
                        val second1 =
                            (time - day * (1000 * 60 * 60 * 24) - hour1 * (1000 * 60 * 60) - minute1 * (1000 * 60)) / 1000

                        // Pads each part to two digits, so 4 minutes and 5 seconds read as 04:05.
                        if (hour1 >= 10) {
                            hour = hour1.toString() + ""
                        } else {
                            hour = "0$hour1"
                        }
                        if (minute1 >= 10) {
                            minute = minute1.toString() + ""
                        } else {
                            minute = "0$minute1"
                        }
                        if (second1 >= 10) {
                            second = second1.toString() + ""
                        } else {
                            second = "0$second1"
                        }

                        //如果剩余时间大于一天就显示还有多少天开考
                        if (day > 0) {
                            mockView.findViewById<TextView>(R.id.tv_enter_exam).text = "尚未开始"
                            mockView.findViewById<LinearLayout>(R.id.ll_emu_exam_download_container).visibility =
                                View.GONE
                            mockView.findViewById<TextView>(R.id.tv_enter_exam)
                                .setBackgroundResource(R.drawable.unable_btn_bg)
                            mockView.findViewById<TextView>(R.id.tv_enter_exam)
                                .setOnClickListener { ToastUtils.showToast("模考尚未开始") }
                        }
                        //如果剩余时间在一天内就显示还有xx小时xx分xx秒开考，且时间不能是负数
                        else if (hour1 > 0) {
                            mockView.findViewById<TextView>(R.id.tv_enter_exam).text = "尚未开始"
                            mockView.findViewById<LinearLayout>(R.id.ll_emu_exam_download_container).visibility =
                                View.GONE
                            mockView.findViewById<TextView>(R.id.tv_enter_exam)
                                .setBackgroundResource(R.drawable.unable_btn_bg)
                            mockView.findViewById<TextView>(R.id.tv_enter_exam)
                                .setOnClickListener { ToastUtils.showToast("模考尚未开始") }
                        } else if (minute1 >= 5) {
                            mockView.findViewById<TextView>(R.id.tv_enter_exam).text = "尚未开始"
                            mockView.findViewById<LinearLayout>(R.id.ll_emu_exam_download_container).visibility =
                                View.GONE
                            mockView.findViewById<TextView>(R.id.tv_enter_exam)
                                .setBackgroundResource(R.drawable.unable_btn_bg)
                            mockView.findViewById<TextView>(R.id.tv_enter_exam)
                                .setOnClickListener { ToastUtils.showToast("模考尚未开始") }
                        }
                        //如果剩余时间不是负数，就显示进入考试,距离考试开始剩余五分钟
                        else if (minute1 < 5) {
                            // With 245,000 ms left, minute1 is 4, so the button becomes the entry
                            // with the choice dialog and the time text reads 00:04:05.
                            mockView.findViewById<LinearLayout>(R.id.ll_emu_exam_download_container).visibility =
                                View.GONE

                            //开始考试
                            mockView.findViewById<TextView>(R.id.tv_enter_exam).text = "进入考试"
                            mockView.findViewById<TextView>(R.id.tv_enter_exam)
                                .setBackgroundResource(R.drawable.common_btn_bg)
                            mockView.findViewById<TextView>(R.id.tv_enter_exam)
                                .setOnClickListener {
                                    val items = arrayOf("开始答题随后查看解析", "生成PDF发送到QQ或微信")
                                    var choiceVlue = 0
                                    AlertDialog.Builder(context!!)
                                        .setTitle("请选择")
                                        .setSingleChoiceItems(items, 0) { _, which ->
                                            choiceVlue = which
                                        }
                                        .setCancelable(false)
                                        .setNegativeButton("取消") { dialogInterface, _ -> dialogInterface.dismiss() }
                                        .setPositiveButton("确定") { _, _ ->
                                            if (choiceVlue == 0) {
                                                var preRecordId = 0
                                                if (!bean.isNullOrEmpty()) {
                                                    preRecordId = bean[0].id
                                                }
                                                mPresenter.getNowTime(
                                                    true,
                                                    preRecordId,
                                                    data,
                                                    true
                                                )
                                            } else {
                                                mPresenter.createPdf(
                                                    data.fkExamV2PaperMain,
                                                    mMockName
                                                )
                                            }
                                        }
                                        .show()
                                }
                        }
                        // The day count shown is this tick's day for this row.
                        if (day > 0) {
                            mockView.findViewById<TextView>(R.id.tv_time).text =
                                "还剩 $day 天开考"
                        } else {
                            mockView.findViewById<TextView>(R.id.tv_time).text =
                                "还剩 $hour:$minute:$second 开考"
                        }
                    }

                    // When the countdown ends, the time text is hidden and the button enters the
                    // test directly, without the test-or-PDF choice.
                    override fun onFinish() {
                        mockView.findViewById<TextView>(R.id.tv_time).visibility = View.GONE

                        mockView.findViewById<LinearLayout>(R.id.ll_emu_exam_download_container).visibility =
                            View.GONE

                        //开始考试
                        mockView.findViewById<TextView>(R.id.tv_enter_exam).text = "进入考试"
                        mockView.findViewById<TextView>(R.id.tv_enter_exam)
                            .setBackgroundResource(R.drawable.common_btn_bg)
                        mockView.findViewById<TextView>(R.id.tv_enter_exam)
                            .setOnClickListener {
                                // As elsewhere, entry goes through a fresh time request so that
                                // initNowTime checks the window; the first record's id, or 0, is
                                // passed as the previous record.
                                var preRecordId = 0
                                if (!bean.isNullOrEmpty()) {
                                    preRecordId = bean[0].id
                                }
                                mPresenter.getNowTime(true, preRecordId, data, true)
                            }

                    }
                }
                // Started and then tracked, so cancelCountDownTimers can stop it before its row is
                // removed.
                countDownTimer.start()
                mCountDownTimers.add(countDownTimer)
            }
        }
        // Rows that did not return early are added here, in session order.
        contentView.findViewById<LinearLayout>(R.id.ll_container)
            .addView(mockView)
    }

    /**
     * Sets mTotalTime to the milliseconds from timeNow to startTime, then splits that into the
     * day, hour, minute and second fields.
     */
    private fun getTimeCha(timeNow: Long, startTime: String) {
        //设置时间格式
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        try {
            // Formatting and parsing back drops the milliseconds of timeNow, so the difference
            // comes in whole seconds; for example, 09:00:00.500 becomes 09:00:00, and a start of
            // 10:30:00 then gives 5,400,000 ms, which is 0 days, 1 hour and 30 minutes.
            val nowTime = simpleDateFormat.parse(simpleDateFormat.format(Date(timeNow)))
            val apprisalStartTime = simpleDateFormat.parse(startTime)
            mTotalTime = apprisalStartTime.time - nowTime.time
            days = mTotalTime / (1000 * 60 * 60 * 24)
            hours = (mTotalTime - days * (1000 * 60 * 60 * 24)) / (1000 * 60 * 60)
            minutes = (mTotalTime - days * (1000 * 60 * 60 * 24) - hours * (1000 * 60 * 60)) / (1000 * 60)
            second =
                mTotalTime / 1000 - days * 24 * 60 * 60 - hours * 60 * 60 - minutes * 60
            Log.e("-=-", "剩余: " + days + "天" + hours + "小时" + minutes + "分")
        } catch (e: Exception) {
            // On a parse failure only the message is logged, and mTotalTime keeps its previous
            // value.
            e.message?.let { Log.e("-=-", it) }
        }
    }

    /**
     * Reads a duration in minutes that may carry the 分钟 suffix: "90分钟" and "90" both give 90, and
     * any other text makes toInt throw.
     */
    private fun getMkTime(string: String): Int {
        return if (string.contains("分钟")) {
            string.replace("分钟", "").toInt()
        } else {
            string.toInt()
        }
    }

    /**
     * Builds the session's date, weekday and time range, falling back to the text 无 if any step
     * throws or the parts don't split as expected.
     */
    private fun getExamTimeStr(data: MockTestListBean.PageInfoBean.ListBean.ExamV2MockListBean): String {
        try {
            val weekOfDateStr = NumberUtils.getWeekOfDateStr(data.mockStartTime)
            val endTime = NumberUtils.getLongTime(data.mockStartTime) +
                    (getMkTime(data.mockAllTime) * 60 * 1000L)
            val transformTime = NumberUtils.getLongTimeStr(endTime)

            // Both the start text and the formatted end must split on whitespace into exactly a
            // date and a time.
            val timeArray = data.mockStartTime.split("\\s+".toRegex()).toTypedArray()
            val endTimeArray = transformTime.split("\\s+".toRegex()).toTypedArray()

            if (timeArray.size == 2 && endTimeArray.size == 2) {
                val mDate = timeArray[0].split("-".toRegex()).toTypedArray()
                // Each time is cut at its last colon, so 09:00:00 becomes 09:00.
                val mStartTime = timeArray[1].substring(0, timeArray[1].lastIndexOf(":"))
                val mEndTime = endTimeArray[1].substring(0, endTimeArray[1].lastIndexOf(":"))
                if (mDate.size == 3) {
                    // Example: a start at 09:00:00 with mockAllTime "120" ends at 11:00, giving
                    // the year, month and day parts, the weekday in parentheses, then 09:00~11:00.
                    return (mDate[0] + "年" + mDate[1] + "月" + mDate[2] + "日（" + weekOfDateStr + "）"
                            + mStartTime + "~" + mEndTime)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return "无"
    }

    /**
     * Stores the given time, then either tries to open a test (when isEnterTest is set and a
     * session is given) or requests the mock detail; its parameters match the arguments this class
     * passes to mPresenter.getNowTime.
     */
    fun initNowTime(
        nowTime: Long,
        isEnterTest: Boolean,
        preRecordId: Int,
        data: MockTestListBean.PageInfoBean.ListBean.ExamV2MockListBean?,
        needLoader: Boolean
    ) {
        // Stored before any branch, so rows built later and checkHasCache use this time.
        mNowTime = nowTime

        if (isEnterTest && data != null) {
            //小于限制时间点都是可以进行考试的
            val startTime = NumberUtils.getLongTime(data.mockStartTime)
            // Entry is allowed until ten seconds before the session ends; for example, a start at
            // 10:00 with 120 minutes allows entry until 11:59:50, and after that only a toast is
            // shown.
            if (nowTime < startTime + (getMkTime(data.mockAllTime) * 60 * 1000L) - mLimitTime) {
                // This local mLimitTime is the answer time limit in seconds and shadows the field,
                // which is reached below as this.mLimitTime. Example with a start at 10:00 and 120
                // minutes: at 09:50 the preview is 600 s and the limit is the full 7200 s; at
                // 10:30 the preview is 0 and the limit is the 5400 s left until 12:00.
                val mLimitTime: Long
                //预览
                val mPreviewTime: Long = if (mNowTime < (NumberUtils.getLongTime(data.mockStartTime)
                            - this.mLimitTime)
                ) {
                    //开考前可以预览
                    mLimitTime =
                        getMkTime(data.mockAllTime) * 60L //这里是试卷正式答题的限时，应该是mockAllTime的时间

                    (NumberUtils.getLongTime(data.mockStartTime) - mNowTime) / 1000L
                } else {
                    //不可以进行预览，直接开考
                    mLimitTime =
                        ((NumberUtils.getLongTime(data.mockStartTime) + (getMkTime(data.mockAllTime) * 60 * 1000L))
                                - mNowTime) / 1000

                    // No preview is given once the time is within ten seconds of the start or past
                    // it.
                    0L
                }
                // The test screen receives the mock id as an Int, the session id, both durations
                // in seconds and the previous record id.
                start(
                    StartTestDelegate.newInstance(
                        Subject.TEST_MOCK, mMockId.toInt(),
                        data.id, mLimitTime, mPreviewTime,
                        preRecordId
                    )
                )
            } else {
                ToastUtils.showToast("模考已经结束")
            }
        } else {
            // Without a test to enter, including when isEnterTest is true but data is null, the
            // detail for this mock is requested and needLoader is passed through.
            mPresenter.getMockDetail(SpUtils.readUserId(), mMockId, needLoader)
        }
    }


    /**
     * Only stops the refresh spinner; the rows and mNowTime stay as they were.
     */
    fun onNowTimeError() {
        contentView.findViewById<SwipeRefreshLayout>(R.id.sr_container).isRefreshing = false
    }

    /**
     * Cancels before clearing, so no removed row keeps receiving ticks.
     */
    private fun cancelCountDownTimers() {
        mCountDownTimers.forEach { it.cancel() }
        mCountDownTimers.clear()
    }

    /**
     * Timers are stopped before the view goes away, since their callbacks write to row views.
     */
    override fun onDestroyView() {
        cancelCountDownTimers()
        super.onDestroyView()
    }


    /**
     * After a successful submit, the paper's local answers are cleared so checkHasCache won't ask
     * again, and the time is fetched again with the loader to reload the list.
     */
    fun onSubmitMockPaperSuccess(submitRecord: PaperAnswerRecordBean) {
        ToastUtils.showToast("交卷成功")

        TestAnswerListUtils.clearUserAnswerList(submitRecord.fkExamV2PaperMain)
        mPresenter.getNowTime(false, 0, null, true)
    }

    fun onSubmitMockPaperFail(errorMsg: String) {
        ToastUtils.showToast(errorMsg)
    }

    fun onCreatePdfFail(msg: String) {
        ToastUtils.showToast(msg)
    }

    fun onCreatePdfSuccess(pdfUrl: String, paperName: String) {
        (context as Activity?)?.let { activity ->
            //初始化分享的文件
            initUmengFile(pdfUrl, paperName)

            // initUmengFile runs first so each platform callback attaches the share item built for
            // this PDF; nothing is shown when context is null.
            CustomShareDialog(activity, object : CustomShareDialog.OnShareClickListener {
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
    }

    /**
     * Wraps the PDF link as a web share item, with the paper name as its title, the app logo as
     * its thumbnail and a fixed description.
     */
    private fun initUmengFile(pdfUrl: String, mPapersName: String) {
        // The share file is built on each call, so it carries the latest URL and title.
        mUMShareFile = UMWeb(pdfUrl)
        mUMShareFile?.setTitle(mPapersName)//标题
        mUMShareFile?.setThumb(UMImage(context, R.mipmap.teacher_logo))  //缩略图
        mUMShareFile?.setDescription("点击查看试题及解析，也可以在PC端导出打印")
    }
}
