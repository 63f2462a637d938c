/*
 * Builds a bottom drawer that holds one paged view for each sub-question of a material question.
 * The drawer's height can be changed by dragging its title bar. setTestData builds the pages for
 * answering, and a page switches to its explanation layout either at build time, if the answer
 * detail says it was submitted, or later through changeParserView. setParseData builds read-only
 * pages from a stored record instead. Both builders replace mAdapter and mPageCount, which
 * jumpToPage relies on, so jumpToPage is only meaningful after one of them has run. Height changes
 * and page changes are reported through the two listener interfaces, and answer clicks are handed
 * on to the hosting fragment.
 */
package com.cylavia.ui.view.test_bottom_drawer_view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.viewpager.widget.ViewPager

import com.coorchice.library.SuperTextView
import com.lzy.imagepicker.ui.ImagePreviewDelActivity
import com.cylavia.core.app.Core
import com.cylavia.core.richtext.RichText
import com.cylavia.core.ui.CustomAddPicSelectDialog
import com.cylavia.core.ui.CustomAddPicView
import com.cylavia.core.ui.CustomNoScrollRecyclerView
import com.cylavia.core.utils.number.NumberUtils
import com.cylavia.model.PaperMainBean
import com.cylavia.model.TestPageJumpBean
import com.cylavia.practice.R
import com.cylavia.ui.look_parse.TestRecordMaterialQuestionFragment
import com.cylavia.ui.look_parse.adapter.TestLookParserOptionAdapter
import com.cylavia.ui.start_test.TestMaterialQuestionFragment
import com.cylavia.ui.view.TestChoiceOptionView
import com.cylavia.utils.TestAnswerListUtils
import com.cylavia.utils.TestRecordAnswerListUtils
import com.cylavia.utils.TestUtils

import java.util.ArrayList
import java.util.Date

class TestBottomDrawerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * inflate with attachToRoot true returns the root passed in, so this refers to the drawer
     * itself, and the lookups through it search the inflated children.
     */
    private lateinit var mView: View
    /**
     * Holds the same LayoutParams object captured on ACTION_DOWN. Because it is lateinit, a move
     * event reaching touchBottomView before any down event would throw.
     */
    private lateinit var  mLayoutParams: ViewGroup.LayoutParams
    var mAdapter: TestBottomDrawerPageAdapter? = null
    /**
     * Page count of the current adapter, copied when the pages are built, so that jumpToPage can
     * bound-check without asking the adapter.
     */
    private var mPageCount: Int = 0
    private var mOnHeightChangeListener: OnHeightChangeListener? = null
    /**
     * The last raw screen Y seen during a title drag, updated on every move so each step measures
     * only the distance since the previous event.
     */
    private var mTitleStartY = 0f
    private var mOnPageChangeListener: OnPageChangeListener? = null

    init {
        initView()
    }

    private fun initView() {
        // The drawer layout is inflated into this LinearLayout, so the title bar, the pager and
        // the header views below are its direct descendants.
        mView = LayoutInflater.from(getContext()).inflate(R.layout.view_test_bottom_drawer, this, true)

        //底部Title的滑动事件的监听
        mView.findViewById<FrameLayout>(R.id.fl_bottom_drawer_title).setOnTouchListener { v, event ->
            touchBottomView(event)
            // Returning true consumes ACTION_DOWN. Without it the title bar would not receive the
            // following ACTION_MOVE events that resize the drawer.
            true
        }
        mView.findViewById<ViewPager>(R.id.vp_bottom_drawer_content).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            // Reports the selected position together with the adapter's page count, which is 0 if
            // no adapter has been set yet.
            override fun onPageSelected(position: Int) {
                mOnPageChangeListener?.run {
                    onPageChange(position, mAdapter?.count ?: 0)
                }
            }

            override fun onPageScrollStateChanged(state: Int) {

            }

        })
    }

    fun setOnPageChangeListener(listener: OnPageChangeListener) {
        mOnPageChangeListener = listener
    }

    fun setOnHeightChangeListener(listener: OnHeightChangeListener) {
        mOnHeightChangeListener = listener
    }

    /**
     * 拖动标题栏改变抽屉高度
     */
    private fun touchBottomView(event: MotionEvent) {
        // Only down and move are handled. Up and cancel leave the last height in place, so the
        // drawer stays where the finger was released.
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                //按下同时,记录下rawY的坐标
                mLayoutParams = layoutParams
                // rawY is in screen coordinates, so the measurement does not shift as the drawer
                // itself moves under the finger during resizing.
                mTitleStartY = event.rawY
            }
            MotionEvent.ACTION_MOVE -> {
                //移动过程中,不断更新rawY的坐标
                val rawY = event.rawY
                // Dragging upward lowers rawY, which makes y negative and the height larger. For
                // example, going from 800 to 780 gives y = -20, so a height of 600 becomes 620 and
                // diffY is 20.
                val y = rawY - mTitleStartY
                mTitleStartY = rawY
                // The height is taken as a pixel count. If it holds a negative constant such as
                // WRAP_CONTENT, the subtraction starts from that value and the lower clamp below
                // then lifts the result to the minimum.
                mLayoutParams.height = mLayoutParams.height - y.toInt()
                var diffY = -y.toInt()
                // The height is clamped between two dimension resources, and getDimension returns
                // float pixels truncated by toInt. When a clamp applies, diffY becomes 0 so
                // listeners do not move anything at the edge.
                if (mLayoutParams.height <= context.resources.getDimension(R.dimen.x250).toInt()) {
                    mLayoutParams.height = context.resources.getDimension(R.dimen.x250).toInt()
                    diffY = 0
                }
                // Like the lower bound, the upper bound zeroes diffY. Listeners are still called
                // on every move, including clamped ones, and receive the clamped height.
                // Reassigning layoutParams afterwards is what requests a new layout with that
                // height.
                if (mLayoutParams.height >= context.resources.getDimension(R.dimen.y1150).toInt()) {
                    mLayoutParams.height = context.resources.getDimension(R.dimen.y1150).toInt()
                    diffY = 0
                }
                //通知高度变化
                mOnHeightChangeListener?.onHeightChangeListener(mLayoutParams.height, diffY)
                //通过这个方法更改控件高度
                layoutParams = mLayoutParams
            }
        }
    }

    /**
     * Called once per ACTION_MOVE on the title bar with the already clamped height, so an
     * implementation can shift other views by diffHeight in step with the drawer.
     */
    interface OnHeightChangeListener {
        /**
         * @param curHeight
         * @param diffHeight 距离上一次高度的差值，>0代表要向上移动
         */
        fun onHeightChangeListener(curHeight: Int, diffHeight: Int)
    }

    interface OnPageChangeListener {
        fun onPageChange(index: Int, totalSize: Int)
    }

    /**
     * Builds one page per sub-question, in list order, and installs a new adapter, replacing any
     * pages built before. Each page shows either the answering controls or the explanation,
     * depending on the mode and the stored submit flag.
     */
    fun setTestData(paperId: Int, pageIndex: Int, subQuestionStartIndex: Int, subQuestionList: List<PaperMainBean.BigQuestionMainListBean.QuestionMainListBean.SmallQuestionMainListBean>, targetFragment: TestMaterialQuestionFragment, isParserTest: Boolean) {
        val viewList = ArrayList<View>()
        subQuestionList.forEachIndexed { index, question ->
            val view = LayoutInflater.from(getContext()).inflate(R.layout.item_test_bottom_drawer, null)

            // curIndex is the sub-question's position across the whole paper and is the key under
            // which its answers are stored. For example, start 3 and local index 1 give key 4.
            val curIndex = subQuestionStartIndex + index
            val curContent = question.smallMainQuestionContent
            val type = question.smallMainType
            //解析试题
            if (isParserTest) {
                // In explanation mode, each sub-question is checked on its own. Only those whose
                // stored detail has mHasSubmit set open directly in the explanation layout.
                val detail = TestAnswerListUtils.getAnswerDetail(paperId, curIndex)
                if (detail.mHasSubmit) {
                    // refreshContent true makes initParserView render the question text itself,
                    // since no answering layout has drawn it on this fresh page.
                    initParserView(paperId, view, type, curContent, curIndex, question, true)

                } else {
                    //尚未交卷，继续答题
                    view.findViewById<TestChoiceOptionView>(R.id.cov_options).visibility = View.VISIBLE
                    // These visibilities put the page in answering state. initDoView can then hide
                    // the option view again for types 0, 5 and 6.
                    view.findViewById<CustomNoScrollRecyclerView>(R.id.rv_options).visibility = View.GONE
                    view.findViewById<LinearLayout>(R.id.ll_parser_container).visibility = View.GONE

                    val score = question.smallMainScore
                    // Pages built here for explanation mode pass isParserTest true, which stops
                    // single-choice answers from triggering the automatic jump to the next
                    // question.
                    initDoView(paperId, pageIndex, view, type, curContent, targetFragment, curIndex, question, index, subQuestionStartIndex, subQuestionList, isParserTest, score)
                }
            } else {
                //普通答题流程
                view.findViewById<TestChoiceOptionView>(R.id.cov_options).visibility = View.VISIBLE
                view.findViewById<CustomNoScrollRecyclerView>(R.id.rv_options).visibility = View.GONE
                view.findViewById<LinearLayout>(R.id.ll_parser_container).visibility = View.GONE

                val score = question.smallMainScore
                initDoView(paperId, pageIndex, view, type, curContent, targetFragment, curIndex, question, index, subQuestionStartIndex, subQuestionList, isParserTest, score)
            }
            viewList.add(view)
        }
        // The count and the adapter are taken from the same list, which keeps the bounds in
        // jumpToPage consistent with the pager's pages.
        mPageCount = viewList.size
        mAdapter = TestBottomDrawerPageAdapter(viewList)
        mView.findViewById<ViewPager>(R.id.vp_bottom_drawer_content).adapter = mAdapter
    }

    /**
     * 在答题完成之后，改变解析界面内容
     */
    fun changeParserView(paperId: Int, questionIndex: Int, targetFragment: TestMaterialQuestionFragment, itemView: View, questionType: Int, questionContent: String?, subQuestion: PaperMainBean.BigQuestionMainListBean.QuestionMainListBean.SmallQuestionMainListBean) {
        /**
         * 判卷完成之后，本地记录答案详情
         */
        //保存用户的答案列表
        TestAnswerListUtils.putAnswer(paperId, questionIndex, ArrayList(TestAnswerListUtils.getAnswer(paperId, questionIndex)), true)

        // The answer stored just above is a copy of the current answer list, put back with the
        // extra true argument. It must be stored before initParserView runs, because that method
        // reads the answer back for display. The time added next is also read there, as mUsedTime.
        val curTime = Date().time
        // mEnterTime on the fragment is subtracted from the current epoch milliseconds, so the
        // value added is in milliseconds. For example, 12000 later shows as 12 seconds on the
        // explanation page.
        val thisTime = curTime - targetFragment.mEnterTime
        //添加用户本题的做题时间
        TestAnswerListUtils.addAnswerUsedTime(paperId, questionIndex, thisTime)

        //显示正确结果
        initParserView(paperId, itemView, questionType, questionContent, questionIndex, subQuestion, false)
    }

    /**
     * Switches a page to its explanation layout and fills it from the question data and from
     * locally stored answers. It is used both at build time and after submission, and
     * refreshContent is false in the latter case so the question text already on screen is not
     * rendered again.
     */
    private fun initParserView(paperId: Int, itemView: View, questionType: Int, questionContent: String?, questionIndex: Int, subQuestion: PaperMainBean.BigQuestionMainListBean.QuestionMainListBean.SmallQuestionMainListBean, refreshContent: Boolean) {
        itemView.findViewById<TestChoiceOptionView>(R.id.cov_options).visibility = View.GONE
        itemView.findViewById<CustomNoScrollRecyclerView>(R.id.rv_options).visibility = View.VISIBLE
        itemView.findViewById<LinearLayout>(R.id.ll_parser_container).visibility = View.VISIBLE

        // Both lists need a layout manager before an adapter can lay them out. The cast below
        // assumes the default item animator, which extends SimpleItemAnimator.
        itemView.findViewById<CustomNoScrollRecyclerView>(R.id.rv_options).layoutManager = LinearLayoutManager(getContext())
        itemView.findViewById<CustomNoScrollRecyclerView>(R.id.rv_exam_resource).layoutManager = LinearLayoutManager(getContext())
        (itemView.findViewById<CustomNoScrollRecyclerView>(R.id.rv_options).itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        // Turning off nested scrolling lets the list scroll together with its parent instead of
        // handling its own scroll gestures.
        itemView.findViewById<CustomNoScrollRecyclerView>(R.id.rv_options).isNestedScrollingEnabled = false
        itemView.findViewById<CustomNoScrollRecyclerView>(R.id.rv_options).isFocusableInTouchMode = false
        // The option list is made non-focusable in touch mode and then asked for focus, and the
        // resource list gets the same treatment just below.
        itemView.findViewById<CustomNoScrollRecyclerView>(R.id.rv_options).requestFocus()

        (itemView.findViewById<CustomNoScrollRecyclerView>(R.id.rv_exam_resource).itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        itemView.findViewById<CustomNoScrollRecyclerView>(R.id.rv_exam_resource).isNestedScrollingEnabled = false
        itemView.findViewById<CustomNoScrollRecyclerView>(R.id.rv_exam_resource).isFocusableInTouchMode = false
        itemView.findViewById<CustomNoScrollRecyclerView>(R.id.rv_exam_resource).requestFocus()
        //选择题的话显示答案
        if (questionType != 0) {
            // Every type except 0 renders the content here. Only choice types show the answer block; types 5 and 6 hide it.
            itemView.findViewById<LinearLayout>(R.id.ll_parser_answer_container).visibility =
                    if (questionType == 5 || questionType == 6) View.GONE else View.VISIBLE
            // This is true only when called from setTestData. Type 0 skips this block entirely, so
            // its question text is not drawn here.
            if (refreshContent) {
                TestUtils.convertExamRichText(itemView.findViewById(R.id.rt_choice_question_content), questionContent)
            }
        }
        // The statistics block is filled only for types other than 0, 5 and 6. For those three
        // types, the correct answer, timing, difficulty and option list keep whatever the layout
        // already holds.
        if (questionType != 0 && questionType != 5 && questionType != 6) {
            // Commas, backslashes and double quotes are stripped from the stored right option. For
            // example, a value of "A","C" written with quotes and a comma becomes AC.
            itemView.findViewById<TextView>(R.id.tv_correct_answer).text = subQuestion.smallMainRightOption.replace(",", "").replace("\\", "").replace("\"", "")

            //答案
            val detail = TestAnswerListUtils.getAnswerDetail(paperId, questionIndex)
            // mUsedTime is divided by 1000 and truncated, so 65400 ms shows as 65 seconds. The
            // placeholder is shown only when no answer entries exist, even if time was recorded.
            itemView.findViewById<TextView>(R.id.tv_answer_time).text =
                    if (detail.mAnswerList.isNotEmpty()) "${(detail.mUsedTime / 1000).toInt()}秒" else "未答"
            // Shows the common wrong answer, with a placeholder if that field is null or blank.
            itemView.findViewById<TextView>(R.id.tv_common_error_answer).text =
                    if (subQuestion.smallMainEasyWrongItem.isNullOrBlank()) "无"
                    else subQuestion.smallMainEasyWrongItem
            // The difficulty code is turned into display text by TestUtils.
            itemView.findViewById<TextView>(R.id.tv_difficulty).text = TestUtils.getDifficultyByCode(subQuestion.smallMainDifficult)
            //做题次数
            itemView.findViewById<TextView>(R.id.tv_total_answer_time).text = "${if (subQuestion.smallMainNumberOfExercises.isNullOrBlank()) "1" else subQuestion.smallMainNumberOfExercises}次"
            //正确率
            itemView.findViewById<TextView>(R.id.tv_answer_correct_rate).text =
                    if (subQuestion.smallMainCorrectRate.isNullOrBlank()) {
                        "无"
                    } else {
                        // The rate is stored as a fraction string. For example, "0.756" is
                        // multiplied to 75.6 before formatting to two decimals, and a non-numeric
                        // string makes toFloat throw NumberFormatException.
                        NumberUtils.formatDecimal(subQuestion.smallMainCorrectRate.toFloat() * 100, 2) + "%"
                    }
            // The answer entries are joined with no separator, so ["A","C"] becomes "AC", the same
            // shape as the stripped correct answer above.
            var userAnswerStr = ""
            val answerList = TestAnswerListUtils.getAnswer(paperId, questionIndex)
            if (answerList.isNotEmpty()) {
                answerList.forEach {
                    userAnswerStr += it
                }
            }
            // The adapter receives the raw right option and the joined user answer, then takes the
            // question's options as its items.
            val adapter = TestLookParserOptionAdapter(subQuestion.smallMainRightOption, userAnswerStr)
            adapter.setNewData(subQuestion.examV2SmallQuestionOptionList)
            itemView.findViewById<CustomNoScrollRecyclerView>(R.id.rv_options).adapter = adapter
            //用户答案
            itemView.findViewById<TextView>(R.id.tv_user_answer).text = if (userAnswerStr.isBlank()) "未答" else userAnswerStr
        }
        //题目解析
        TestUtils.convertExamRichText(itemView.findViewById(R.id.tv_question_parser), if (subQuestion.smallMainAnalysis.isNullOrBlank()) "无" else subQuestion.smallMainAnalysis, R.color.TextLite)
        //视频解析
        if (subQuestion.smallMainVideoAnalysisAddress.isNullOrBlank()) {
            // The video section is shown only when an address is present.
            itemView.findViewById<LinearLayout>(R.id.ll_parser_video_analyze_container).visibility = View.GONE
        } else {
            itemView.findViewById<LinearLayout>(R.id.ll_parser_video_analyze_container).visibility = View.VISIBLE
            itemView.findViewById<SuperTextView>(R.id.tv_show_video_analyze).setOnClickListener {
            }
        }
        //考点
        var pathName = subQuestion.smallMainExampointPathName?.replace("|null","")
        // "|null" segments are removed before the blank check, so a path made only of such
        // segments counts as empty.
        if (pathName.isNullOrBlank()) {
            itemView.findViewById<RichText>(R.id.tv_exam_point).text = "无"
        } else {
            //去掉开头的考点分隔符
            if (pathName!!.startsWith("|考点,")) {
                // The prefix "|考点," is four characters long, so substring(4) removes exactly that
                // leading separator.
                pathName = pathName.substring(4)
            }
            // Each remaining separator becomes a line break and each comma becomes an arrow. For
            // example, "|考点,A,B|考点,C,D" ends up as "A > B<br>C > D".
            val replace = pathName.replace("|考点,", "<br>").replace(",", " > ")
            TestUtils.convertExamRichText(itemView.findViewById(R.id.tv_exam_point), replace, R.color.ColorMain)
        }

        //解析思路
        val spikeIdea = if (subQuestion.smallMainNewSpikeIdea.isNullOrBlank()) {
            // The newer idea field is preferred, and the older one is used only when the newer one
            // is null or blank.
            subQuestion.smallMainSpikeIdea
        } else {
            subQuestion.smallMainNewSpikeIdea
        }
        // The section is hidden when both idea fields are empty, and it is rendered as rich text
        // otherwise.
        if (spikeIdea.isNullOrBlank()) {
            itemView.findViewById<LinearLayout>(R.id.ll_solution_idea_container).visibility = View.GONE
        } else {
            itemView.findViewById<LinearLayout>(R.id.ll_solution_idea_container).visibility = View.VISIBLE
            TestUtils.convertExamRichText(itemView.findViewById(R.id.tv_solution_idea), spikeIdea, R.color.TextLite)
        }
        //论证
        if (subQuestion.smallMainDisputeStatement.isNullOrBlank()) {
            // The argument text is set as plain text and is not passed through the rich-text
            // converter.
            itemView.findViewById<LinearLayout>(R.id.ll_argument_container).visibility = View.GONE
        } else {
            itemView.findViewById<LinearLayout>(R.id.ll_argument_container).visibility = View.VISIBLE
            itemView.findViewById<TextView>(R.id.tv_argument).text = subQuestion.smallMainDisputeStatement
        }
    }

    /**
     * Configures a page for answering according to the question type. Types 0 and 5 get an image
     * picker, type 6 gets a score chooser, and every other type gets the choice option view. Each
     * branch restores what was stored earlier for curIndex, so rebuilding the pages keeps the
     * user's progress.
     */
    private fun initDoView(paperId: Int, pageIndex: Int, itemView: View, questionType: Int, questionContent: String, targetFragment: TestMaterialQuestionFragment, curIndex: Int,
                           question: PaperMainBean.BigQuestionMainListBean.QuestionMainListBean.SmallQuestionMainListBean, index: Int, subQuestionStartIndex: Int,
                           subQuestionList: List<PaperMainBean.BigQuestionMainListBean.QuestionMainListBean.SmallQuestionMainListBean>, isParserTest: Boolean, score: String) {
        // Each branch sets the same three container visibilities, so exactly one input area is
        // visible per page.
        when (questionType) {
            // For type 0, the answer is one or more images, and the add, preview and delete
            // actions are routed to the hosting fragment.
            0 -> {
                itemView.findViewById<TestChoiceOptionView>(R.id.cov_options).visibility = View.GONE
                itemView.findViewById<LinearLayout>(R.id.ll_images_container).visibility = View.VISIBLE
                itemView.findViewById<LinearLayout>(R.id.lin_gufen).visibility = View.GONE
                TestUtils.convertExamRichText(itemView.findViewById(R.id.rt_choice_question_content), questionContent)

                // isAdd separates a tap on the add tile from a tap on an existing image.
                itemView.findViewById<CustomAddPicView>(R.id.apv_images).setOnImageClickListener { pos, isAdd, imageItem, imageItemList ->
                    if (isAdd) {
                        // The dialog only forwards the chosen source to the fragment together with
                        // this page's picker view, so that the result can be added to the correct
                        // page.
                        val dialog = CustomAddPicSelectDialog(this@TestBottomDrawerView.context)
                        dialog.setOnPicSelectClickListener(object : CustomAddPicSelectDialog.OnPicSelectClickListener {
                            override fun onTakePhotoClick() {
                                targetFragment.onBottomDrawerTakePhotoClick(itemView.findViewById<CustomAddPicView>(R.id.apv_images))
                            }

                            override fun onViewAlbumClick() {
                                targetFragment.onBottomDrawerViewAlbumClick(itemView.findViewById<CustomAddPicView>(R.id.apv_images));
                            }

                            override fun onCancelClick() {
                                dialog.dismiss()
                            }
                        })
                        dialog.show()
                    } else {
                        // Tapping an existing image opens the preview screen from the fragment.
                        // The two trailing true arguments are the library's own flags.
                        ImagePreviewDelActivity.startAction(targetFragment as Fragment?, imageItemList, pos, true, true)
                    }

                }
                // Deletions are reported to the fragment with the position, the item and the
                // current list, so the stored answer can be updated there.
                itemView.findViewById<CustomAddPicView>(R.id.apv_images).setOnImageDelClickListener { position, imageItem, imageItemList ->
                    targetFragment.onBottomDrawerDelPhotoClick(position, imageItem, imageItemList)
                }
                // Previously selected images stored for this question are put back into the
                // picker.
                val detail = TestAnswerListUtils.getAnswerDetail(paperId, curIndex)
                if (detail.mSelImageList.isNotEmpty()) {
                    itemView.findViewById<CustomAddPicView>(R.id.apv_images).setSelImages(detail.mSelImageList)
                }
            }
            // Type 5 goes through the same steps as type 0, with the same views and fragment
            // callbacks.
            5 -> {
                itemView.findViewById<TestChoiceOptionView>(R.id.cov_options).visibility = View.GONE
                itemView.findViewById<LinearLayout>(R.id.ll_images_container).visibility = View.VISIBLE
                itemView.findViewById<LinearLayout>(R.id.lin_gufen).visibility = View.GONE
                TestUtils.convertExamRichText(itemView.findViewById(R.id.rt_choice_question_content), questionContent)

                itemView.findViewById<CustomAddPicView>(R.id.apv_images).setOnImageClickListener { pos, isAdd, imageItem, imageItemList ->
                    if (isAdd) {
                        val dialog = CustomAddPicSelectDialog(this@TestBottomDrawerView.context)
                        dialog.setOnPicSelectClickListener(object : CustomAddPicSelectDialog.OnPicSelectClickListener {
                            override fun onTakePhotoClick() {
                                targetFragment.onBottomDrawerTakePhotoClick(itemView.findViewById<CustomAddPicView>(R.id.apv_images))
                            }

                            override fun onViewAlbumClick() {
                                targetFragment.onBottomDrawerViewAlbumClick(itemView.findViewById<CustomAddPicView>(R.id.apv_images));
                            }

                            override fun onCancelClick() {
                                dialog.dismiss()
                            }
                        })
                        dialog.show()
                    } else {
                        ImagePreviewDelActivity.startAction(targetFragment as Fragment?, imageItemList, pos, true, true)
                    }

                }
                itemView.findViewById<CustomAddPicView>(R.id.apv_images).setOnImageDelClickListener { position, imageItem, imageItemList ->
                    targetFragment.onBottomDrawerDelPhotoClick(position, imageItem, imageItemList)
                }
                val detail = TestAnswerListUtils.getAnswerDetail(paperId, curIndex)
                if (detail.mSelImageList.isNotEmpty()) {
                    itemView.findViewById<CustomAddPicView>(R.id.apv_images).setSelImages(detail.mSelImageList)
                }
            }
            // For type 6, the image area is hidden and the score row is shown.
            6 -> {
                itemView.findViewById<TestChoiceOptionView>(R.id.cov_options).visibility = View.GONE
                itemView.findViewById<LinearLayout>(R.id.ll_images_container).visibility = View.GONE
                itemView.findViewById<LinearLayout>(R.id.lin_gufen).visibility = View.VISIBLE
                TestUtils.convertExamRichText(itemView.findViewById(R.id.rt_choice_question_content), questionContent)
                // The fragment receives the clicked row, the text view to write into and this
                // question's full score.
                itemView.findViewById<RelativeLayout>(R.id.rela_gufen).setOnClickListener {
                    targetFragment.onBottomDrawerChooseScoreClick(it, itemView.findViewById<TextView>(R.id.tv_user_score), score)
                }
                // The stored answer entries are joined with no separator and shown as the current
                // score, or as empty text when nothing is stored.
                var userAnswerStr = ""
                val answerList = TestAnswerListUtils.getAnswer(paperId, curIndex)
                if (answerList.isNotEmpty()) {
                    answerList.forEach {
                        userAnswerStr += it
                    }
                }
                itemView.findViewById<TextView>(R.id.tv_user_score).text = userAnswerStr
            }
            else -> {
                // This branch covers all remaining types. Only types 1 to 4 call setData, so any
                // other type here gets a visible option view without option data.
                itemView.findViewById<TestChoiceOptionView>(R.id.cov_options).visibility = View.VISIBLE
                itemView.findViewById<LinearLayout>(R.id.ll_images_container).visibility = View.GONE
                itemView.findViewById<LinearLayout>(R.id.lin_gufen).visibility = View.GONE
                TestUtils.convertExamRichText(itemView.findViewById(R.id.rt_choice_question_content), questionContent)
                // Types 1 and 3 pass true and types 2 and 4 pass false as the first argument to
                // setData, along with the same option list.
                when (questionType) {
                    1 -> itemView.findViewById<TestChoiceOptionView>(R.id.cov_options).setData(true, question.examV2SmallQuestionOptionList)
                    2 -> itemView.findViewById<TestChoiceOptionView>(R.id.cov_options).setData(false, question.examV2SmallQuestionOptionList)
                    3 -> itemView.findViewById<TestChoiceOptionView>(R.id.cov_options).setData(true, question.examV2SmallQuestionOptionList)
                    4 -> itemView.findViewById<TestChoiceOptionView>(R.id.cov_options).setData(false, question.examV2SmallQuestionOptionList)
                }
                // Every change in the selection replaces the stored answer for this question with
                // the full current selection, not with a difference.
                itemView.findViewById<TestChoiceOptionView>(R.id.cov_options).setOnCheckChangeListener(object : TestChoiceOptionView.OnCheckChangeListener {
                    override fun onCheckChange(selectedOption: ArrayList<PaperMainBean.BigQuestionMainListBean.QuestionMainListBean.SmallQuestionMainListBean.SmallQuestionOptionListBean>) {
                        val answers = ArrayList<String>()
                        selectedOption.forEach {
                            answers.add(it.smallOptionName)
                        }
                        // Sorting makes the stored answer independent of click order. For example,
                        // choosing C and then A stores ["A","C"].
                        answers.sort()
                        // subQuestionStartIndex + index equals curIndex, so answers are saved
                        // under the same key they are restored from below.
                        TestAnswerListUtils.putAnswer(paperId, subQuestionStartIndex + index, answers)
                        //单选时选中后自动跳到下一题，最后一小题跳到下一页
                        if (itemView.findViewById<TestChoiceOptionView>(R.id.cov_options).getIsOptionSingle() && !isParserTest) {
                            // Only the last sub-question moves to the next page. For example, with
                            // 3 sub-questions, local index 2 jumps to pageIndex + 1, while index 0
                            // or 1 stays on pageIndex with the next global index.
                            val jumpPageIndex = if (index == subQuestionList.size - 1) pageIndex + 1 else pageIndex
                            // The jump is sent as a broadcast through TestUtils rather than by
                            // changing the pager directly, so a receiver elsewhere performs it.
                            TestUtils.jumpToPageBroadcast(this@TestBottomDrawerView.context, TestPageJumpBean(-1, curIndex + 1, jumpPageIndex))
                        }
                    }
                })
                // A stored selection is applied after the listener is set.
                val answerList = TestAnswerListUtils.getAnswer(paperId, curIndex)
                if (answerList.isNotEmpty()) {
                    itemView.findViewById<TestChoiceOptionView>(R.id.cov_options).setCheck(answerList)
                }
            }
        }
    }

    /**
     * 设置解析界面的数据
     */
    fun setParseData(recordId: Int, pageIndex: Int, subQuestionStartIndex: Int, subQuestionList: List<PaperMainBean.BigQuestionMainListBean.QuestionMainListBean.SmallQuestionMainListBean>, isSingleQuestion: Boolean, targetFragment: TestRecordMaterialQuestionFragment) {
        // Builds read-only explanation pages from a stored record, keyed by recordId, and replaces
        // the current adapter. isSingleQuestion switches choice questions to a shorter summary
        // block.
        val viewList = java.util.ArrayList<View>()
        subQuestionList.forEachIndexed { index, question ->
            val view = LayoutInflater.from(getContext()).inflate(R.layout.item_parse_bottom_drawer, null)

            // Both record lists get the same layout manager and animator set-up as in
            // initParserView, but focus is changed only on the option list.
            view.findViewById<CustomNoScrollRecyclerView>(R.id.rv_record_options).layoutManager = LinearLayoutManager(getContext())
            view.findViewById<CustomNoScrollRecyclerView>(R.id.rv_record_exam_resource).layoutManager = LinearLayoutManager(getContext())
            (view.findViewById<CustomNoScrollRecyclerView>(R.id.rv_record_options).itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
            view.findViewById<CustomNoScrollRecyclerView>(R.id.rv_record_options).isNestedScrollingEnabled = false
            view.findViewById<CustomNoScrollRecyclerView>(R.id.rv_record_options).isFocusableInTouchMode = false
            view.findViewById<CustomNoScrollRecyclerView>(R.id.rv_record_options).requestFocus()

            (view.findViewById<CustomNoScrollRecyclerView>(R.id.rv_record_exam_resource).itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
            view.findViewById<CustomNoScrollRecyclerView>(R.id.rv_record_exam_resource).isNestedScrollingEnabled = false



            // curIndex is the global index used to look up this sub-question's answer under
            // recordId.
            val curIndex = subQuestionStartIndex + index
            val curContent = question.smallMainQuestionContent
            val type = question.smallMainType
            // Types 0 and 5 show the uploaded images, type 6 shows a score, and every other type
            // is treated as a choice question.
            when (type) {
                //多媒体上传
                0, 5 -> {
                    view.findViewById<LinearLayout>(R.id.ll_user_subjective_answer_container).visibility = View.VISIBLE
                    view.findViewById<LinearLayout>(R.id.ll_user_answer_container).visibility = View.GONE
                    view.findViewById<LinearLayout>(R.id.ll_user_answer_gufen).visibility = View.GONE
                    TestUtils.convertExamRichText(view.findViewById(R.id.rt_record_choice_question_content), curContent)

                    //上传图片
                    val images = ArrayList<String>()
                    // The stored content is split on commas and empty pieces are skipped. For
                    // example, "a.jpg,,b.jpg" gives two images, and an empty or null content gives
                    // none.
                    question.examV2UserAnswer?.userAnswerContent?.split(",")?.forEach {
                        if (it.isNotEmpty()) images.add(it)
                    }
                    // With no images, a text message replaces the picker. Otherwise the picker
                    // shows the URLs and opens a preview that returns no result.
                    if (images.isEmpty()) {
                        view.findViewById<TextView>(R.id.tv_no_pic).visibility = View.VISIBLE
                        view.findViewById<CustomAddPicView>(R.id.apv_record_images).visibility = View.GONE
                    } else {
                        view.findViewById<TextView>(R.id.tv_no_pic).visibility = View.GONE
                        view.findViewById<CustomAddPicView>(R.id.apv_record_images).visibility = View.VISIBLE
                        view.findViewById<CustomAddPicView>(R.id.apv_record_images).setSelImageUrls(images)
                        view.findViewById<CustomAddPicView>(R.id.apv_record_images).setOnImageClickListener { pos, isAdd, imageItem, imageItemList ->
                            ImagePreviewDelActivity.startActionWithoutResult(this@TestBottomDrawerView.context, imageItemList, pos, false)
                        }
                    }
                    //老师点评
                    if (question.subjectiveQuestionCorrection != null) {
                        // The teacher comment button appears only when a correction object exists,
                        // and its click hands the answer content, the given score, the full score
                        // and the opinion to the fragment.
                        view.findViewById<TextView>(R.id.tv_teacher_correct).visibility = View.VISIBLE
                        view.findViewById<TextView>(R.id.tv_teacher_correct).setOnClickListener {
                            // The nullable fields are read when the button is clicked, not when
                            // the page is built.
                            targetFragment.onViewTeacherCorrectClick(question.examV2UserAnswer?.userAnswerContent, question.subjectiveQuestionCorrection?.score, question.smallMainScore, question.subjectiveQuestionCorrection?.opinion)
                        }
                    } else {
                        view.findViewById<TextView>(R.id.tv_teacher_correct).visibility = View.GONE
                    }
                }
                //估分题
                6 -> {
                    // For type 6, only the score row stays visible out of the three answer areas.
                    TestUtils.convertExamRichText(view.findViewById(R.id.rt_record_choice_question_content), curContent)
                    view.findViewById<LinearLayout>(R.id.ll_user_answer_gufen).visibility = View.VISIBLE
                    view.findViewById<LinearLayout>(R.id.ll_user_subjective_answer_container).visibility = View.GONE
                    view.findViewById<LinearLayout>(R.id.ll_user_answer_container).visibility = View.GONE

                    // A score is shown when it is non-empty and isTrue is not the string "false".
                    // A null isTrue therefore still shows the score.
                    if (!TextUtils.isEmpty(question.examV2UserAnswer?.userAnswerScore) &&
                            question.examV2UserAnswer?.isTrue != "false")
                        view.findViewById<TextView>(R.id.tv_correct_score).text = question.examV2UserAnswer?.userAnswerScore
                    else
                        view.findViewById<TextView>(R.id.tv_correct_score).text = "未估分"
                }
                //选择题
                else -> {
                    // The correct answer, the exercise count and the rate are derived the same way
                    // as in initParserView, and are shared by both summary layouts.
                    TestUtils.convertExamRichText(view.findViewById(R.id.rt_record_choice_question_content), curContent)
                    view.findViewById<LinearLayout>(R.id.ll_user_subjective_answer_container).visibility = View.GONE
                    // The same stripping as on the answering side turns a quoted, comma-separated
                    // right option into letters like AC.
                    val correctAnswer = question.smallMainRightOption.replace(",", "").replace("\\", "").replace("\"", "")
                    val answerTimes = "${if (question.smallMainNumberOfExercises.isNullOrBlank()) "1" else question.smallMainNumberOfExercises}次"
                    // A missing rate shows a placeholder, and a present one is multiplied by 100
                    // and formatted to two decimals.
                    val correctRate = if (question.smallMainCorrectRate.isNullOrBlank()) {
                        "无"
                    } else {
                        NumberUtils.formatDecimal(question.smallMainCorrectRate.toFloat() * 100, 2) + "%"
                    }
                    // In single-question mode, the compact block shows only the answer, the count
                    // and the rate, and the full statistics block is hidden.
                    if (isSingleQuestion) {
                        view.findViewById<LinearLayout>(R.id.ll_user_answer_container_single).visibility = View.VISIBLE
                        view.findViewById<LinearLayout>(R.id.ll_user_answer_container).visibility = View.GONE
                        view.findViewById<TextView>(R.id.tv_correct_answer_single).text = correctAnswer
                        view.findViewById<TextView>(R.id.tv_total_answer_time_single).text = answerTimes
                        view.findViewById<TextView>(R.id.tv_answer_correct_rate_single).text = correctRate
                    } else {
                        view.findViewById<LinearLayout>(R.id.ll_user_answer_container_single).visibility = View.GONE
                        view.findViewById<LinearLayout>(R.id.ll_user_answer_container).visibility = View.VISIBLE
                        // The answer time shown next comes from the record and is already in
                        // seconds, unlike the millisecond value divided in initParserView. A
                        // record with no user answer shows the unanswered text.
                        view.findViewById<TextView>(R.id.tv_record_correct_answer).text = correctAnswer
                        //答案
                        view.findViewById<TextView>(R.id.tv_record_answer_time).text =
                                if (question.examV2UserAnswer != null) "${question.examV2UserAnswer!!.userAnswerAnswerTime}秒" else "未答"
                        // A blank common wrong answer falls back to the placeholder, and the
                        // difficulty code is converted by TestUtils.
                        view.findViewById<TextView>(R.id.tv_record_common_error_answer).text =
                                if (question.smallMainEasyWrongItem.isNullOrBlank()) "无"
                                else question.smallMainEasyWrongItem
                        view.findViewById<TextView>(R.id.tv_record_difficulty).text = TestUtils.getDifficultyByCode(question.smallMainDifficult)
                        //做题次数
                        view.findViewById<TextView>(R.id.tv_record_total_answer_time).text = answerTimes
                        //正确率
                        view.findViewById<TextView>(R.id.tv_record_answer_correct_rate).text = correctRate
                    }

                    var userAnswerStr = ""
                    // The answer comes from the record store, keyed by recordId, not from the
                    // paper's local answers, and its entries are joined with no separator.
                    val answerList = TestRecordAnswerListUtils.getAnswer(recordId, curIndex)
                    if (answerList.isNotEmpty()) {
                        answerList.forEach {
                            userAnswerStr += it
                        }
                    }

                    // The option adapter compares the raw right option with the joined user
                    // answer, just as on the answering side.
                    val adapter = TestLookParserOptionAdapter(question.smallMainRightOption, userAnswerStr)
                    adapter.setNewData(question.examV2SmallQuestionOptionList)
                    view.findViewById<CustomNoScrollRecyclerView>(R.id.rv_record_options).adapter = adapter
                    //用户答案
                    view.findViewById<TextView>(R.id.tv_record_user_answer).text = if (userAnswerStr.isBlank()) "未答" else userAnswerStr
                }
            }

            //题目解析
            TestUtils.convertExamRichText(view.findViewById(R.id.tv_record_question_parser), if (question.smallMainAnalysis.isNullOrBlank()) "无" else question.smallMainAnalysis, R.color.TextLite)
            //视频解析
            if (question.smallMainVideoAnalysisAddress.isNullOrBlank()) {
                // The video section stays hidden when no address is set.
                view.findViewById<LinearLayout>(R.id.ll_video_analyze_container).visibility = View.GONE
            } else {
                view.findViewById<LinearLayout>(R.id.ll_video_analyze_container).visibility = View.VISIBLE
                view.findViewById<SuperTextView>(R.id.tv_record_show_video_analyze).setOnClickListener {
                }
            }
            //考点
            var pathName = question.smallMainExampointPathName?.replace("|null","")
            // The exam point path goes through the same removal of "|null", the prefix strip and
            // the separator replacement as in initParserView.
            if (pathName.isNullOrBlank()) {
                view.findViewById<RichText>(R.id.tv_record_exam_point).text = "无"
            } else {
                //去掉开头的考点分隔符
                if (pathName!!.startsWith("|考点,")) {
                    // This removes the four-character leading separator.
                    pathName = pathName.substring(4)
                }
                // Separators become line breaks and commas become arrows before rich-text
                // rendering.
                val replace = pathName.replace("|考点,", "<br>").replace(",", " > ")
                TestUtils.convertExamRichText(view.findViewById(R.id.tv_record_exam_point), replace, R.color.ColorMain)
            }

            //解析思路
            if (question.smallMainSpikeIdea.isNullOrBlank()) {
                // Only the older idea field is used here, and it is set as plain text.
                view.findViewById<LinearLayout>(R.id.ll_record_solution_idea_container).visibility = View.GONE
            } else {
                view.findViewById<LinearLayout>(R.id.ll_record_solution_idea_container).visibility = View.VISIBLE
                view.findViewById<TextView>(R.id.tv_record_solution_idea).text = question.smallMainSpikeIdea
            }
            //拓展
            if (question.smallMainExtendedContent.isNullOrBlank()) {
                // The extended content section appears only when there is content, and it is
                // rendered as rich text.
                view.findViewById<LinearLayout>(R.id.ll_record_extend_container).visibility = View.GONE
            } else {
                view.findViewById<LinearLayout>(R.id.ll_record_extend_container).visibility = View.VISIBLE
                TestUtils.convertExamRichText(view.findViewById(R.id.tv_extend), question.smallMainExtendedContent, R.color.TextLite)
            }
            //论证
            if (question.smallMainDisputeStatement.isNullOrBlank()) {
                // The argument section is hidden when the statement is blank and shown as plain
                // text otherwise.
                view.findViewById<LinearLayout>(R.id.ll_record_argument_container).visibility = View.GONE
            } else {
                view.findViewById<LinearLayout>(R.id.ll_record_argument_container).visibility = View.VISIBLE
                view.findViewById<TextView>(R.id.tv_record_argument).text = question.smallMainDisputeStatement
            }
            viewList.add(view)
        }
        // Replacing the adapter discards any pages from an earlier setTestData or setParseData
        // call.
        mPageCount = viewList.size
        mAdapter = TestBottomDrawerPageAdapter(viewList)
        mView.findViewById<ViewPager>(R.id.vp_bottom_drawer_content).adapter = mAdapter
    }

    fun jumpToPage(pageIndex: Int) {
        // Out-of-range indexes, or calls made before any pages exist, are ignored without any
        // effect.
        if (mAdapter == null || pageIndex < 0 || pageIndex >= mPageCount) return
        mView.findViewById<ViewPager>(R.id.vp_bottom_drawer_content).currentItem = pageIndex
    }

    /**
     * Shows the position as "curIndex / totalIndex", for example "2 / 5", together with the type
     * title.
     */
    fun setBottomDrawerTitle(title: String, curIndex: Int, totalIndex: Int) {
        mView.findViewById<TextView>(R.id.tv_question_index).text = "$curIndex / $totalIndex"
        mView.findViewById<TextView>(R.id.tv_question_type).text = title
    }

    /**
     * @param isCorrect 小题是否正确
     */
    fun setBottomDrawerTitle(title: String, curIndex: Int, totalIndex: Int, isCorrect: Boolean, isSubjective: Boolean, isSingleQuestion: Boolean = false) {
        // Besides the title, this overload colours the header according to the question's state.
        mView.findViewById<TextView>(R.id.tv_question_index).text = "$curIndex / $totalIndex"
        mView.findViewById<TextView>(R.id.tv_question_type).text = title
        // Subjective or single-question mode uses a light green style whatever isCorrect says.
        if (isSubjective || isSingleQuestion) {
            mView.findViewById<SuperTextView>(R.id.tv_bottom_drawer_head).setSolid(Core.getColor(R.color.GreenLitePlus));
            mView.findViewById<SuperTextView>(R.id.tv_bottom_drawer_head).setStrokeColor(Core.getColor(R.color.GreenLite));
        } else {
            // Objective questions get green for a correct answer and red otherwise, with the
            // stroke one shade stronger than the fill.
            if (isCorrect) {
                mView.findViewById<SuperTextView>(R.id.tv_bottom_drawer_head).setSolid(Core.getColor(R.color.GreenLite));
                mView.findViewById<SuperTextView>(R.id.tv_bottom_drawer_head).setStrokeColor(Core.getColor(R.color.Green));
            } else {
                mView.findViewById<SuperTextView>(R.id.tv_bottom_drawer_head).setSolid(Core.getColor(R.color.RedLitePlus));
                mView.findViewById<SuperTextView>(R.id.tv_bottom_drawer_head).setStrokeColor(Core.getColor(R.color.RedLite));
            }
        }
    }
}
