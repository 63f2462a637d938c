/*
 * Shows the details of one reckon test and its sub tests. The test id comes from the fragment
 * arguments, and the presenter loads the data on start and on pull to refresh. The presenter then
 * calls back the start, success or fail, and finish methods, and start and finish turn the refresh
 * spinner on and off. On success the delegate works out one overall time window and compares it
 * with the server time to pick state 0 (not started), 1 (running) or 2 (ended). That state drives
 * the header text and the sub test adapter, whose clicks open the rank, testing or report screen.
 */
package com.cylavia.ui.reckon_test

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.ScrollView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.coorchice.library.SuperTextView
import com.cylavia.core.delegate.SwipeBackMVPBaseDelegate
import com.cylavia.core.ui.CustomNoScrollRecyclerView
import com.cylavia.core.ui.CustomPageTitleLayout
import com.cylavia.core.utils.number.NumberUtils
import com.cylavia.core.utils.storage.SpUtils
import com.cylavia.core.utils.timer.TimeUtil
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.model.ReckonTestListBean
import com.cylavia.practice.R
import com.cylavia.core.constant.Subject
import com.cylavia.ui.reckon_test.adapter.ReckonTestSubAdapter
import com.cylavia.ui.start_test.StartTestDelegate
import com.cylavia.ui.test_report.TestReportDelegate
import com.cylavia.utils.TestUtils

class ReckonTestDetailDelegate : SwipeBackMVPBaseDelegate<ReckonTestDetailPresenter>() {

    /**
     * Id of the whole reckon test, 0 until initData reads it. It is reused for refreshes and
     * passed as the outer id to every screen opened from here, while bean.id identifies the sub
     * test.
     */
    var mReckonTestId = 0

    companion object {
        const val KEY_RECKON_TEST_ID = "KEY_RECKON_TEST_ID"

        /**
         * The id travels in the arguments Bundle so initData can read it back, including after the
         * fragment is recreated.
         */
        fun newInstance(reckonTestId: Int): ReckonTestDetailDelegate {
            val delegate = ReckonTestDetailDelegate()
            val args = Bundle()
            args.putInt(KEY_RECKON_TEST_ID, reckonTestId)
            delegate.arguments = args
            return delegate
        }
    }

    override fun setContentView(): Any {
        return R.layout.delegate_reckon_test_detail
    }

    override fun initView(contentView: View, savedInstanceState: Bundle?) {
        contentView.findViewById<CustomPageTitleLayout>(R.id.tl_title).apply {
            setOnBackClickListener { pop() }
        }
        contentView.findViewById<SwipeRefreshLayout>(R.id.srl_container).apply {
            // A refresh reloads with the same user and test id; the presenter's start callback
            // keeps the spinner showing until finish.
            setOnRefreshListener {
                presenter.getReckonTestDetailData(
                    SpUtils.readUserId(),
                    mReckonTestId
                )
            }
        }
        contentView.findViewById<CustomNoScrollRecyclerView>(R.id.rv_sub_reckon_test).apply {
            layoutManager = LinearLayoutManager(this@ReckonTestDetailDelegate.context)
        }
    }

    override fun setPresenter(): ReckonTestDetailPresenter {
        return ReckonTestDetailPresenter(this)
    }

    override fun initData(presenter: ReckonTestDetailPresenter) {
        // With no arguments the id falls back to 0, and that 0 is still sent to the presenter.
        mReckonTestId = arguments?.getInt(KEY_RECKON_TEST_ID) ?: 0
        presenter.getReckonTestDetailData(SpUtils.readUserId(), mReckonTestId)
    }

    fun onGetReckonTestDataStart() {
        contentView.findViewById<SwipeRefreshLayout>(R.id.srl_container).isRefreshing = true
    }

