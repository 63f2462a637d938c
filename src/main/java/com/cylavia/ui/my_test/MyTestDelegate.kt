/*
 * Shows a paged, pull-to-refresh list of the user's test records in one of two modes chosen by the
 * arguments: estimate-score records, or practice records for one paper subject. The base fragment
 * calls getData with a page number. MyTestPresenter fetches that page and reports back through
 * onGetDataSuccess or onGetDataFail, and TestRecordAdapter renders the rows. Tapping a row opens
 * TestReportDelegate with arguments that depend on the mode.
 */
package com.cylavia.ui.my_test

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cylavia.core.delegate.SwipeBackPullToRefreshFragment
import com.cylavia.core.ui.CustomPageTitleLayout
import com.cylavia.core.utils.storage.SpUtils
import com.cylavia.model.TestHistoryBean
import com.cylavia.practice.R
import com.cylavia.ui.my_test.adapter.TestRecordAdapter
import com.cylavia.ui.test_report.TestReportDelegate
import com.cylavia.utils.TestUtils

class MyTestDelegate() : SwipeBackPullToRefreshFragment<TestHistoryBean.MyExercisesHistoryRecordBean.ListBean,
        MyTestPresenter>() {

    companion object {
        const val KEY_PAPER_SUBJECT = "KEY_PAPER_SUBJECT"//试卷科目
        const val KEY_IS_RECKON_TEST = "KEY_IS_RECKON_TEST"

        /**
         * Stores only the subject, so mIsReckonTest later reads as false and the list shows
         * practice records.
         */
        fun newInstance(paperSubject: Int): MyTestDelegate {
            val delegate = MyTestDelegate()
            val b = Bundle()
            b.putInt(KEY_PAPER_SUBJECT, paperSubject)
            delegate.arguments = b
            return delegate
        }

        /**
         * Stores only the flag; with no subject key, mPaperSubject falls back to 0.
         */
        fun newInstance(isReckonTest: Boolean): MyTestDelegate {
            val delegate = MyTestDelegate()
            val b = Bundle()
            b.putBoolean(KEY_IS_RECKON_TEST, isReckonTest)
            delegate.arguments = b
            return delegate
        }
    }

    private var mPaperSubject = 0//试卷科目
    private var mIsReckonTest = false//是否是估分

    override fun setContentView(): Any = R.layout.delegate_my_test

    override fun initView(contentView: View, savedInstanceState: Bundle?) {
        // A missing key yields false, so fragments made by the subject overload stay in practice
        // mode.
        mIsReckonTest = arguments?.getBoolean(KEY_IS_RECKON_TEST) ?: false
        contentView.findViewById<CustomPageTitleLayout>(R.id.tl_title)
                .apply {
                    setOnBackClickListener {
                        pop()
                    }
                    if (mIsReckonTest) {
                        setTitle("我的估分")
                    } else {
                        setTitle("我的练习 ")
                    }
                }
    }

    override fun setSwipeRefreshView(): SwipeRefreshLayout = getContentView()
            .findViewById(R.id.srl_container)

    override fun setRecyclerView(): RecyclerView = getContentView()
            .findViewById(R.id.rv_content)

    override fun setAdapter(): BaseQuickAdapter<TestHistoryBean.MyExercisesHistoryRecordBean.ListBean, BaseViewHolder> {
        return TestRecordAdapter()
    }

    override fun setPresenter(): MyTestPresenter {
        return MyTestPresenter(this)
    }

    override fun getIntentOrArgumentsData() {
        // Read separately from the mode flag; it is 0 when the reckon overload created this
        // fragment.
        mPaperSubject = arguments?.getInt(KEY_PAPER_SUBJECT) ?: 0
    }

    override fun getData(currentPage: Int, isRefresh: Boolean) {
        // The user id is read from storage on each request, and isRefresh is handed back unchanged
        // to the success or failure callback.
        presenter.getTestHistoryData(mIsReckonTest, SpUtils.readUserId(), mPaperSubject, currentPage, isRefresh)
    }

    override fun onRvItemClick(adapter: BaseQuickAdapter<TestHistoryBean.MyExercisesHistoryRecordBean.ListBean, BaseViewHolder>, view: View, position: Int) {
        val item = adapter.getItem(position)
        // Estimate records open the report by shell id, estimate id and record id; practice
        // records instead pass the record id with the subject that TestUtils derives from
        // answerRecordType.
        if (item != null)
            if (mIsReckonTest) {
                start(TestReportDelegate.newInstance(true,
                        item.fkExamV2ReckonShell,
                        item.fkExamV2Reckon,
                        item.id,
                        mPaperSubject))
            } else {
                start(TestReportDelegate.newInstance(item.id,
                        mPaperSubject,
                        TestUtils.getTestSubjectByCode(item.answerRecordType)))
            }
    }

}
