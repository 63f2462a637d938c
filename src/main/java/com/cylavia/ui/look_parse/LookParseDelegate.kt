/*
 * Shows a read-only review of answered questions in a ViewPager. initData picks one of three
 * sources from the newInstance arguments: a single question, a category, or a full answer record.
 * Loaded paper data goes through initTestPaper, where initTestPage flattens modules, basic
 * questions and sub-questions into two parallel lists: mFragments, with one pager page per entry,
 * and mQuestions, with one entry per sub-question. It also caches a TestAnswerDetailBean per
 * sub-question under mRecordId. mCurrentPage indexes mFragments and mCurrentQuestion indexes
 * mQuestions; page changes, two broadcast receivers and the collect star read or update them, and
 * showPageTitle redraws the header from them.
 */
package com.cylavia.ui.look_parse

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.cylavia.core.app.Core
import com.cylavia.core.constant.Subject
import com.cylavia.core.delegate.BaseDelegate
import com.cylavia.core.utils.NewAPiUtils
import com.cylavia.core.utils.dimen.DimenUtils
import com.cylavia.core.utils.storage.SpUtils
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.model.PaperAnswerRecordBean
import com.cylavia.model.PaperMainBean
import com.cylavia.model.TestAnswerDetailBean
import com.cylavia.model.TestCollectStatusBean
import com.cylavia.model.TestPageJumpBean
import com.cylavia.practice.R
import com.cylavia.testlib.ui.start_test.adapter.TestPaperAdapter
import com.cylavia.testlib.ui.start_test.adapter.VpPageChangeAdapter
import com.cylavia.ui.my_test.MyCollectionDelegate
import com.cylavia.ui.report_error.ReportErrorDelegate
import com.cylavia.ui.test_answer_sheet.TestAnswerSheetDelegate
import com.cylavia.utils.TestRecordAnswerListUtils
import com.cylavia.utils.TestUtils

import kotlinx.android.synthetic.main.delegate_look_parse.view.*

import me.yokeyword.fragmentation.SupportHelper

class LookParseDelegate : BaseDelegate() {
    companion object {
        const val KEY_SINGLE_SEARCH_QUESTIOND = "KEY_SINGLE_SEARCH_QUESTIOND"
        const val KEY_CATEGORY_PATH = "KEY_CATEGORY_PATH"
        const val KEY_CATEGORY_TYPE = "KEY_CATEGORY_TYPE"
        const val KEY_CATEGORY_NAME = "KEY_CATEGORY_NAME"
        const val KEY_IS_ERROR = "KEY_IS_ERROR"
        const val KEY_SINGLE_QUESTION_ID = "KEY_SINGLE_QUESTION_ID"
        const val KEY_TARGET_PAGE = "KEY_TARGET_PAGE"
        const val KEY_RECORD_ID = "KEY_RECORD_ID"
        const val TYPE_CATEGORY_ERROR = "wrong"
        const val TYPE_CATEGORY_COLLECT = "collection"

        /**
         * Opens a record; with isError true, initTestPage keeps only the sub-questions that
         * subQuestionIsError marks wrong.
         */
        fun newInstance(recordId: Int, isError: Boolean): LookParseDelegate {
            val delegate = LookParseDelegate()

            val bundle = Bundle()
            bundle.putInt(KEY_RECORD_ID, recordId)
            bundle.putBoolean(KEY_IS_ERROR, isError)

            delegate.arguments = bundle

            return delegate
        }

        /**
         * Opens a record and then jumps to a page and question; jumpToReportPage reads the
         * TestPageJumpBean stored under KEY_TARGET_PAGE, but only after all pages have been built.
         */
        fun newInstance(
            recordId: Int,
            targetQuestionIndex: Int,
            targetPageIndex: Int
        ): LookParseDelegate {
            val delegate = LookParseDelegate()

            val bundle = Bundle()
            bundle.putInt(KEY_RECORD_ID, recordId)
            bundle.putSerializable(
                KEY_TARGET_PAGE,
                TestPageJumpBean(
                    -1,
                    targetQuestionIndex,
                    targetPageIndex
                )
            )

            delegate.arguments = bundle

            return delegate
        }

        //用于展现分类（错题集）
        fun newInstance(path: String, type: String, name: String) =
            LookParseDelegate().apply {
                val bundle = Bundle()
                bundle.putString(KEY_CATEGORY_PATH, path)
                bundle.putString(KEY_CATEGORY_TYPE, type)
                bundle.putString(KEY_CATEGORY_NAME, name)
                arguments = bundle
            }

        /**
         * Any non-zero id takes priority over category and record arguments in initData; an id of
         * 0 cannot be told apart from a missing one.
         */
        fun newInstance(singleQuestionId: Int) =
            LookParseDelegate().apply {
                val bundle = Bundle()
                bundle.putInt(KEY_SINGLE_QUESTION_ID, singleQuestionId)
                arguments = bundle
            }

        /**
         * Like the single-question factory, but the search flag shows tv_question_title and hides
         * the type strip and star on question and title pages.
         */
        fun newInstance(
            singleQuestionId: Int,
            isSearch: Boolean,
            name: String
        ) = LookParseDelegate().apply {
            val bundle = Bundle()
            bundle.putInt(KEY_SINGLE_QUESTION_ID, singleQuestionId)
            bundle.putBoolean(KEY_SINGLE_SEARCH_QUESTIOND, isSearch)
            bundle.putString(KEY_CATEGORY_NAME, name)
            arguments = bundle
        }
    }

