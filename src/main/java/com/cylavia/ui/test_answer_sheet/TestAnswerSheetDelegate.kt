/*
 * Shows an answer sheet of questions grouped by module, for either an exam paper or a test record.
 * newInstance stores the id under one of two keys, and initView infers the mode from which key
 * holds a nonzero id. initData depends on that, because it builds the adapter from mIsExam and
 * mId. initAnswerSheet loads the answers from the exam or record answer store and groups them by
 * module id. Tapping an item broadcasts a jump to that question's page and closes the sheet, while
 * the start button closes the sheet and submits the paper.
 */
package com.cylavia.ui.test_answer_sheet

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.coorchice.library.SuperTextView
import com.cylavia.core.delegate.BaseDelegate
import com.cylavia.core.ui.CustomPageTitleLayout
import com.cylavia.core.utils.storage.SpUtils
import com.cylavia.model.TestAnswerDetailBean
import com.cylavia.model.TestAnswerSheetBean
import com.cylavia.model.TestPageJumpBean
import com.cylavia.practice.R
import com.cylavia.ui.test_answer_sheet.adapter.TestAnswerSheetAdapter
import com.cylavia.utils.TestAnswerListUtils
import com.cylavia.utils.TestRecordAnswerListUtils
import com.cylavia.utils.TestUtils

class TestAnswerSheetDelegate : BaseDelegate() {

    companion object {
        const val KEY_PAPER_ID = "KEY_PAPER_ID"
        const val KEY_RECORD_ID = "KEY_RECORD_ID"
        const val KEY_IS_ERROR = "KEY_IS_ERROR"

        /**
         * An id of 0 cannot be told apart from a missing one in initView, and isError is stored
         * only for records.
         */
        fun newInstance(id: Int, isExam: Boolean, isError: Boolean): TestAnswerSheetDelegate {
            val delegate = TestAnswerSheetDelegate()
            val bundle = Bundle()
            if (isExam) {
                bundle.putInt(KEY_PAPER_ID, id)
            } else {
                bundle.putInt(KEY_RECORD_ID, id)
                bundle.putBoolean(KEY_IS_ERROR, isError)
            }
            delegate.arguments = bundle
            return delegate
        }
    }

    /**
     * Stays 0 when neither key holds a nonzero id.
     */
    private var mId: Int = 0
    private var mIsExam: Boolean = true

    private var mIsError: Boolean = false

    override fun setContentView(): Any {
        return R.layout.delegate_answer_sheet
    }

    override fun initView(contentView: View, savedInstanceState: Bundle?) {
        // getInt returns 0 for an absent key, so 0 here means no id was given; the paper id is
        // checked first.
        val paperId = arguments?.getInt(KEY_PAPER_ID) ?: 0
        val recordId = arguments?.getInt(KEY_RECORD_ID) ?: 0
        mIsError = arguments?.getBoolean(KEY_IS_ERROR) ?: false
        mId = if (paperId != 0) {
            mIsExam = true
            paperId
        } else if (recordId != 0) {
            mIsExam = false
            recordId
        } else {
            0
        }
        // The start button appears only in exam mode and only when SpUtils does not report a mock
        // preview.
        if (mIsExam && !SpUtils.getIsPreviewMock()) {
            contentView.findViewById<SuperTextView>(R.id.start_answer).visibility = View.VISIBLE
        } else {
            contentView.findViewById<SuperTextView>(R.id.start_answer).visibility = View.GONE
        }
        contentView.findViewById<CustomPageTitleLayout>(R.id.tl_title).setOnBackClickListener { pop() }
        contentView.findViewById<RecyclerView>(R.id.rv_answer_sheet).layoutManager = LinearLayoutManager(context)
        (contentView.findViewById<RecyclerView>(R.id.rv_answer_sheet).itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        contentView.findViewById<RecyclerView>(R.id.rv_answer_sheet).isNestedScrollingEnabled = false
        contentView.findViewById<RecyclerView>(R.id.rv_answer_sheet).isFocusableInTouchMode = false
        contentView.findViewById<RecyclerView>(R.id.rv_answer_sheet).requestFocus()

        // The sheet is popped before the paper is submitted.
        contentView.findViewById<SuperTextView>(R.id.start_answer).setOnClickListener {
            pop()
            TestUtils.submitPaper(context)
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        val adapter = TestAnswerSheetAdapter(mIsExam, mIsError)
        adapter.setOnAnswerSheetItemClickListener(object : TestAnswerSheetAdapter.OnAnswerSheetItemClickListener {
            override fun onAnswerSheetItemClick(bean: TestAnswerDetailBean) {
                // The bean's question and page indexes tell the listening page where to jump, and
                // the sheet is then closed.
                TestUtils.jumpToPageBroadcast(context, TestPageJumpBean(-1, bean.mQuestionIndex, bean.mPageIndex))
                pop()
            }
        })
        adapter.setNewData(initAnswerSheet())

        contentView.findViewById<RecyclerView>(R.id.rv_answer_sheet).adapter = adapter
    }

    /**
     * Builds one section per module, in the order in which each module's first answer appears.
     */
    private fun initAnswerSheet(): ArrayList<TestAnswerSheetBean> {
        val answerList: List<TestAnswerDetailBean> =
                if (mIsExam)
                    TestAnswerListUtils.getUserAnswerList(mId)
                else
                    TestRecordAnswerListUtils.getUserAnswerList(mId)
        // groupBy keeps first-seen key order, so module ids 3, 1, 3 give a group for 3 with two
        // answers, then a group for 1.
        val listHashMap = answerList.groupBy({ it.mModuleId }, { it })
        val beans = ArrayList<TestAnswerSheetBean>()
        // groupBy never makes an empty group, so reading data[0] for the module name cannot go out
        // of range.
        listHashMap.forEach { (_, data) ->
            val moduleName = data[0].mModuleName
            // Copies the group into a new ArrayList for the bean.
            val announcementList = ArrayList<TestAnswerDetailBean>().apply { addAll(data) }
            val bean = TestAnswerSheetBean(moduleName, announcementList)
            beans.add(bean)
        }
        return beans
    }
}