    /**
     * currentTime is the server's systemTime handed over by the presenter, so the state is judged
     * against the server clock rather than the device clock.
     */
    @SuppressLint("SetTextI18n")
    fun onGetReckonTestDataSuccess(reckonTestInfo: ReckonTestListBean.PageInfoBean.ListBean, currentTime: Long) {
        contentView.findViewById<ScrollView>(R.id.sv_content).visibility = View.VISIBLE
        var startTime = 0L
        var endTime = 0L
        var reckonState = 0
        val shellStartTimeStr = reckonTestInfo.reckonShellStartTime
        val shellEndTimeStr = reckonTestInfo.reckonShellEndTime
        if (shellStartTimeStr.isNullOrBlank() || shellEndTimeStr.isNullOrBlank()) {
            // No overall time range given: span the earliest start to the latest end of the sub tests
            startTime = Long.MAX_VALUE
            endTime = 0L
            // The list is sorted in place, so the adapter given this same list below shows the sub
            // tests in start time order.
            reckonTestInfo.examV2ReckonList.sortBy { NumberUtils.getLongTime(it.reckonStartTime) }
            reckonTestInfo.examV2ReckonList.forEach {
                val startTimeLong = NumberUtils.getLongTime(it.reckonStartTime)
                if (startTimeLong < startTime) {
                    startTime = startTimeLong
                }
                // reckonAllTime is treated as minutes. For example, sub tests starting at 9:00 for
                // 120 and at 10:00 for 60 both end at 11:00, giving a window of 9:00 to 11:00.
                val endTimeLong = startTimeLong + it.reckonAllTime * 60 * 1000L
                if (endTimeLong > endTime) {
                    endTime = endTimeLong
                }
            }
        } else {
            startTime = NumberUtils.getLongTime(reckonTestInfo.reckonShellStartTime)
            endTime = NumberUtils.getLongTime(reckonTestInfo.reckonShellEndTime)
        }
        // The start is inclusive and the end is exclusive. A currentTime equal to startTime gives
        // 1, and one equal to endTime gives 2.
        reckonState = if (currentTime < startTime) {
            0
        } else if (currentTime < endTime) {
            1
        } else {
            2
        }
        when (reckonState) {
            0 -> contentView.findViewById<SuperTextView>(R.id.tv_reckon_test_state).text =
                "估分未开始"
            1 -> contentView.findViewById<SuperTextView>(R.id.tv_reckon_test_state).text =
                "估分进行中"
            2 -> contentView.findViewById<SuperTextView>(R.id.tv_reckon_test_state).text =
                "估分已结束"
        }
        contentView.findViewById<TextView>(R.id.tv_reckon_name).text = reckonTestInfo.reckonName
        contentView.findViewById<TextView>(R.id.tv_reckon_time).text =
            "${TimeUtil.getGfTime(startTime)} ~ ${TimeUtil.getGfTime(endTime)}"
        // The adapter gets the overall state, and the click listener acts on the state it reports
        // back.
        val adapter = ReckonTestSubAdapter(reckonState)
        adapter.setOnReckonDetailSubStartClickListener(object :
            ReckonTestSubAdapter.OnReckonDetailSubStartClickListener {
            override fun onReckonDetailSubRankClick(position: Int, state: Int, hadDone: Boolean) {
                val bean = adapter.getItem(position) ?: return
                start(ReckonTestRankDelegate.newInstance(mReckonTestId, bean.id))
            }

            override fun onReckonDetailSubStartClick(
                position: Int,
                state: Int,
                hadDone: Boolean
            ) {
                val bean = adapter.getItem(position) ?: return
                // A finished sub test always opens its report, whatever the current state, using
                // the first answer record's id.
                if (hadDone) {
                    go2ReportDelegate(bean.id, bean.examV2UserAnswerRecords.first().id, bean.fkExamV2PaperCategroy)
                } else {
                    when (state) {
                        0 -> ToastUtils.showToast("估分未开始")
                        // When there is no answer record, or the record list is null, the answer
                        // id is 0. The overall endTime is passed so the testing screen knows when
                        // the whole window closes.
                        1 -> go2TestingDelegate(
                            bean.id,
                            bean.fkExamV2PaperCategroy,
                            bean.examV2UserAnswerRecords?.let { if (it.isNotEmpty()) it.first().id else 0 } ?: 0,
                            endTime
                        )
                        2 -> ToastUtils.showToast("估分已结束")
                    }
                }
            }
        })
        adapter.setNewData(reckonTestInfo.examV2ReckonList)
        contentView.findViewById<CustomNoScrollRecyclerView>(R.id.rv_sub_reckon_test)
            .adapter = adapter
    }

    fun onGetReckonTestDataFail(msg: String) {
        ToastUtils.showToast(msg)
    }

    /**
     * reckonTestId here is the sub test id, while mReckonTestId is sent alongside it as the parent
     * id.
     */
    private fun go2TestingDelegate(reckonTestId: Int, typeCode: Int, examAnswerId: Int, endTime: Long) {
        start(
            StartTestDelegate.newInstance(
                Subject.TEST_RECKON,
                typeCode,
                mReckonTestId,
                reckonTestId,
                examAnswerId,
                endTime
            )
        )
    }

    /**
     * The sub test's category code is turned into a paper code by TestUtils before it is handed to
     * the report screen.
     */
    private fun go2ReportDelegate(reckonTestId: Int, examAnswerId: Int, typeCode: Int) {
        start(
            TestReportDelegate.newInstance(
                true,
                mReckonTestId,
                reckonTestId,
                examAnswerId,
                TestUtils.getPaperCodeByTypeCode(typeCode)
            )
        )
    }

    /**
     * Always paired with onGetReckonTestDataStart through the presenter's finish callback, so the
     * spinner stops on success, failure and error alike.
     */
    fun onGetReckonTestDataFinish() {
        contentView.findViewById<SwipeRefreshLayout>(R.id.srl_container).isRefreshing = false
    }

}