    /**
     * Set only when a non-zero single question id was given; it makes the header card white, hides
     * the answer sheet button and is passed to every page fragment.
     */
    private var mIsSingleQuestion = false

    private var mIsCategory = false

    /**
     * Pager pages in display order. After initTestPage its size equals mPageCount, because every
     * add raises pageIndex and every removal lowers it.
     */
    private val mFragments = ArrayList<Fragment>()

    /**
     * Every displayed sub-question in order, so position i matches the questionIndex i given to
     * the fragments and to the cached TestAnswerDetailBean entries.
     */
    private val mQuestions = ArrayList<PaperMainBean.BigQuestionMainListBean.QuestionMainListBean.SmallQuestionMainListBean>()

    private var mPaper: PaperMainBean? = null

    private var mRecordId = 0

    private var mPaperId = 0

    private var mPageCount = 0

    /**
     * Copied from the record's paper category and passed to the report-error screen; it stays 0 in
     * category and single-question modes.
     */
    private var mRecordType = 0

    /**
     * Index into mFragments of the page the pager currently shows.
     */
    private var mCurrentPage = 0

    private var mIsError = false

    /**
     * Index into mQuestions; selecting a module title page leaves it unchanged, so the star still
     * reflects the last question seen.
     */
    private var mCurrentQuestion = 0

    private lateinit var mPresenter: LookParsePresenter

    private var mSingleQuestionId = 0

    private var mIsSearch = false

    /**
     * Used as the default when no type argument is given, so record and single-question screens
     * also run the collection refresh in onDestroy.
     */
    private var mCategoryType = TYPE_CATEGORY_COLLECT

    private var mCategoryPath = ""

    private var mCategoryName = ""

    private var mTargetPage: TestPageJumpBean? = null

    /**
     * Set when the star is tapped and read back by changeCollectStatus; it is never cleared, so it
     * keeps the last tapped question.
     */
    private var mCollectQuestion: PaperMainBean.BigQuestionMainListBean.QuestionMainListBean.SmallQuestionMainListBean? = null

    override fun setContentView(): Int = R.layout.delegate_look_parse

