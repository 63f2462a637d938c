/*
 * Shows one small question of a test paper and either takes the user's answer or shows the
 * question's analysis. newInstance packs the paper id, page index, question index, question object
 * and an optional flag into the arguments; onViewCreated stamps the entry time, and initData reads
 * the arguments back and picks the answering layout (initDoView) or the analysis layout
 * (initParserView). Answers live in TestAnswerListUtils, keyed by paper id and question index, and
 * each layout restores its state from there. Image answers pass through the image picker,
 * onActivityResult and the presenter's uploadPics, and the public onUploadImagesSuccess and
 * onUploadImagesFail take the upload outcome. Score answers go through a bottom popup whose
 * inflated view CommonPopWindow hands back to getChildView.
 */
package com.cylavia.ui.start_test

import android.app.AlertDialog
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import com.lzy.imagepicker.ImagePicker
import com.lzy.imagepicker.bean.ImageItem
import com.lzy.imagepicker.ui.ImageGridActivity
import com.lzy.imagepicker.ui.ImagePreviewDelActivity
import com.cylavia.core.ui.CustomAddPicSelectDialog
import com.cylavia.core.utils.number.NumberUtils
import com.cylavia.model.PaperMainBean
import com.cylavia.model.TestPageJumpBean
import com.cylavia.player.ui.test_video.TestVideoActivity
import com.cylavia.practice.R
import com.cylavia.ui.look_parse.adapter.TestLookParserOptionAdapter
import com.cylavia.ui.view.CommonPopWindow
import com.cylavia.ui.view.PickerScrollView
import com.cylavia.ui.view.TestChoiceOptionView
import com.cylavia.utils.TestAnswerListUtils
import com.cylavia.utils.TestUtils
import kotlinx.android.synthetic.main.fragment_test_question.*
import java.util.ArrayList
import java.util.Date

/**
 * 试题详情
 */
class TestQuestionFragment : Fragment(), CommonPopWindow.ViewClickListener{

