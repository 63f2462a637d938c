/*
 * Shows a teacher's grading of one subjective answer: the submitted answer images, the awarded
 * score over the total, and the written opinion. newInstance packs four nullable strings into the
 * fragment arguments, and initView reads them back with empty-string defaults. The comma-separated
 * image URLs become a list that decides whether a placeholder or the image grid is shown. Tapping
 * a grid image opens a preview starting at that image.
 */
package com.cylavia.ui.subjective_teacher_correct_detail

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.coorchice.library.SuperTextView
import com.lzy.imagepicker.ui.ImagePreviewDelActivity
import com.cylavia.core.delegate.SwipeBackMVPBaseDelegate
import com.cylavia.core.ui.CustomAddPicView
import com.cylavia.core.ui.CustomPageTitleLayout
import com.cylavia.core.utils.number.NumberUtils
import com.cylavia.practice.R

class SubjectiveTeacherCorrectDetailDelegate : SwipeBackMVPBaseDelegate<SubjectiveTeacherCorrectDetailPresenter>() {

    companion object {
        const val KEY_USER_ANSWER_IMAGE_URLS = "KEY_USER_ANSWER_IMAGE_URLS"

        const val KEY_CORRECT_SCORE = "KEY_CORRECT_SCORE"
        const val KEY_TOTAL_SCORE = "KEY_TOTAL_SCORE"
        const val KEY_OPINION = "KEY_OPINION"

        /**
         * Any argument may be null; putString stores the null, and initView later turns it into an
         * empty string.
         */
        fun newInstance(userAnswerImages: String?, correctScore: String?, totalScore: String?, opinion: String?): SubjectiveTeacherCorrectDetailDelegate {
            val args = Bundle()
            args.putString(KEY_USER_ANSWER_IMAGE_URLS, userAnswerImages)
            args.putString(KEY_CORRECT_SCORE, correctScore)
            args.putString(KEY_TOTAL_SCORE, totalScore)
            args.putString(KEY_OPINION, opinion)
            val delegate = SubjectiveTeacherCorrectDetailDelegate()
            delegate.arguments = args
            return delegate
        }
    }

    override fun setContentView(): Any {
        return R.layout.delegate_subjective_teacher_correct_detail
    }

    override fun setPresenter(): SubjectiveTeacherCorrectDetailPresenter {
        return SubjectiveTeacherCorrectDetailPresenter(this)
    }

    override fun initView(contentView: View, savedInstanceState: Bundle?) {

        contentView.findViewById<CustomPageTitleLayout>(R.id.tl_title).setOnBackClickListener { pop() }

        // A missing arguments bundle or key falls back to "", so the code below never handles
        // null.
        val userAnswerImages: String = arguments?.getString(KEY_USER_ANSWER_IMAGE_URLS) ?: ""
        val correctScore: String = arguments?.getString(KEY_CORRECT_SCORE) ?: ""
        val totalScore: String = arguments?.getString(KEY_TOTAL_SCORE) ?: ""
        val opinion: String = arguments?.getString(KEY_OPINION) ?: ""

        val userAnswerList = ArrayList<String>()
        // An empty string would otherwise split into a single empty URL
        if (userAnswerImages.isNotEmpty()) {
            // Each comma splits off one URL, so "a.jpg,b.jpg" yields two entries.
            userAnswerList.addAll(userAnswerImages.split(","))
        }
        // An empty list means no answer images, so only the placeholder text is shown and the grid
        // is hidden.
        if (userAnswerList.isEmpty()) {
            contentView.findViewById<TextView>(R.id.tv_no_pic).visibility = View.VISIBLE
            contentView.findViewById<CustomAddPicView>(R.id.apv_record_images).visibility = View.GONE
        } else {
            contentView.findViewById<TextView>(R.id.tv_no_pic).visibility = View.GONE
            contentView.findViewById<CustomAddPicView>(R.id.apv_record_images).visibility = View.VISIBLE
            contentView.findViewById<CustomAddPicView>(R.id.apv_record_images).setSelImageUrls(userAnswerList)
            // The preview receives the grid's own list and the tapped index, so it opens on the
            // image that was touched.
            contentView.findViewById<CustomAddPicView>(R.id.apv_record_images).setOnImageClickListener { index, _, _, list -> ImagePreviewDelActivity.startActionWithoutResult(context, list, index, false) }
        }

        // Both scores go through NumberUtils.formatDecimal with 2 decimal places and are joined as
        // "score / total".
        contentView.findViewById<TextView>(R.id.tv_score).text = "${NumberUtils.formatDecimal(correctScore, 2)} / ${NumberUtils.formatDecimal(totalScore, 2)}"
        contentView.findViewById<SuperTextView>(R.id.tv_opinion).text = opinion
    }
}
