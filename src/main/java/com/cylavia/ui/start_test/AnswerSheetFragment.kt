/*
 * Shows an answer sheet for one paper, with the user's answers grouped into module sections.
 * Tapping an answer broadcasts a jump to its question page, and the bottom button submits the
 * paper unless preview-mock mode is on. onViewCreated runs setup in order: initView reads the
 * arguments and configures the list, initData attaches an empty adapter, and only then is
 * mIsViewCreated set. The list gets data only when refreshData is called after that point; earlier
 * calls are ignored.
 */
package com.cylavia.ui.start_test

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.coorchice.library.SuperTextView
import com.cylavia.core.utils.storage.SpUtils
import com.cylavia.model.TestAnswerDetailBean
import com.cylavia.model.TestAnswerSheetBean
import com.cylavia.model.TestPageJumpBean
import com.cylavia.practice.R
import com.cylavia.ui.test_answer_sheet.adapter.TestAnswerSheetAdapter
import com.cylavia.utils.TestAnswerListUtils
import com.cylavia.utils.TestUtils

/**
 * @package: com.cylavia.ui.start_test
 * @function: 答题卡Fragment
 */
class AnswerSheetFragment : Fragment() {

    private lateinit var mContentView: View

    private var mPaperId: Int = 0

    private var mSubject: Int = 0

    private lateinit var mAdapter: TestAnswerSheetAdapter

    /**
     * Guards refreshData, because mAdapter and mContentView are lateinit and are assigned only
     * during onViewCreated.
     */
    private var mIsViewCreated = false

    companion object {
        const val KEY_PAPER_ID = "KEY_PAPER_ID"
        const val KEY_TEST_SUBJECT = "KEY_TEST_SUBJECT"

        fun newInstance(paperId: Int, subject: Int): AnswerSheetFragment {
            val fragment = AnswerSheetFragment()

            val bundle = Bundle()
            bundle.putInt(KEY_PAPER_ID, paperId)
            bundle.putInt(KEY_TEST_SUBJECT, subject)

            fragment.arguments = bundle
            return fragment
        }

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_answer_sheet, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mContentView = view
        initView()
        initData()
        mIsViewCreated = true
    }

    private fun initView() {
        mPaperId = arguments?.getInt(KEY_PAPER_ID) ?: 0
        mSubject = arguments?.getInt(KEY_TEST_SUBJECT) ?: 0

        // In preview-mock mode the submit button is hidden, so the sheet serves only for
        // navigating between questions.
        val isPreviewMock = SpUtils.getIsPreviewMock()
        if (isPreviewMock) {
            mContentView.findViewById<SuperTextView>(R.id.start_answer).visibility = View.GONE
        } else {
            mContentView.findViewById<SuperTextView>(R.id.start_answer).visibility = View.VISIBLE
        }

        // A vertical linear list; change animations are then disabled so rows rebound by
        // refreshData redraw in place without a crossfade.
        mContentView.findViewById<RecyclerView>(R.id.rv_answer_sheet).layoutManager =
            LinearLayoutManager(context)
        (mContentView.findViewById<RecyclerView>(R.id.rv_answer_sheet).itemAnimator as SimpleItemAnimator).supportsChangeAnimations =
            false

        mContentView.findViewById<RecyclerView>(R.id.rv_answer_sheet).isNestedScrollingEnabled =
            false;

        //Scrollview在顶部
        mContentView.findViewById<RecyclerView>(R.id.rv_answer_sheet).isFocusableInTouchMode = false
        mContentView.findViewById<RecyclerView>(R.id.rv_answer_sheet).requestFocus()

        mContentView.findViewById<SuperTextView>(R.id.start_answer).setOnClickListener {
            TestUtils.submitPaper(context)
        }
    }

    fun refreshData() {
        if (mIsViewCreated) {
            mAdapter.setNewData(initAnswerSheet())
        }
    }

    private fun initData() {
        mAdapter = TestAnswerSheetAdapter(true, false)
        mAdapter.setOnAnswerSheetItemClickListener(object :
            TestAnswerSheetAdapter.OnAnswerSheetItemClickListener {
            // The first argument -1 is passed as is; the question and page indexes come from the
            // tapped answer.
            override fun onAnswerSheetItemClick(bean: TestAnswerDetailBean) {
                //发送页面跳转广播
                TestUtils.jumpToPageBroadcast(context, TestPageJumpBean(-1, bean.mQuestionIndex, bean.mPageIndex))
            }
        })
        mContentView.findViewById<RecyclerView>(R.id.rv_answer_sheet).adapter = mAdapter
    }

    /**
     * 答题卡分类
     */
    private fun initAnswerSheet(): ArrayList<TestAnswerSheetBean> {
        // An empty answer list for the paper yields an empty sheet with no sections.
        val answerDetailList = TestAnswerListUtils.getUserAnswerList(mPaperId)

        // A LinkedHashMap keeps modules in the order they first appear, and a null mModuleId forms
        // a group of its own; e.g. answers with module ids 5, 5, 7, 5 give two sections, 5 with
        // three answers and 7 with one.
        val answerMap = LinkedHashMap<Int?, MutableList<TestAnswerDetailBean>>()
        answerDetailList.forEach {
            val list = answerMap.getOrPut(it.mModuleId) { mutableListOf() }
            list.add(it)
        }

        val answerSheetList = arrayListOf<TestAnswerSheetBean>()
        // Each group holds at least one answer, because a list is created only when an item is
        // added, so value[0] exists and supplies the section title; each section gets its own new
        // list filled with the group's answers.
        for (answerMapEntry in answerMap) {
            answerSheetList.add(
                TestAnswerSheetBean(answerMapEntry.value[0].mModuleName, arrayListOf<TestAnswerDetailBean>().apply {
                    addAll(answerMapEntry.value)
                })
            )
        }
        return answerSheetList
    }

}