    override fun initView(root: View, savedInstanceState: Bundle?) {
        //返回
        root.iv_back.setOnClickListener {
            pop()
        }

        //答题卡
        root.iv_answer_sheet.setOnClickListener {
            // Opens the answer sheet for the same record and error filter.
            start(TestAnswerSheetDelegate.newInstance(mRecordId, false, mIsError))
        }

        //收藏
        root.iv_collect.setOnClickListener {
            // The star toggles the state: a collected question is removed, otherwise it is added
            // with its exam-point path. The icon changes only when changeCollectStatus is called
            // with the result.
            val currentQuestion = getCurrentQuestion()
            val question = currentQuestion.smallMainExampointPath
            val isCollect = currentQuestion.isCollect
            mCollectQuestion = currentQuestion
            if (isCollect) {
                mPresenter.collectRemove(
                    SpUtils.readUserId(),
                    currentQuestion.id
                )
            } else {
                mPresenter.collectAdd(
                    SpUtils.readUserId(),
                    currentQuestion.id,
                    question
                )
            }
        }

        //纠错
        root.iv_report_error.setOnClickListener {
            start(ReportErrorDelegate.newInstance(getCurrentQuestion().id, mRecordType))
        }

        //试题页面
        root.vp_exam_content.addOnPageChangeListener(object : VpPageChangeAdapter() {
            // Module title pages carry no question, so only question and material pages update
            // mCurrentQuestion.
            override fun onPageSelected(position: Int) {
                mCurrentPage = position

                val currentFragment = getCurrentFragment()
                if (currentFragment is TestRecordQuestionFragment) {
                    mCurrentQuestion = currentFragment.getQuestionIndex()
                } else if (currentFragment is TestRecordMaterialQuestionFragment) {
                    mCurrentQuestion = currentFragment.getQuestionIndex()
                }
                //页面判断
                showPageTitle()
            }
        })

        // The header height is the status bar height plus x100, so the title bar also covers the
        // status-bar area.
        root.rl_title.layoutParams.height = (DimenUtils.getStatusBarHeight() +
                Core.getDimen(
                    R.dimen.x100
                )).toInt()
    }

    override fun initData(savedInstanceState: Bundle?) {
        // Bundle getters return 0 or false for absent keys, so arguments a factory did not set
        // fall back to these defaults.
        mSingleQuestionId = arguments?.getInt(KEY_SINGLE_QUESTION_ID) ?: 0

        mRecordId = arguments?.getInt(KEY_RECORD_ID) ?: 0

        mIsError = arguments?.getBoolean(KEY_IS_ERROR) ?: false

        mIsSearch = arguments?.getBoolean(KEY_SINGLE_SEARCH_QUESTIOND) ?: false

        mCategoryType = arguments?.getString(KEY_CATEGORY_TYPE) ?: TYPE_CATEGORY_COLLECT
        mCategoryPath = arguments?.getString(KEY_CATEGORY_PATH) ?: ""
        mCategoryName = arguments?.getString(KEY_CATEGORY_NAME) ?: ""

        mIsCategory = mCategoryPath.isNotBlank()

        mPresenter = LookParsePresenter(this)
        // Chooses the source in this order: single question, then category, then record id.
        if (mSingleQuestionId != 0) {
            mIsSingleQuestion = true
            mPresenter.getSingleQuestionParse(mSingleQuestionId)
        } else if (mIsCategory) {
            mPresenter.getCategoryData(SpUtils.readUserId(), mCategoryPath, mCategoryType)
        } else {
            mPresenter.getRecordData(mRecordId)
        }

        if (mIsSearch) {
            contentView.tv_question_title.visibility = View.VISIBLE
        } else {
            contentView.tv_question_title.visibility = View.GONE
        }
    }

    fun initPaperRecord(record: PaperAnswerRecordBean) {
        // Only this entry uses the paper layout with module title pages, and only when
        // answerRecordType equals Subject.TEST_PAPER.value.
        mRecordType = record.fkExamV2PaperCategroy

        initTestPaper(record.examV2PaperMain, record.answerRecordType == Subject.TEST_PAPER.value)
    }

    fun initCategoryRecord(record: PaperMainBean) {
        // Categories and single questions never get module title pages.
        initTestPaper(record, false)
    }

    fun initSingleQuestionParse(singleQuestionParse: PaperAnswerRecordBean) {
        initTestPaper(singleQuestionParse.examV2PaperMain, false)
    }

