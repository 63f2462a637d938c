/*
 * Shows a material-based question from an answer record: the material text on top, switchable by
 * tabs when there are several, and its small questions paged in a bottom drawer. newInstance packs
 * every input into the arguments. initData, run once the view exists, wires the tabs, drawer
 * height, paging and title. mQuestionIndex holds the record-wide index of the small question on
 * screen, and page changes move it and drive the broadcast and the bottom title. The parent can
 * page through jumpQuestionPage and read the index with getQuestionIndex.
 */
package com.cylavia.ui.look_parse

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.google.android.material.tabs.TabLayout
import com.cylavia.model.PaperMainBean
import com.cylavia.model.TestPageJumpBean
import com.cylavia.practice.R
import com.cylavia.ui.subjective_teacher_correct_detail.SubjectiveTeacherCorrectDetailDelegate
import com.cylavia.ui.view.test_bottom_drawer_view.TestBottomDrawerView
import com.cylavia.utils.TestRecordAnswerListUtils
import com.cylavia.utils.TestUtils
import me.yokeyword.fragmentation.SupportFragment
import kotlin.properties.Delegates

class TestRecordMaterialQuestionFragment : Fragment() {

    /**
     * These lazy argument reads fall back to 0 or false when no arguments bundle is set.
     */
    private val mRecordId by lazy {
        arguments?.getInt(KEY_RECORD_ID) ?: 0
    }

    private val mPageIndex by lazy {
        arguments?.getInt(KEY_PAGE_INDEX) ?: 0
    }

    /**
     * Record-wide index of this question's first small question, so drawer page i maps to record
     * index mSubQuestionStartIndex + i; reading it before initData sets it throws.
     */
    private var mSubQuestionStartIndex by Delegates.notNull<Int>()

    private lateinit var mQuestion: PaperMainBean.BigQuestionMainListBean.QuestionMainListBean

    /**
     * Record-wide index of the small question on screen; for example, start 5 and drawer page 2
     * give 7.
     */
    private var mQuestionIndex by Delegates.notNull<Int>()

    private val mIsSingleQuestion by lazy {
        arguments?.getBoolean(KEY_IS_SINGLE_QUESTION) ?: false
    }

    companion object {

        private const val KEY_RECORD_ID = "KEY_RECORD_ID"
        private const val KEY_PAGE_INDEX = "KEY_PAGE_INDEX"
        private const val KEY_SUB_QUESTION_START_INDEX = "KEY_SUB_QUESTION_START_INDEX"
        private const val KEY_BASIC_QUESTION = "KEY_BASIC_QUESTION"
        private const val KEY_IS_SINGLE_QUESTION = "KEY_IS_SINGLE_QUESTION"

        fun newInstance(
            recordId: Int,
            pageIndex: Int,
            subQuestionStartIndex: Int,
            question: PaperMainBean.BigQuestionMainListBean.QuestionMainListBean,
            isSingleQuestion: Boolean
        ): TestRecordMaterialQuestionFragment {

            val fragment = TestRecordMaterialQuestionFragment()
            val bundle = Bundle()
            bundle.putInt(KEY_RECORD_ID, recordId)
            bundle.putInt(KEY_PAGE_INDEX, pageIndex)
            bundle.putInt(KEY_SUB_QUESTION_START_INDEX, subQuestionStartIndex)
            bundle.putSerializable(KEY_BASIC_QUESTION, question)
            bundle.putBoolean(KEY_IS_SINGLE_QUESTION, isSingleQuestion)
            fragment.arguments = bundle
            return fragment
        }

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_test_material_question, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initData()
    }

    private fun initView() {
        requireView().findViewById<TabLayout>(R.id.tl_data_index).tabMode = TabLayout.MODE_SCROLLABLE
    }


