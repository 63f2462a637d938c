/*
 * Renders one answered question from a test record: the question content, the user's answer, the
 * reference answer, statistics and the analysis sections. newInstance packs the record id,
 * indices, the serialized question and a single flag into the arguments bundle. onViewCreated then
 * runs initView, which configures both option lists, and initData, which reads those arguments and
 * fills the layout. initData branches on smallMainType into an image-answer layout (0 and 5), a
 * score layout (6) or an option layout. The option layout ends in resumePreCheck, which attaches
 * the adapter built from the stored user answer.
 */
package com.cylavia.ui.look_parse

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import com.coorchice.library.SuperTextView
import com.lzy.imagepicker.ui.ImagePreviewDelActivity
import com.cylavia.core.richtext.RichText
import com.cylavia.core.ui.CustomAddPicView
import com.cylavia.core.ui.CustomNoScrollRecyclerView
import com.cylavia.core.utils.number.NumberUtils
import com.cylavia.model.PaperMainBean
import com.cylavia.practice.R
import com.cylavia.ui.look_parse.adapter.TestLookParserOptionAdapter
import com.cylavia.utils.TestRecordAnswerListUtils
import com.cylavia.utils.TestUtils

class TestRecordQuestionFragment : Fragment() {
    /**
     * Record id passed to TestRecordAnswerListUtils.getAnswer with mQuestionIndex to look up the
     * options the user picked.
     */
    private var mRecordId: Int = 0

    private var mPageIndex: Int = 0

    /**
     * Index of this question in the record; set from arguments in initData and read back through
     * getQuestionIndex.
     */
    private var mQuestionIndex: Int = 0

    /**
     * The deserialized question; stays null when the arguments carry none, and initData then
     * returns before any rendering.
     */
    private var mQuestion: PaperMainBean.BigQuestionMainListBean.QuestionMainListBean.SmallQuestionMainListBean? = null