    /**
     * The order of steps matters. initTestPage must fill mFragments and mQuestions before the
     * collect request, the adapter and showPageTitle index them. An empty answer list pops before
     * any indexing, so later steps can assume at least one page and one question.
     */
    private fun initTestPaper(paperContent: PaperMainBean?, isPaper: Boolean) {
        if (paperContent == null) {
            ToastUtils.showToast("暂无试卷")
            pop()
            return
        }

        mPaper = paperContent
        mPaperId = paperContent.id

        val answerList = initTestPage(isPaper)

        if (answerList.isEmpty()) {
            if (mIsError) {
                ToastUtils.showToast("该试卷没有错题")
            } else {
                ToastUtils.showToast("暂无试卷")
            }
            pop()
            return
        }

        // Caches answers under mRecordId; showPageTitle reads them back by question index and
        // onDestroy clears them.
        initTestAnswerRecordCache(answerList)

        checkCollectStatus()

        initVp()

        showPageTitle()

        // Runs after the adapter is set, so a jump can land on a page that already exists.
        jumpToReportPage()
    }

    private fun initTestAnswerRecordCache(answerList: ArrayList<TestAnswerDetailBean>) {
        TestRecordAnswerListUtils.initUserAnswerList(mRecordId, answerList)
    }

    private fun initVp() {
        val vpExamContent = contentView.vp_exam_content as ViewPager
        // Uses childFragmentManager, so the pages are nested inside this delegate.
        vpExamContent.adapter = TestPaperAdapter(childFragmentManager, mFragments)
    }

    /**
     * Joins the ids with commas and drops the trailing one: ids 12, 15, 20 give "12,15,20", and an
     * empty list gives "".
     */
    private fun checkCollectStatus() {
        val questionIdSb = StringBuilder()
        for (question in mQuestions) {
            questionIdSb.append(question.id).append(",")
        }
        if (questionIdSb.endsWith(",")) {
            questionIdSb.deleteCharAt(questionIdSb.lastIndex)
        }
        mPresenter.getCollectStatus(SpUtils.readUserId(), questionIdSb.toString())
    }

    private fun jumpToReportPage() {
        // Only the record-and-target factory stores this argument; otherwise it is null and
        // nothing is sent.
        mTargetPage = arguments?.getSerializable(KEY_TARGET_PAGE) as TestPageJumpBean?

        if (mTargetPage != null) {
            // The page-jump receiver registered in onAttach moves the pager for any target page
            // index below mPageCount.
            TestUtils.jumpToPageBroadcast(context, mTargetPage!!)
        }
    }

    /**
     * Chooses one of three header layouts. A question page shows its type label, an "index /
     * total" counter and a correctness colour. A module title page shows the module name and hides
     * the counter, sheet, report and star buttons. Every other page type, such as a material page,
     * hides the type strip.
     */
    private fun showPageTitle() {
        val answerDetailBean = TestRecordAnswerListUtils.getAnswerDetail(mRecordId, mCurrentQuestion)
        val currentFragment = getCurrentFragment()
        if (currentFragment is TestRecordQuestionFragment) {
            if (mIsSearch) {
                contentView.fl_question_type_container.visibility = View.GONE
                contentView.iv_collect.visibility = View.GONE
            } else {
                contentView.fl_question_type_container.visibility = View.VISIBLE
                contentView.iv_collect.visibility = View.VISIBLE
            }

            contentView.tv_question_type.text =
                getQuestionTypeName(answerDetailBean.mType) + answerDetailBean.mModuleName
            // The counter is 1-based: mCurrentQuestion 2 with 10 questions shows "3 / 10".
            contentView.tv_question_index.text = "${mCurrentQuestion + 1} / ${mQuestions.size}"
            // A single question is always white; otherwise the card is green when the cached
            // answer is correct and red when it is not.
            if (mIsSingleQuestion) {
                contentView.cv_question_type_container.setCardBackgroundColor(Core.getColor(R.color.White))
            } else if (answerDetailBean.mIsCorrect) {
                contentView.cv_question_type_container.setCardBackgroundColor(Core.getColor(R.color.GreenLite))
            } else {
                contentView.cv_question_type_container.setCardBackgroundColor(Core.getColor(R.color.RedLitePlus))
            }

            if (mIsCategory || mIsSingleQuestion) {
                contentView.iv_answer_sheet.visibility = View.GONE
            } else {
                contentView.iv_answer_sheet.visibility = View.VISIBLE
            }

            contentView.iv_report_error.visibility = View.VISIBLE
        } else if (currentFragment is TestRecordModuleTitleFragment) {
            if (mIsSearch) {
                contentView.fl_question_type_container.visibility = View.GONE
                contentView.iv_collect.visibility = View.GONE
            } else {
                contentView.fl_question_type_container.visibility = View.VISIBLE
                contentView.iv_collect.visibility = View.VISIBLE
            }

            contentView.tv_question_type.text = currentFragment.getModuleName()
            contentView.tv_question_index.text = ""
            contentView.cv_question_type_container.setCardBackgroundColor(Core.getColor(R.color.White))
            contentView.iv_answer_sheet.visibility = View.GONE
            contentView.iv_report_error.visibility = View.GONE
            // Overrides the star visibility set above, so on title pages the star stays hidden
            // even outside search mode.
            contentView.iv_collect.visibility = View.GONE
        } else {
            contentView.fl_question_type_container.visibility = View.GONE
            if (mIsCategory || mIsSingleQuestion) {
                contentView.iv_answer_sheet.visibility = View.GONE
            } else {
                contentView.iv_answer_sheet.visibility = View.VISIBLE
            }
            contentView.iv_report_error.visibility = View.VISIBLE
            contentView.iv_collect.visibility = View.VISIBLE
        }

        // Redraws the star for mQuestions[mCurrentQuestion] on every page type, including title
        // pages.
        showCollectStatus()
    }