    private fun initData() {

        // Both indices are set before any early return below, so getQuestionIndex works even when
        // the question or material list is missing.
        mQuestionIndex = arguments?.getInt(KEY_SUB_QUESTION_START_INDEX) ?: 0
        mSubQuestionStartIndex = mQuestionIndex

        // A missing question or material list returns early, leaving the tabs, drawer and title
        // untouched.
        val question = (arguments?.getSerializable(KEY_BASIC_QUESTION)
            ?: return) as PaperMainBean.BigQuestionMainListBean.QuestionMainListBean

        mQuestion = question

        val materialList = question.examV2QuestionMaterialList ?: return

        // Tabs appear only for two or more materials. Each tab's tag holds its zero-based index
        // and its label number is one-based, so the third material is labelled 3 and tagged 2.
        if (materialList.size > 1) {

            requireView().findViewById<TabLayout>(R.id.tl_data_index).visibility = View.VISIBLE

            materialList.forEachIndexed { index, _ ->

                requireView().findViewById<TabLayout>(R.id.tl_data_index).newTab().apply {
                    text = "材料${index + 1}"
                    tag = index
                    requireView().findViewById<TabLayout>(R.id.tl_data_index).addTab(this)
                }

            }

            requireView().findViewById<TabLayout>(R.id.tl_data_index).addOnTabSelectedListener(object :
                TabLayout.OnTabSelectedListener {

                override fun onTabReselected(tab: TabLayout.Tab?) {

                }

                override fun onTabUnselected(tab: TabLayout.Tab?) {

                }

                override fun onTabSelected(tab: TabLayout.Tab?) {
                    val tabIndex = tab?.tag

                    // The tag is checked as Int before indexing, so a tab without one changes
                    // nothing.
                    if (tabIndex is Int) {
                        TestUtils.convertExamRichText(
                            requireView().findViewById(R.id.rt_complex),
                            materialList[tabIndex].questionMateriaContent
                        )
                    }
                }

            })


        } else {
            requireView().findViewById<TabLayout>(R.id.tl_data_index).visibility = View.GONE
        }

        // Tabs are added before the listener is attached, so their initial selection does not
        // reach onTabSelected. The first material is rendered here instead, which also covers the
        // single-material case.
        if (materialList.isNotEmpty()) {
            TestUtils.convertExamRichText(
                requireView().findViewById(R.id.rt_complex),
                materialList[0].questionMateriaContent
            )
        }

        requireView().findViewById<TestBottomDrawerView>(R.id.bdv_question)
            .setOnHeightChangeListener(object :
                TestBottomDrawerView.OnHeightChangeListener {
                override fun onHeightChangeListener(curHeight: Int, diffHeight: Int) {

                    // The spacer follows the drawer by adding each reported difference: a drawer
                    // growing by 40 adds 40 to the spacer, and shrinking by 40 removes it.
                    val layoutParams = requireView().findViewById<View>(R.id.view_space).layoutParams
                    layoutParams.height += diffHeight
                    requireView().findViewById<View>(R.id.view_space).layoutParams = layoutParams
                }
            })

        requireView().findViewById<TestBottomDrawerView>(R.id.bdv_question)
            .setParseData(
                mRecordId,
                mPageIndex,
                mSubQuestionStartIndex,
                mQuestion.examV2SmallQuestionMainList,
                mIsSingleQuestion,
                this
            )

        requireView().findViewById<TestBottomDrawerView>(R.id.bdv_question)
            .setOnPageChangeListener(object :
                TestBottomDrawerView.OnPageChangeListener {

                override fun onPageChange(index: Int, totalSize: Int) {
                    // The broadcast pairs the previous index with the new one, and mQuestionIndex
                    // is updated only afterwards; assigning first would send the new index twice.
                    // With start 5, moving from page 0 to page 1 sends TestPageJumpBean(5, 6, -1),
                    // then mQuestionIndex becomes 6.
                    TestUtils.onSubPageChangeBroadcast(
                        context,
                        TestPageJumpBean(mQuestionIndex, mSubQuestionStartIndex + index, -1)
                    )
                    mQuestionIndex = mSubQuestionStartIndex + index
                    refreshBottomTitle()
                }

            })

        refreshBottomTitle()

    }

    private fun refreshBottomTitle() {
        // Title parts come from the answer detail at mQuestionIndex: type label plus module name,
        // one-based position, the record's answer count, correctness, and whether the type is 0.
        val answerBean = TestRecordAnswerListUtils.getAnswerDetail(
            mRecordId, mQuestionIndex
        )

        requireView().findViewById<TestBottomDrawerView>(R.id.bdv_question)
            .setBottomDrawerTitle(
                getQuestionTypeName(answerBean.mType) + answerBean.mModuleName,
                mQuestionIndex + 1,
                TestRecordAnswerListUtils.getAnswerListSize(mRecordId),
                answerBean.mIsCorrect,
                answerBean.mType == 0,
                mIsSingleQuestion
            )
    }

    private fun getQuestionTypeName(type: Int): String {

        // Codes 0 to 4 map to bracketed type labels; any other code gives an empty prefix, leaving
        // only the module name in the title.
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
     * 作为子题进行数据分页跳转
     */
    fun jumpQuestionPage(questionIndex: Int) {

        // Turns a record-wide index into a drawer page by matching the answer detail's question id
        // against this question's small questions; if no id matches, nothing happens. For example,
        // an index whose id belongs to the third small question jumps to page 2.
        val bean = TestRecordAnswerListUtils.getAnswerDetail(
            mRecordId, questionIndex
        )

        mQuestion.examV2SmallQuestionMainList.forEachIndexed { index, questionBean ->
            if (questionBean.id == bean.mQuestionId) {
                requireView().findViewById<TestBottomDrawerView>(R.id.bdv_question).jumpToPage(index)
                return
            }
        }
    }

    fun getQuestionIndex(): Int {
        return mQuestionIndex
    }


    /**
     * 作为子题点击查看老师批阅按钮的回调
     */
    fun onViewTeacherCorrectClick(
        userAnswerImages: String?,
        correctScore: String?,
        totalScore: String?,
        opinion: String?
    ) {

        (parentFragment as SupportFragment?)?.start(
            SubjectiveTeacherCorrectDetailDelegate.newInstance(
                userAnswerImages, correctScore, totalScore, opinion
            )
        )

    }

}