    /**
     * Chooses between the two option-answer containers in the default branch of initData.
     */
    private var mIsSingle: Boolean = false


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_test_record_question, container, false)
    }

    /**
     * initView must run before initData, because resumePreCheck sets an adapter on rv_options,
     * which relies on the layout manager initView assigns.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initData()
    }

    /**
     * Both lists get a vertical LinearLayoutManager and have change animations and nested
     * scrolling turned off. requestFocus is called with touch focus disabled.
     */
    private fun initView() {
        view!!.findViewById<CustomNoScrollRecyclerView>(R.id.rv_options)
            .layoutManager = LinearLayoutManager(this@TestRecordQuestionFragment.context)
        view!!.findViewById<CustomNoScrollRecyclerView>(R.id.rv_exam_resource)
            .layoutManager = LinearLayoutManager(this@TestRecordQuestionFragment.context)

        (view!!.findViewById<CustomNoScrollRecyclerView>(
            R.id.rv_options
        )
            .itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        view!!.findViewById<CustomNoScrollRecyclerView>(R.id.rv_options)
            .isNestedScrollingEnabled = false
        view!!.findViewById<CustomNoScrollRecyclerView>(R.id.rv_options)
            .isFocusableInTouchMode = false
        view!!.findViewById<CustomNoScrollRecyclerView>(R.id.rv_options).requestFocus()

        (view!!.findViewById<CustomNoScrollRecyclerView>(
            R.id.rv_exam_resource)
            .itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        view!!.findViewById<CustomNoScrollRecyclerView>(R.id.rv_exam_resource)
            .isNestedScrollingEnabled = false
        view!!.findViewById<CustomNoScrollRecyclerView>(R.id.rv_exam_resource)
            .isFocusableInTouchMode = false
        view!!.findViewById<CustomNoScrollRecyclerView>(R.id.rv_exam_resource).requestFocus()

    }

    private fun initData() {
        // The ?: defaults only matter when arguments is null; getInt and getBoolean already return
        // 0 or false for missing keys.
        mIsSingle = arguments?.getBoolean(KEY_IS_SINGLE)?:false
        mRecordId = arguments?.getInt(KEY_RECORD_ID)?:0
        mPageIndex = arguments?.getInt(KEY_PAGE_INDEX)?:0
        mQuestionIndex = arguments?.getInt(KEY_QUESTION_INDEX)?:0
        // A missing question makes the cast yield null, and ?: return then leaves every view in
        // its layout default.
        mQuestion =
            arguments?.getSerializable(KEY_QUESTION) as PaperMainBean.BigQuestionMainListBean.QuestionMainListBean.SmallQuestionMainListBean? ?: return

        // The question body is rendered by the same convertExamRichText call in all three branches
        // below.
        val questionContent = mQuestion!!.smallMainQuestionContent
        when (mQuestion!!.smallMainType) {
            // Types 0 and 5 show the subjective container with the user's answer as images and
            // hide the option and score containers.
            0, 5 -> {
                view!!.findViewById<LinearLayout>(R.id.ll_user_subjective_answer_container)
                    .visibility = View.VISIBLE
                view!!.findViewById<LinearLayout>(R.id.ll_user_answer_container).visibility =
                    View.GONE
                view!!.findViewById<LinearLayout>(R.id.ll_user_answer_gufen).visibility =
                    View.GONE
                //试题内容
                TestUtils.convertExamRichText(
                    view!!.findViewById<RichText>(
                        R.id.rt_choice_question_content
                    ), questionContent
                )

                // The user's answer is a comma-separated list of image urls
                val imgs = ArrayList<String>()
                // takeIf drops an empty string first, because "".split(",") would give a single
                // empty entry and show one blank image. For example, "a.jpg,b.jpg" yields two
                // urls.
                val answers = mQuestion!!.examV2UserAnswer?.userAnswerContent?.takeIf { it.isNotEmpty() }?.split(",")
                answers?.let { imgs.addAll(it) }
                if (imgs.isEmpty()) {
                    view!!.findViewById<TextView>(R.id.tv_no_pic).visibility = View.VISIBLE
                    view!!.findViewById<CustomAddPicView>(R.id.apv_images).visibility = View.GONE
                } else {
                    view!!.findViewById<TextView>(R.id.tv_no_pic).visibility = View.GONE
                    view!!.findViewById<CustomAddPicView>(R.id.apv_images).visibility =
                        View.VISIBLE
                    view!!.findViewById<CustomAddPicView>(R.id.apv_images).setSelImageUrls(imgs)
                    // Tapping an image opens ImagePreviewDelActivity at the tapped position over
                    // the full image list, with false as its last argument.
                    view!!.findViewById<CustomAddPicView>(R.id.apv_images).setOnImageClickListener { position, _, _, images ->
                        ImagePreviewDelActivity.startActionWithoutResult(
                            context,
                            images,
                            position,
                            false
                        )
                    }
                }
            }
            // Type 6 shows only the score container and fills tv_correct_score from the stored
            // answer score.
            6 -> {
                view!!.findViewById<LinearLayout>(R.id.ll_user_subjective_answer_container)
                    .visibility = View.GONE
                view!!.findViewById<LinearLayout>(R.id.ll_user_answer_container).visibility =
                    View.GONE
                view!!.findViewById<LinearLayout>(R.id.ll_user_answer_gufen).visibility =
                    View.VISIBLE
                view!!.findViewById<TextView>(R.id.tv_correct_score).visibility = View.VISIBLE
                TestUtils.convertExamRichText(
                    view!!.findViewById<RichText>(
                        R.id.rt_choice_question_content
                    ), questionContent
                )
                // A null answer or a null or empty score shows "未估分".
                if (mQuestion!!.examV2UserAnswer?.userAnswerScore.isNullOrEmpty()) {
                    view!!.findViewById<TextView>(R.id.tv_correct_score).text = "未估分"
                } else {
                    // A score is shown whenever isTrue is anything but the string "false",
                    // including null. Only an explicit "false" falls back to "未估分".
                    if (mQuestion!!.examV2UserAnswer?.isTrue != "false") {
                        view!!.findViewById<TextView>(R.id.tv_correct_score).text =
                            mQuestion!!.examV2UserAnswer?.userAnswerScore
                    } else {
                        view!!.findViewById<TextView>(R.id.tv_correct_score).text = "未估分"
                    }

                }
            }
            else -> {
                view!!.findViewById<LinearLayout>(R.id.ll_user_answer_gufen).visibility =
                    View.GONE
                view!!.findViewById<LinearLayout>(R.id.ll_user_subjective_answer_container)
                    .visibility = View.GONE
                //试题内容
                TestUtils.convertExamRichText(
                    view!!.findViewById<RichText>(
                        R.id.rt_choice_question_content
                    ), questionContent
                )

                // Strips commas, backslashes and double quotes from the right option. A raw value
                // such as "A","C" with quotes becomes AC, and null or empty becomes "".
                val correctAnswer = if (mQuestion!!.smallMainRightOption.isNullOrEmpty()) {
                    ""
                } else {
                    mQuestion!!.smallMainRightOption.replace(",","").replace("\\","").replace("\"","")
                }
                // Blank or null easy-wrong items show "无".
                view!!.findViewById<TextView>(R.id.tv_common_error_answer).text =
                    if (mQuestion!!.smallMainEasyWrongItem.isNullOrBlank()) {
                        "无"
                    } else {
                        mQuestion!!.smallMainEasyWrongItem
                    }
                view!!.findViewById<TextView>(R.id.tv_difficulty).text =
                    TestUtils.getDifficultyByCode(
                        mQuestion!!.smallMainDifficult
                    )
                // A blank exercise count falls back to "1" before "次" is appended, so "12" gives
                // "12次" and blank gives "1次".
                val totalAnswerTime =
                    if (mQuestion!!.smallMainNumberOfExercises.isNullOrBlank()) {
                        "1"
                    } else {
                        mQuestion!!.smallMainNumberOfExercises
                    } + "次"
                // The correct rate must parse as a float, or toFloat throws NumberFormatException.
                // It is scaled by 100, passed to NumberUtils.formatDecimal with 2 and suffixed
                // with "%", so "0.5" starts from 50.0.
                val totalCorrectAnswerRate =
                    if (mQuestion!!.smallMainCorrectRate.isNullOrBlank()) {
                        "无"
                    } else {
                        (NumberUtils.formatDecimal(mQuestion!!.smallMainCorrectRate.toFloat() * 100,2)).toString() + "%"
                    }

                // Single mode shows the reduced container with the correct answer, exercise count
                // and rate. The other mode also shows the user's own answer time.
                if (mIsSingle) {
                    view!!.findViewById<LinearLayout>(R.id.ll_user_answer_container_single).visibility =
                        View.VISIBLE
                    view!!.findViewById<LinearLayout>(R.id.ll_user_answer_container).visibility =
                        View.GONE

                    view!!.findViewById<TextView>(R.id.tv_correct_answer_single).text =
                        correctAnswer

                    view!!.findViewById<TextView>(R.id.tv_total_answer_time_single).text =
                        totalAnswerTime
                    view!!.findViewById<TextView>(R.id.tv_answer_correct_rate_single).text =
                        totalCorrectAnswerRate
                } else {
                    view!!.findViewById<LinearLayout>(R.id.ll_user_answer_container_single).visibility =
                        View.GONE
                    view!!.findViewById<LinearLayout>(R.id.ll_user_answer_container).visibility =
                        View.VISIBLE

                    view!!.findViewById<TextView>(R.id.tv_correct_answer).text = correctAnswer
                    // A null user answer means "未答". Otherwise the stored answer time gets "秒", so
                    // 35 shows "35秒".
                    val answerTime =
                        if (mQuestion!!.examV2UserAnswer == null) "未答"
                        else "${mQuestion!!.examV2UserAnswer!!.userAnswerAnswerTime}秒"
                    view!!.findViewById<TextView>(R.id.tv_answer_time).text = answerTime
                    view!!.findViewById<TextView>(R.id.tv_total_answer_time).text =
                        totalAnswerTime
                    view!!.findViewById<TextView>(R.id.tv_answer_correct_rate).text =
                        totalCorrectAnswerRate

                }

                //恢复用户勾选
                resumePreCheck()
            }
        }


        //解析
        TestUtils.convertExamRichText(
            view!!.findViewById<RichText>(R.id.tv_question_parser),
            mQuestion!!.smallMainAnalysis.let { if (it.isNullOrBlank()) "无" else it }
            ,R.color.TextLite
        )
        //视频解析
        if (mQuestion!!.smallMainVideoAnalysisAddress.isNullOrBlank()) {
            // The video section is visible only when a video analysis address is present.
            view!!.findViewById<LinearLayout>(R.id.ll_video_analyze_container).visibility =
                View.GONE
        } else {
            view!!.findViewById<LinearLayout>(R.id.ll_video_analyze_container).visibility =
                View.VISIBLE
            view!!.findViewById<SuperTextView>(R.id.tv_show_video_analyze).setOnClickListener {
            }
        }
        //分析考点
        var pointTree =
            mQuestion!!.smallMainExampointPathName?.replace("|null,", "")
        // Null or blank exam-point paths show "无"; "|null," segments were removed from the path
        // beforehand.
        if (pointTree.isNullOrBlank()) {
            view!!.findViewById<RichText>(R.id.tv_exam_point).text = "无"
        } else {
            // "|考点," is four characters, so substring(4) drops one leading marker. This keeps the
            // first path from starting with a line break.
            if (pointTree.startsWith("|考点,")) {
                pointTree = pointTree.substring(4)
            }
            // Each remaining marker becomes a line break and each comma a separator.
            // "|考点,A,B|考点,C,D" ends as "A > B<br>C > D".
            pointTree = pointTree.replace("|考点,", "<br>").replace(",", " > ")
            TestUtils.convertExamRichText(
                view!!.findViewById<RichText>(R.id.tv_exam_point),
                pointTree
                ,R.color.ColorMain
            )

        }
        //新版思路
        val solutionIdea =
            if (mQuestion!!.smallMainNewSpikeIdea.isNullOrBlank()) mQuestion!!.smallMainSpikeIdea
            else mQuestion!!.smallMainNewSpikeIdea

        // solutionIdea uses smallMainNewSpikeIdea when it is non-blank and otherwise falls back to
        // smallMainSpikeIdea. The section is hidden only when both are blank.
        if (solutionIdea.isNullOrBlank()) {
            view!!.findViewById<LinearLayout>(R.id.ll_solution_idea_container).visibility =
                View.GONE
        } else {
            view!!.findViewById<LinearLayout>(R.id.ll_solution_idea_container).visibility =
                View.VISIBLE
            TestUtils.convertExamRichText(
                view!!.findViewById<RichText>(R.id.tv_solution_idea),
                solutionIdea,R.color.TextLite
            )
        }

        //拓展
        val extend = mQuestion!!.smallMainExtendedContent
        // The extension section is shown and rendered as rich text only when the content is
        // non-blank.
        if (extend.isNullOrBlank()) {
            view!!.findViewById<LinearLayout>(R.id.ll_extend_container).visibility = View.GONE
        } else {
            view!!.findViewById<LinearLayout>(R.id.ll_extend_container).visibility = View.VISIBLE
            TestUtils.convertExamRichText(view!!.findViewById<RichText>(R.id.tv_extend), extend,R.color.TextLite
            )
        }

        //争议
        val dispute = mQuestion!!.smallMainDisputeStatement
        // The dispute text is set as plain text, unlike the other sections, which go through
        // convertExamRichText.
        if (dispute.isNullOrBlank()) {
            view!!.findViewById<LinearLayout>(R.id.ll_argument_container).visibility = View.GONE
        } else {
            view!!.findViewById<LinearLayout>(R.id.ll_argument_container).visibility = View.VISIBLE
            view!!.findViewById<TextView>(R.id.tv_argument).text = dispute
        }

    }

    /**
     * Runs only in the option branch of initData. The adapter receives the raw right option, not
     * the stripped correctAnswer, together with the user's picks.
     */
    private fun resumePreCheck() {
        val checkedItems = TestRecordAnswerListUtils.getAnswer(mRecordId, mQuestionIndex)
        // The stored picks are concatenated without a separator, so ["A","C"] becomes "AC", and an
        // empty list becomes "", shown as "未答".
        val userAnswer = checkedItems.joinToString("")
        val adapter = TestLookParserOptionAdapter(mQuestion!!.smallMainRightOption,userAnswer)
        // The option list comes straight from the question; setNewData is given it before the
        // adapter is attached to rv_options.
        adapter.setNewData(mQuestion!!.examV2SmallQuestionOptionList)
        view!!.findViewById<CustomNoScrollRecyclerView>(R.id.rv_options).adapter = adapter
        view!!.findViewById<TextView>(R.id.tv_user_answer).text =
            if (userAnswer.isBlank()) "未答" else userAnswer
    }

    /**
     * The key strings tie newInstance to initData, so renaming one side breaks the lookup silently
     * and falls back to the defaults.
     */
    companion object{
        private const val KEY_RECORD_ID = "KEY_RECORD_ID"
        private const val KEY_PAGE_INDEX = "KEY_PAGE_INDEX"
        private const val KEY_QUESTION_INDEX = "KEY_QUESTION_INDEX"
        private const val KEY_QUESTION = "KEY_QUESTION"
        private const val KEY_IS_SINGLE = "KEY_IS_SINGLE"

        /**
         * Arguments are kept in a Bundle so the fragment can be recreated from them. The question
         * must be Serializable because it is stored with putSerializable.
         */
        fun newInstance(
            recordId: Int, pageIndex: Int, questionIndex: Int,
            question: PaperMainBean.BigQuestionMainListBean.QuestionMainListBean.SmallQuestionMainListBean,
            isSingle: Boolean
        ): TestRecordQuestionFragment {
            val args = Bundle()
            args.putInt(KEY_RECORD_ID, recordId)
            args.putInt(KEY_PAGE_INDEX, pageIndex)
            args.putInt(KEY_QUESTION_INDEX, questionIndex)
            args.putSerializable(KEY_QUESTION, question)
            args.putBoolean(KEY_IS_SINGLE, isSingle)

            val fragment =
                TestRecordQuestionFragment()
            fragment.arguments = args

            return fragment
        }

    }

    /**
     * Returns 0 until initData has read the arguments, so the value is only meaningful once the
     * view has been created.
     */
    fun getQuestionIndex(): Int {
        return mQuestionIndex
    }
}