    private fun getCurrentFragment(): Fragment {
        return mFragments[mCurrentPage]
    }

    private fun showCollectStatus() {
        if (getCurrentQuestion().isCollect) {
            contentView.iv_collect.setImageResource(R.mipmap.star_checked)
        } else {
            contentView.iv_collect.setImageResource(R.mipmap.star_unchecked)
        }
    }

    private fun getCurrentQuestion(): PaperMainBean.BigQuestionMainListBean.QuestionMainListBean.SmallQuestionMainListBean {
        return mQuestions[mCurrentQuestion]
    }

    /**
     * Matches collections by fkExamV2SmallQuestionMain. Questions missing from the list are reset
     * to not collected, and the nested loops cost questions times collections.
     */
    fun initCollectStatus(collectionList: List<TestCollectStatusBean.CollectionListBean>) {
        for (question in mQuestions) {
            var isCollect = false
            for (collection in collectionList) {
                if (collection.fkExamV2SmallQuestionMain == question.id) {
                    isCollect = true
                    break
                }
            }
            question.isCollect = isCollect
        }
        showPageTitle()
    }

    /**
     * After the toast, only the star image is redrawn; the rest of the header stays as it is.
     */
    fun changeCollectStatus(isCollect: Boolean) {
        if (isCollect) {
            ToastUtils.showToast("添加收藏成功")
        } else {
            ToastUtils.showToast("取消收藏成功")
        }
        // Applies to the question whose star was tapped.
        (mCollectQuestion ?: getCurrentQuestion()).isCollect = isCollect
        showCollectStatus()
    }