    /**
     * Argument keys shared by both newInstance overloads and read back in initData.
     */
    companion object {
        private const val KEY_PARSER_TEST = "KEY_PARSER_TEST"
        private const val KEY_PAPER_ID = "KEY_PAPER_ID"
        private const val KEY_PAGE_INDEX = "KEY_PAGE_INDEX"
        private const val KEY_QUESTION_INDEX = "KEY_QUESTION_INDEX"
        private const val KEY_QUESTION = "KEY_QUESTION"

        /**
         * Leaves KEY_PARSER_TEST unset, so initData reads false and the question always opens in
         * answering mode.
         */
        fun newInstance(paperId: Int, pageIndex: Int, questionIndex: Int, question: PaperMainBean.BigQuestionMainListBean.QuestionMainListBean.SmallQuestionMainListBean): TestQuestionFragment {
            val fragment = TestQuestionFragment()
            val args = Bundle()
            args.putInt(KEY_PAPER_ID, paperId)
            args.putInt(KEY_PAGE_INDEX, pageIndex)
            args.putInt(KEY_QUESTION_INDEX, questionIndex)
            args.putSerializable(KEY_QUESTION, question)
            fragment.arguments = args
            return fragment
        }

        /**
         * With parserTest true, initData checks the stored answer detail and can open the analysis
         * layout straight away.
         */
        fun newInstance(paperId: Int, pageIndex: Int, questionIndex: Int, question: PaperMainBean.BigQuestionMainListBean.QuestionMainListBean.SmallQuestionMainListBean, parserTest: Boolean): TestQuestionFragment {
            val fragment = TestQuestionFragment()
            val args = Bundle()
            args.putInt(KEY_PAPER_ID, paperId)
            args.putInt(KEY_PAGE_INDEX, pageIndex)
            args.putInt(KEY_QUESTION_INDEX, questionIndex)
            args.putSerializable(KEY_QUESTION, question)
            args.putBoolean(KEY_PARSER_TEST, parserTest)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Epoch milliseconds taken in onViewCreated; changeParserView adds the time elapsed since then
     * to the question's used time.
     */
    private var mEnterTime: Long = 0
    private var mIsParserTest: Boolean = false
    private var mPaperId: Int = 0
    private var mPageIndex: Int = 0
    private var mQuestionIndex: Int = 0
    private lateinit var mQuestion: PaperMainBean.BigQuestionMainListBean.QuestionMainListBean.SmallQuestionMainListBean
    private lateinit var mPresenter: TestQuestionPresenter
    /**
     * Picker entries, rebuilt on each tap of rela_gufen and handed to the picker by getChildView,
     * so they must be filled before the popup is built.
     */
    private val datasBeanList = ArrayList<String>()
    /**
     * Value the picker currently shows; it is stored as the answer only when the done button is
     * pressed.
     */
    private var selectPick = "0"
    fun getQuestionIndex(): Int {
        return mQuestionIndex
    }

    fun getSelectPick(): String {
        return selectPick
    }
    fun setSelectPick( value:String) {
        selectPick = value
    }
    fun getMEnterTime(): Long {
        return mEnterTime
    }
    /**
     * changeParserView measures elapsed time from this value, so setting it moves the start of the
     * timed span.
     */
    fun setMEnterTime(value: Long) {
        mEnterTime = value
    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_test_question, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Stamped before initData so the timing includes the whole time the question is on screen.
        mEnterTime = Date().time
        initData()
    }

    private fun initData() {
        // Missing keys give false or 0, which is what the first newInstance overload relies on for
        // the flag.
        mIsParserTest = arguments?.getBoolean(KEY_PARSER_TEST) ?: false
        mPaperId = arguments?.getInt(KEY_PAPER_ID) ?: 0
        mPageIndex = arguments?.getInt(KEY_PAGE_INDEX) ?: 0
        mQuestionIndex = arguments?.getInt(KEY_QUESTION_INDEX) ?: 0
        // Without a question argument the method returns before the presenter is created, and
        // nothing is rendered.
        mQuestion = arguments?.getSerializable(KEY_QUESTION) as PaperMainBean.BigQuestionMainListBean.QuestionMainListBean.SmallQuestionMainListBean? ?: return
        mPresenter = TestQuestionPresenter(this)
        val questionContent = mQuestion.smallMainQuestionContent
        val questionType = mQuestion.smallMainType
        val score: String? = mQuestion.smallMainScore
        // In parser mode a question whose stored detail is submitted opens as analysis with
        // refreshContent true, because the content has not been drawn yet; an unsubmitted one is
        // answered as usual.
        if (mIsParserTest) {
            val detail = TestAnswerListUtils.getAnswerDetail(mPaperId, mQuestionIndex)
            if (detail.mHasSubmit) {
                initParserView(questionType, questionContent, true)
            } else {
                cov_options.visibility = View.VISIBLE
                rv_options.visibility = View.GONE
                ll_parser_container.visibility = View.GONE

                // A null or empty score is passed on as "", which the type 6 picker turns into the
                // single entry "0".
                initDoView(questionType, questionContent, if ((score != null && !TextUtils.isEmpty(score))) score else "")
            }
        } else {
            cov_options.visibility = View.VISIBLE
            rv_options.visibility = View.GONE
            ll_parser_container.visibility = View.GONE
            initDoView(questionType, questionContent, if ((score != null && !TextUtils.isEmpty(score))) score else "")
        }
    }

    /**
     * Copies the stored answer list and writes the copy back through the four-argument putAnswer
     * with true, then adds the elapsed time and redraws as analysis. It passes refreshContent
     * false because initDoView has already drawn the content, and it needs initData to have run
     * first for mQuestion and mEnterTime.
     */
    fun changeParserView() {
        ArrayList(TestAnswerListUtils.getAnswer(mPaperId, mQuestionIndex)).let {
            TestAnswerListUtils.putAnswer(mPaperId, mQuestionIndex, it, true)
        }
        TestAnswerListUtils.addAnswerUsedTime(mPaperId, mQuestionIndex, Date().time - mEnterTime)

        val questionType = mQuestion.smallMainType
        initParserView(questionType, mQuestion.smallMainQuestionContent, false)
    }

    // 答题逻辑
    private fun initDoView(questionType: Int, questionContent: String,score: String ) {
        // Types 0 and 5 take images, 6 takes a picked score, and 1 to 4 show options, with setData
        // given true for 1 and 3 and false for 2 and 4; any other type shows options without
        // calling setData.
        when(questionType) {
            0, 5 -> {
                cov_options.visibility = View.GONE
                ll_images_container.visibility = View.VISIBLE
                lin_gufen.visibility = View.GONE

                TestUtils.convertExamRichText(rt_choice_question_content, questionContent)
                // Tapping the add slot opens a take-photo or album dialog whose picker limit is
                // apv_images.remainCount, so the picker cannot return more images than free slots;
                // tapping an existing image opens the preview with delete enabled.
                apv_images.setOnImageClickListener { position, isAdd, currentItem, selectImages ->
                    if (isAdd) {
                        CustomAddPicSelectDialog(context).also { dialog ->
                            dialog.setOnPicSelectClickListener(object : CustomAddPicSelectDialog.OnPicSelectClickListener {
                                override fun onTakePhotoClick() {
                                    ImagePicker.getInstance().isMultiMode = true
                                    ImagePicker.getInstance().selectLimit = apv_images.remainCount
                                    ImageGridActivity.startTakePhotoAction(this@TestQuestionFragment)
                                }

                                override fun onViewAlbumClick() {
                                    ImagePicker.getInstance().isMultiMode = true
                                    ImagePicker.getInstance().selectLimit = apv_images.remainCount
                                    ImageGridActivity.startViewAlbumAction(this@TestQuestionFragment)
                                }

                                override fun onCancelClick() {
                                    dialog.dismiss()
                                }
                            })
                            dialog.show()
                        }
                    } else {
                        ImagePreviewDelActivity.startAction(this@TestQuestionFragment, selectImages, position, true, true)
                    }
                }
                // After a delete the remaining images are uploaded with append false, so the
                // stored answer is replaced rather than extended.
                apv_images.setOnImageDelClickListener { position, currentItem, selectImages ->
                    mPresenter.uploadPics(selectImages, false)
                }
                // Restores previously chosen images from the stored detail once the listeners are
                // in place.
                resumePreImages()
            }
            4 ->  {
                cov_options.visibility = View.VISIBLE
                ll_images_container.visibility = View.GONE
                lin_gufen.visibility = View.GONE

                TestUtils.convertExamRichText(rt_choice_question_content, questionContent)
                cov_options.setData(false, mQuestion.examV2SmallQuestionOptionList)
                cov_options.setOnCheckChangeListener(object : TestChoiceOptionView.OnCheckChangeListener {
                    override fun onCheckChange(selectedOption: ArrayList<PaperMainBean.BigQuestionMainListBean.QuestionMainListBean.SmallQuestionMainListBean.SmallQuestionOptionListBean>) {
                        val answers = ArrayList<String>()
                        for (option in selectedOption) {
                            answers.add(option.smallOptionName)
                        }
                        // Sorting makes the stored answer independent of click order: picking C
                        // and then A stores ["A", "C"], the same as picking A first.
                        answers.sort()
                        TestAnswerListUtils.putAnswer(mPaperId, mQuestionIndex, answers)
                        if (cov_options.isOptionSingle && !mIsParserTest) {
                            // For a single-choice view outside parser mode a choice also
                            // broadcasts a page jump; question 3 on page 2 sends
                            // TestPageJumpBean(3, 4, 3).
                            TestUtils.jumpToPageBroadcast(context, TestPageJumpBean(mQuestionIndex, mQuestionIndex + 1, mPageIndex + 1))
                        }
                    }
                })
                resumePreCheck()
            }
            3 -> {
                cov_options.visibility = View.VISIBLE
                ll_images_container.visibility = View.GONE
                lin_gufen.visibility = View.GONE

                TestUtils.convertExamRichText(rt_choice_question_content, questionContent)
                cov_options.setData(true, mQuestion.examV2SmallQuestionOptionList)
                cov_options.setOnCheckChangeListener(object : TestChoiceOptionView.OnCheckChangeListener {
                    override fun onCheckChange(selectedOption: ArrayList<PaperMainBean.BigQuestionMainListBean.QuestionMainListBean.SmallQuestionMainListBean.SmallQuestionOptionListBean>) {
                        val answers = ArrayList<String>()
                        for (option in selectedOption) answers.add(option.smallOptionName)
                        answers.sort()
                        TestAnswerListUtils.putAnswer(mPaperId, mQuestionIndex, answers)
                        if (cov_options.isOptionSingle && !mIsParserTest) {
                            TestUtils.jumpToPageBroadcast(context, TestPageJumpBean(mQuestionIndex, mQuestionIndex + 1, mPageIndex + 1))
                        }
                    }
                })
                resumePreCheck()
            }
            2 -> {
                cov_options.visibility = View.VISIBLE
                ll_images_container.visibility = View.GONE
                lin_gufen.visibility = View.GONE

                TestUtils.convertExamRichText(rt_choice_question_content, questionContent)
                cov_options.setData(false, mQuestion.examV2SmallQuestionOptionList)
                cov_options.setOnCheckChangeListener(object : TestChoiceOptionView.OnCheckChangeListener {
                    override fun onCheckChange(selectedOption: ArrayList<PaperMainBean.BigQuestionMainListBean.QuestionMainListBean.SmallQuestionMainListBean.SmallQuestionOptionListBean>) {
                        val answers = ArrayList<String>()
                        for (option in selectedOption) {
                            answers.add(option.smallOptionName)
                        }
                        answers.sort()
                        TestAnswerListUtils.putAnswer(mPaperId, mQuestionIndex, answers)
                        if (cov_options.isOptionSingle && !mIsParserTest) {
                            TestUtils.jumpToPageBroadcast(context, TestPageJumpBean(mQuestionIndex, mQuestionIndex + 1, mPageIndex + 1))
                        }
                    }
                })
                resumePreCheck()
            }
            1 -> {
                cov_options.visibility = View.VISIBLE
                ll_images_container.visibility = View.GONE
                lin_gufen.visibility = View.GONE

                TestUtils.convertExamRichText(rt_choice_question_content, questionContent)
                cov_options.setData(true, mQuestion.examV2SmallQuestionOptionList)
                cov_options.setOnCheckChangeListener(object : TestChoiceOptionView.OnCheckChangeListener {
                    override fun onCheckChange(selectedOption: ArrayList<PaperMainBean.BigQuestionMainListBean.QuestionMainListBean.SmallQuestionMainListBean.SmallQuestionOptionListBean>) {
                        val answers = ArrayList<String>()
                        for (option in selectedOption) {
                            answers.add(option.smallOptionName)
                        }
                        answers.sort()
                        TestAnswerListUtils.putAnswer(mPaperId, mQuestionIndex, answers)
                        if (cov_options.isOptionSingle && !mIsParserTest) {
                            TestUtils.jumpToPageBroadcast(context, TestPageJumpBean(mQuestionIndex, mQuestionIndex + 1, mPageIndex + 1))
                        }
                    }
                })
                resumePreCheck()
            }
            // The score picker replaces both the option list and the image area;
            // tv_user_jiexi_score stays hidden while answering.
            6 -> { // 用户从分数列表中选择得分
                cov_options.visibility = View.GONE
                ll_images_container.visibility = View.GONE
                lin_gufen.visibility = View.VISIBLE
                tv_user_jiexi_score.visibility = View.GONE
                TestUtils.convertExamRichText(rt_choice_question_content, questionContent)
                rela_gufen.setOnClickListener{
                    datasBeanList.clear()//清除数组
                    if (TextUtils.isEmpty(score)) {
                        datasBeanList.add("0")
                    } else {
                        // Builds the score choices for the picker. A score of "3" gives "0", "1",
                        // "2", "3"; a score of "2.5" gives "0", "1", "2", "2.5", because toInt drops the
                        // fraction and the decimal score itself is added last. An empty score
                        // gives only "0".
                        var num = score.toFloat().toInt()
                        Log.e("分数的值", num.toString())
                        for (index in 0..num) {
                            datasBeanList.add(index.toString())
                        }
                        if (score.contains(".")) {
                            datasBeanList.add(score)
                        }
                    }

                    // Opened only after datasBeanList is rebuilt, because getChildView reads it
                    // when the popup is built.
                    setAddressSelectorPopup(it)
                }
                // Shows any score stored earlier in tv_user_score.
                resumePreUserCustomScore()
            }
            else -> {
                cov_options.visibility = View.VISIBLE
                ll_images_container.visibility = View.GONE
                lin_gufen.visibility = View.GONE

                TestUtils.convertExamRichText(rt_choice_question_content, questionContent)
                cov_options.setOnCheckChangeListener(object : TestChoiceOptionView.OnCheckChangeListener {
                    override fun onCheckChange(selectedOption: ArrayList<PaperMainBean.BigQuestionMainListBean.QuestionMainListBean.SmallQuestionMainListBean.SmallQuestionOptionListBean>) {
                        val answers = ArrayList<String>()
                        for (option in selectedOption) {
                            answers.add(option.smallOptionName)
                        }
                        answers.sort()
                        TestAnswerListUtils.putAnswer(mPaperId, mQuestionIndex, answers)
                        if (cov_options.isOptionSingle && !mIsParserTest) {
                            TestUtils.jumpToPageBroadcast(context, TestPageJumpBean(mQuestionIndex, mQuestionIndex + 1, mPageIndex + 1))
                        }
                    }
                })
                resumePreCheck()
            }

        }
    }

    /**
     * Joins every stored answer string, so a stored ["2.5"] shows "2.5"; with nothing stored the
     * text is set to "".
     */
    private fun resumePreUserCustomScore() {
        var score = ""
        val list = TestAnswerListUtils.getAnswer(mPaperId, mQuestionIndex)
        if (list.isNotEmpty()) {
            for (answer in list) {
                score+=answer
            }
        }
        tv_user_score.text = score


    }

    // 解析逻辑
    private fun initParserView(questionType: Int, questionContent: String,refreshContent : Boolean) {
        // Switches from the answering views to the read-only option list and the analysis
        // container.
        cov_options.visibility = View.GONE
        rv_options.visibility = View.VISIBLE
        ll_parser_container.visibility = View.VISIBLE

        // Both lists are laid out inside the page with nested scrolling off and change animations
        // off.
        rv_options.layoutManager = LinearLayoutManager(context)
        (rv_options.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        rv_options.isNestedScrollingEnabled = false
        rv_options.isFocusableInTouchMode = false
        rv_options.requestFocus()

        rv_exam_resource.layoutManager = LinearLayoutManager(context)
        (rv_exam_resource.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        rv_exam_resource.isNestedScrollingEnabled = false
        rv_exam_resource.isFocusableInTouchMode = false
        rv_exam_resource.requestFocus()


        // Type 0 (image answers) skips the user answer, correct answer and statistics block; the
        // analysis, video, exam points, idea and argument parts below apply to every type.
        if (questionType != 0) {
            ll_user_answer_container.visibility = View.VISIBLE
            // False when called from changeParserView, whose content is already on screen.
            if (refreshContent) {
                TestUtils.convertExamRichText(rt_choice_question_content, questionContent)
            }
            // Removes commas, backslashes and double quotes, so "A,C" is shown as "AC".
            tv_correct_answer.text = mQuestion.smallMainRightOption.replace(",", "").replace("\\", "").replace("\"", "")
            val detail = TestAnswerListUtils.getAnswerDetail(mPaperId, mQuestionIndex)
            // An empty answer list shows "未答" whatever time is stored; otherwise the milliseconds
            // are cut to whole seconds, so 12500 shows "12秒".
            tv_answer_time.text = if (detail.mAnswerList.isEmpty()) "未答" else "${(detail.mUsedTime / 1000).toInt()}秒"
            tv_common_error_answer.text = if (mQuestion.smallMainEasyWrongItem.isNullOrBlank()) "无" else mQuestion.smallMainEasyWrongItem
            tv_difficulty.text = TestUtils.getDifficultyByCode(mQuestion.smallMainDifficult)
            // A blank exercise count is shown as "1次".
            tv_total_answer_time.text = "${if (mQuestion.smallMainNumberOfExercises.isNullOrBlank()) "1" else mQuestion.smallMainNumberOfExercises}次"
            // The rate string is read as a fraction, multiplied by 100 and passed to formatDecimal
            // with 2, so "0.85" feeds 85 into it; a non-numeric value would make toFloat throw.
            tv_answer_correct_rate.text = if (mQuestion.smallMainCorrectRate.isNullOrBlank())
                                                    "无"
                                                else
                                                    "${NumberUtils.formatDecimal(mQuestion.smallMainCorrectRate.toFloat() * 100, 2)}%"
            resumePreParserCheck()
        }
        // The written analysis is always drawn, with "无" standing in for a blank one.
        TestUtils.convertExamRichText(tv_question_parser, if (mQuestion.smallMainAnalysis.isNullOrBlank()) "无" else mQuestion.smallMainAnalysis, R.color.TextLite)
        // The video row shows only when an address exists; its click opens TestVideoActivity with
        // that address.
        if (mQuestion.smallMainVideoAnalysisAddress.isNullOrBlank()) {
            ll_video_analyze_container.visibility = View.GONE
        } else {
            ll_video_analyze_container.visibility = View.VISIBLE
            tv_show_video_analyze.setOnClickListener {
                TestVideoActivity.startAction(activity, mQuestion.smallMainVideoAnalysisAddress ?: "", )
            }
        }
        // Every "|null," is removed first; a null path still reaches let as null and shows "无".
        // For example "|考点,代数,方程|考点,几何" becomes "代数 > 方程<br>几何".
        mQuestion.smallMainExampointPathName?.replace("|null,", "").let { exam_points ->
            if (exam_points.isNullOrBlank()) {
                tv_exam_point.text = "无"
            } else {
                // substring(4) drops the leading "|考点,", which is four characters long, so the
                // first point has no leading break.
                val newExamPoint = if (exam_points.startsWith("|考点,")) exam_points.substring(4) else exam_points
                TestUtils.convertExamRichText(tv_exam_point, newExamPoint.replace("|考点,", "<br>").replace(",", " > "), R.color.ColorMain)
            }
        }
        // The solution idea row is hidden when the text is null or blank.
        mQuestion.smallMainSpikeIdea.let { spike_ideas ->
            if (spike_ideas.isNullOrBlank()) {
                ll_solution_idea_container.visibility = View.GONE
            } else {
                ll_solution_idea_container.visibility = View.VISIBLE
                tv_solution_idea.text = spike_ideas
            }
        }
        // The argument row follows the same rule; the lambda name shadows the fragment's arguments
        // only inside this block.
        mQuestion.smallMainDisputeStatement.let { arguments ->
            if (arguments.isNullOrBlank()) {
                ll_argument_container.visibility = View.GONE
            } else {
                ll_argument_container.visibility = View.VISIBLE
                tv_argument.text = arguments
            }
        }
    }

    // 还原选中状态
    private fun resumePreParserCheck() {
        // Joins the stored answers the same way as resumePreUserCustomScore, so ["A", "C"] becomes
        // "AC".
        var score = ""
        val list = TestAnswerListUtils.getAnswer(mPaperId, mQuestionIndex)
        if (list.isNotEmpty()) {
            for (answer in list) {
                score+=answer
            }

        }
        // The adapter gets the raw correct-answer string and the joined user answer along with the
        // question's options.
        val adapter = TestLookParserOptionAdapter(mQuestion.smallMainRightOption,score)
        adapter.setNewData(mQuestion.examV2SmallQuestionOptionList)
        rv_options.adapter = adapter
        tv_user_answer.text = if (score.isBlank()) "未答" else score
    }

    /**
     * Re-checks the stored options; an empty stored list leaves every option unchecked.
     */
    private fun resumePreCheck() {
        val list = TestAnswerListUtils.getAnswer(mPaperId, mQuestionIndex)
        if (list.isNotEmpty()) {
            cov_options.setCheck(list)
        }
    }

    /**
     * Only a non-empty stored image list is pushed into apv_images, so a first visit keeps the
     * view's own empty state.
     */
    private fun resumePreImages() {
        val detail = TestAnswerListUtils.getAnswerDetail(mPaperId, mQuestionIndex)
        if (detail.mSelImageList.isNotEmpty()) {
            apv_images.setSelImages(detail.mSelImageList)
        }
    }

    /**
     * Only two request and result code pairs are handled; any other result, or a missing or
     * wrongly typed extra, changes nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when {
            (requestCode == 65535 && resultCode == 65532) -> {
                data?.let { it ->
                    // 根据选择的图片更新UI
                    val selectImages = it.getSerializableExtra("extra_result_items") as ArrayList<ImageItem>? ?: return@let
                    // New picks are added to those already shown and uploaded with append true, so
                    // their URLs are joined onto the stored ones.
                    apv_images.addImages(selectImages)
                    // 上传图片
                    mPresenter.uploadPics(selectImages, true)
                }
            }
            (requestCode == 65533 && resultCode == 65531) -> {
                data?.let {
                    val images = it.getSerializableExtra("extra_image_items") as ArrayList<ImageItem>? ?: return@let
                    // Returning from the preview with an unchanged list skips the redraw and the
                    // upload; a changed list replaces the shown images and the stored answer.
                    if (!isImageSame(images)) {
                        apv_images.setSelImages(images)
                        mPresenter.uploadPics(images, false)
                    }
                }
            }
        }
    }

    /**
     * Compares the shown images with the returned ones by path and size, in order; a null shown
     * list, a different count or the same images in another order all count as different.
     */
    private fun isImageSame(targetImages: ArrayList<ImageItem>): Boolean {
        val selImages = apv_images.getSelImages()
        if (selImages == null || selImages.size != targetImages.size) {
            return false
        }
        var index = 0
        for (targetImage in targetImages) {
            if (selImages[index].path == targetImage.path && selImages[index].size == targetImage.size) {
               index++
            } else {
                return false
            }
        }
        return true
    }

    /**
     * An empty URL list stores a null answer together with the images currently shown, which is
     * what remains when every image has been deleted.
     */
    fun onUploadImagesSuccess(imageUrls: ArrayList<String>, append: Boolean) {
        if (imageUrls.isEmpty()) {
            TestAnswerListUtils.putAnswerWithImageItems(mPaperId, mQuestionIndex, null, apv_images.getSelImages())
            return
        }
        // With append true the new URLs are joined onto the first stored entry: "u1,u2" plus
        // ["u3", "u4"] gives "u1,u2,u3,u4", and a stored "u1," gets no extra comma. An empty or
        // missing stored entry leaves just the new URLs.
        val imageUrlString = imageUrls.joinToString(",")
        val data = arrayListOf<String>()
        if (append) {
            val preData = ArrayList<String>(TestAnswerListUtils.getAnswer(mPaperId, mQuestionIndex))
            if (preData.isNotEmpty()) {
                if (preData.first<String>().isNotEmpty()) {
                    val preString = preData.first<String>()
                    val imageUrlStr = if (preString.endsWith(",")) "$preString$imageUrlString" else "$preString,$imageUrlString"
                    data.add(imageUrlStr)
                } else {
                    data.add(imageUrlString)
                }
            } else {
                data.add(imageUrlString)
            }
        } else {
            data.add(imageUrlString)
        }
        // 记录已选
        TestAnswerListUtils.putAnswerWithImageItems(mPaperId, mQuestionIndex, data, apv_images.getSelImages())
    }

    /**
     * Retrying re-sends the same images with the same append flag, so a retried append still
     * extends the stored answer.
     */
    fun onUploadImagesFail(images: ArrayList<ImageItem>?, append: Boolean, errorMsg: String) {
        AlertDialog.Builder(context).apply {
            setTitle("提示")
            setMessage(errorMsg)
            setNegativeButton("取消", null)
            setPositiveButton("重试") { _, _ -> mPresenter.uploadPics(images, append) }
            show()
        }
    }

    //底部弹窗
    fun setAddressSelectorPopup(v: View) {
        // Builds the bottom picker popup with a dimmed background; setViewOnClickListener(this)
        // makes CommonPopWindow pass the inflated layout to getChildView, where the picker is
        // filled.
        CommonPopWindow.newBuilder()
            .setView(R.layout.pop_picker_selector_bottom)
            .setAnimationStyle(R.style.SelectPopupWindow)
            .setBackgroundDrawable(BitmapDrawable())
            .setSize(ViewGroup.LayoutParams.MATCH_PARENT, 1000)
            .setViewOnClickListener(this)
            .setBackgroundDarkEnable(true)//是否需要背景变黑
            .setBackgroundAlpha(0.7f)//背景黑色蒙层透明度
            .setBackgroundDrawable(ColorDrawable(999999))
            .build(context)
            .showAsBottom(v)
    }

    /**
     * Fills the picker from datasBeanList and wires its buttons; only the done button stores a
     * value.
     */
    override fun getChildView(mPopupWindow: PopupWindow?, view: View?, mLayoutResId: Int) {
        when (mLayoutResId) {
            R.layout.pop_picker_selector_bottom -> {
                val done = view?.findViewById<TextView>(R.id.img_guanbi)
                val cancel = view?.findViewById<TextView>(R.id.img_can) //取消按钮
                val addressSv = view?.findViewById<PickerScrollView>(R.id.address) //分数滚轮
                addressSv?.setData(datasBeanList)
                // selectPick is reset to the first entry when the popup opens, so confirming
                // without scrolling saves the entry the picker shows.
                addressSv?.setSelected(0)
                if (datasBeanList.isNotEmpty()) selectPick = datasBeanList[0]
                addressSv?.setOnSelectListener(object : PickerScrollView.onSelectListener {
                    override fun onSelect(pickers: String?) {
                        // Each scroll stop overwrites selectPick, so the value saved is the last
                        // one the picker reported.
                        selectPick = pickers.toString()
                    }
                })
                // Shows the picked score, closes the popup and stores the picked string as this
                // question's answer, which resumePreUserCustomScore reads back later.
                done?.setOnClickListener {
                    tv_user_score.setText(selectPick)
                    mPopupWindow?.dismiss()
                    TestAnswerListUtils.putAnswer(mPaperId, mQuestionIndex, selectPick)

                }
                // Cancel closes the popup without storing anything, although selectPick keeps the
                // last scrolled value.
                cancel?.setOnClickListener { mPopupWindow?.dismiss() }
            }
        }
    }
}