    /**
     * Each module gets a title page when isPaper is set. Each basic question then adds either one
     * page per sub-question (no material) or one shared material page for all its sub-questions.
     * pageIndex counts pages and questionIndex counts sub-questions. In error mode, errorIndex
     * counts every sub-question checked, wrong or not, so mErrorIndex is the sub-question's
     * position among all of them.
     */
    private fun initTestPage(isPaper: Boolean): ArrayList<TestAnswerDetailBean> {
        val answerList = ArrayList<TestAnswerDetailBean>()
        val moduleList = mPaper?.examV2BigQuestionMainList
        var pageIndex = 0
        var questionIndex = 0
        var errorIndex = 0
        if (moduleList != null) for (module in moduleList) {
            if (isPaper) {
                //有模块的情况下才添加模块页面
                if (mIsError && mFragments.isNotEmpty() && mFragments.last() is TestRecordModuleTitleFragment) {
                    mFragments.remove(mFragments.last())
                    pageIndex--
                }
                mFragments.add(TestRecordModuleTitleFragment.newInstance(module))
                pageIndex++
            }
            if (mIsCategory) {
                // In category mode the category name replaces every module name, so the header
                // shows the category.
                module.bigMainName = mCategoryName
            }
            // A module without basic questions contributes only its title page.
            val basicQuestionList = module.examV2QuestionMainList ?: continue
            for (basicQuestion in basicQuestionList) {
                val materialList = basicQuestion.examV2QuestionMaterialList
                val subQuestions = basicQuestion.examV2SmallQuestionMainList
                if (materialList.isNullOrEmpty()) {
                    for (subQuestion in subQuestions) {
                        //错题
                        if (mIsError) {
                            if (subQuestionIsError(subQuestion)) {
                                val answerDetailBean = addQuestion(
                                    pageIndex,
                                    questionIndex,
                                    subQuestion,
                                    module,
                                    basicQuestion
                                )
                                answerDetailBean.mErrorIndex = errorIndex
                                answerList.add(answerDetailBean)
                                questionIndex++
                                pageIndex++
                            }
                            errorIndex++
                        } else { //全卷
                            val answerDetailBean = addQuestion(
                                pageIndex,
                                questionIndex,
                                subQuestion,
                                module,
                                basicQuestion
                            )
                            answerList.add(answerDetailBean)
                            questionIndex++
                            pageIndex++
                        }
                    }
                } else {
                    // Only wrong sub-questions are kept, and the basic question's sub-question
                    // list is overwritten with them before its material page is built. The page's
                    // first question index is questionIndex minus their count: 3 before and two
                    // wrong gives 5 after, starting at 3. A block with no wrong sub-questions gets
                    // no page.
                    if (mIsError) {
                        val errorSubQuestionList =
                            ArrayList<PaperMainBean.BigQuestionMainListBean.QuestionMainListBean.SmallQuestionMainListBean>()
                        for (subQuestion in subQuestions) {
                            if (subQuestionIsError(subQuestion)) {
                                val answerDetailBean =
                                    addMaterialQuestion(
                                        questionIndex,
                                        module,
                                        basicQuestion,
                                        subQuestion,
                                        pageIndex
                                    )
                                answerDetailBean.mErrorIndex = errorIndex
                                answerList.add(answerDetailBean)
                                questionIndex++
                                mQuestions.add(subQuestion)
                                errorSubQuestionList.add(subQuestion)
                            }
                            errorIndex++
                        }
                        if (errorSubQuestionList.isNotEmpty()) {
                            basicQuestion.examV2SmallQuestionMainList = errorSubQuestionList
                            mFragments.add(
                                TestRecordMaterialQuestionFragment.newInstance(
                                    mRecordId,
                                    pageIndex,
                                    questionIndex - errorSubQuestionList.size,
                                    basicQuestion,
                                    mIsSingleQuestion
                                )
                            )
                            pageIndex++
                        }
                    } else {
                        // The material page is added before its sub-questions, starting at their
                        // first questionIndex. All of them share one pageIndex, which rises once
                        // after the loop.
                        mFragments.add(
                            TestRecordMaterialQuestionFragment.newInstance(
                                mRecordId,
                                pageIndex,
                                questionIndex,
                                basicQuestion,
                                mIsSingleQuestion
                            )
                        )
                        for (subQuestion in subQuestions) {
                            val answerDetailBean =
                                addMaterialQuestion(
                                    questionIndex,
                                    module,
                                    basicQuestion,
                                    subQuestion,
                                    pageIndex
                                )
                            answerList.add(answerDetailBean)
                            questionIndex++
                            mQuestions.add(subQuestion)
                        }
                        pageIndex++
                    }
                }
            }
        }

        // Drops a trailing title page when the last module added no wrong questions.
        if (isPaper && mIsError && mFragments.isNotEmpty() && mFragments.last() is TestRecordModuleTitleFragment) {
            mFragments.remove(mFragments.last())
            pageIndex--
        }

        // Equals mFragments.size; the page-jump receiver ignores target pages at or beyond this
        // count.
        mPageCount = pageIndex

        return answerList
    }

    /**
     * Types 0, 5 and 6 (subjective, essay and subjective choice in getQuestionTypeName) never
     * count as wrong. For other types, both answers drop commas, backslashes and double quotes,
     * are trimmed and have their characters sorted before comparison. Example: right "B,A" becomes
     * "AB" and user "A,B" becomes "AB", so the answer is not wrong. An empty right answer is never
     * wrong; a null user answer with a non-empty right answer is wrong.
     */
    private fun subQuestionIsError(subQuestion: PaperMainBean.BigQuestionMainListBean.QuestionMainListBean.SmallQuestionMainListBean): Boolean {
        var isError = false

        //判断是否为客观题
        if (
            subQuestion.smallMainType != 0 &&
            subQuestion.smallMainType != 6 &&
            subQuestion.smallMainType != 5
        ) {
            //答案排序
            val sb1 = subQuestion.smallMainRightOption
                .replace(",", "")
                .replace("\\", "")
                .replace("\"", "")
                .trim()
            val sb2 = subQuestion.examV2UserAnswer?.userAnswerContent
                ?.replace(",", "")
                ?.replace("\\", "")
                ?.replace("\"", "")
                ?.trim()

            val sb1Sort = sb1.toCharArray()
            sb1Sort.sort()
            val sb1Result = StringBuilder()
            for (s in sb1Sort) {
                sb1Result.append(s)
            }

            val sb2Sort = sb2?.toCharArray()
            sb2Sort?.sort()
            val sb2Result = StringBuilder()
            if (sb2Sort != null)
                for (s in sb2Sort) {
                    sb2Result.append(s)
                }

            isError =
                sb1Result.isNotEmpty() && sb1Result.toString() != sb2Result.toString()
        }

        return isError
    }

    /**
     * Adds no fragment and no mQuestions entry; the caller builds the shared material page and
     * appends the sub-question, and all of the page's sub-questions get its pageIndex.
     */
    private fun addMaterialQuestion(
        questionIndex: Int,
        module: PaperMainBean.BigQuestionMainListBean,
        basicQuestion: PaperMainBean.BigQuestionMainListBean.QuestionMainListBean,
        subQuestion: PaperMainBean.BigQuestionMainListBean.QuestionMainListBean.SmallQuestionMainListBean,
        pageIndex: Int
    ): TestAnswerDetailBean {
        val answerDetailBean = TestAnswerDetailBean(
            questionIndex,
            mPaperId,
            module.id,
            module.bigQuestionName,
            basicQuestion.id,
            basicQuestion.questionMainName,
            subQuestion.id,
            subQuestion.smallMainRightOption,
            pageIndex,
            subQuestion.smallMainType
        )
        answerDetailBean.setAnswer(subQuestion.examV2UserAnswer?.userAnswerContent)
        checkUserAnswerCorrect(subQuestion, answerDetailBean)

        return answerDetailBean
    }

    /**
     * Adds a page and an mQuestions entry itself, so the caller advances both pageIndex and
     * questionIndex.
     */
    private fun addQuestion(
        pageIndex: Int,
        questionIndex: Int,
        subQuestion: PaperMainBean.BigQuestionMainListBean.QuestionMainListBean.SmallQuestionMainListBean,
        module: PaperMainBean.BigQuestionMainListBean,
        basicQuestion: PaperMainBean.BigQuestionMainListBean.QuestionMainListBean
    ): TestAnswerDetailBean {
        mFragments.add(
            TestRecordQuestionFragment.newInstance(
                mRecordId,
                pageIndex,
                questionIndex,
                subQuestion,
                mIsSingleQuestion
            )
        )
        mQuestions.add(subQuestion)

        val answerDetailBean = TestAnswerDetailBean(
            questionIndex,
            mPaperId,
            module.id,
            module.bigQuestionName,
            basicQuestion.id,
            basicQuestion.questionMainName,
            subQuestion.id,
            subQuestion.smallMainRightOption,
            pageIndex,
            subQuestion.smallMainType
        )
        answerDetailBean.setAnswer(subQuestion.examV2UserAnswer?.userAnswerContent)
        checkUserAnswerCorrect(subQuestion, answerDetailBean)

        return answerDetailBean
    }

    /**
     * Normalises the correct answer the same way subQuestionIsError does, then compares it with
     * getAnswerStr(false). A null or empty right answer is never marked correct, and this flag
     * sets the header's green or red colour.
     */
    private fun checkUserAnswerCorrect(
        subQuestion: PaperMainBean.BigQuestionMainListBean.QuestionMainListBean.SmallQuestionMainListBean,
        answerDetailBean: TestAnswerDetailBean
    ) {
        val rightOption = subQuestion.smallMainRightOption
        val rightOptionStr: StringBuilder = StringBuilder()
        if (rightOption != null) {
            val correctAnswerSort =
                rightOption
                    .replace(",", "")
                    .replace("\\", "")
                    .replace("\"", "")
                    .trim()
                    .toCharArray()
            correctAnswerSort.sort()
            for (s in correctAnswerSort) {
                rightOptionStr.append(s)
            }
        }

        answerDetailBean.setIsCorrect(
            rightOptionStr.isNotEmpty() && rightOptionStr.toString() == answerDetailBean.getAnswerStr(
                false
            ))
    }

    /**
     * Both receivers stay registered from here until onDetach.
     */
    override fun onAttach(activity: Activity) {
        super.onAttach(activity)

        val intentFilter = IntentFilter()
        intentFilter.addAction("INTENT_FILTER_PAGE_JUMP")
        NewAPiUtils.registerReceiverTool(context, mTestPageJumpReceiver, intentFilter)

        val intentFilterSub = IntentFilter()
        intentFilterSub.addAction("INTENT_FILTER_SUB_PAGE_CHANGE")
        NewAPiUtils.registerReceiverTool(context, mTestSubPageJumpReceiver, intentFilterSub)
    }

    /**
     * Although declared below onAttach, these property initialisers run during construction, so
     * the receivers exist before onAttach registers them.
     */
    private val mTestSubPageJumpReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val subPageJumpBean = TestUtils.getSubPageChange(intent)
            if (subPageJumpBean != null) {
                // Only the star image is redrawn here; the header title and counter keep their
                // previous values.
                mCurrentQuestion = subPageJumpBean.mTargetQuestionIndex
                showCollectStatus()
            }
        }
    }

    //页面跳转监听
    private val mTestPageJumpReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val targetPage = TestUtils.getTargetPageBroadcastIntent(intent)
            if (targetPage != null && targetPage.mTargetPageIndex < mPageCount) {
                val page = mFragments[targetPage.mTargetPageIndex]
                contentView.vp_exam_content.currentItem = targetPage.mTargetPageIndex
                // Setting currentItem fires onPageSelected when the page changes. For material
                // pages, the target question is then also passed into the page's inner paging and
                // assigned to mCurrentQuestion, so the target wins.
                if (page is TestRecordMaterialQuestionFragment) {
                    page.jumpQuestionPage(targetPage.mTargetQuestionIndex)
                    mCurrentQuestion = targetPage.mTargetQuestionIndex
                }
            }
        }
    }

    override fun onDetach() {
        activity?.unregisterReceiver(mTestPageJumpReceiver)
        activity?.unregisterReceiver(mTestSubPageJumpReceiver)
        super.onDetach()
    }

    //当详情页面结束的时候清除所有答案
    override fun onDestroy() {
        super.onDestroy()

        // Clears the answers cached in initTestAnswerRecordCache, so they do not outlive this
        // screen.
        TestRecordAnswerListUtils.clearUserAnswerList(mRecordId)

        // Because mCategoryType defaults to collection, this runs in every mode except a category
        // opened with another type, such as TYPE_CATEGORY_ERROR.
        if (mCategoryType == TYPE_CATEGORY_COLLECT) {
            val myCollectionDelegate =
                SupportHelper.findFragment(fragmentManager, MyCollectionDelegate::class.java)
            if (myCollectionDelegate != null) {
                myCollectionDelegate.refresh()
            }
        }
    }

    /**
     * Labels for smallMainType; an unknown type gets an empty label, so the header shows only the
     * module name.
     */
    private fun getQuestionTypeName(type: Int): String = when (type) {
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
