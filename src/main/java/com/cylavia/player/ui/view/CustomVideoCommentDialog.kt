/*
 * Shows a centered, fixed-size dialog where the user picks a star rating and writes a comment,
 * prefilled from the values passed in. initWindow sizes the window, seeds the rating bar and
 * input, then wires the confirm, cancel, text-change and star-change handlers. Confirm reaches
 * mOnButtonClickListener only after validation, while every text or star change goes to
 * mOnCommentChangeListener.
 */
package com.cylavia.player.ui.view

import android.content.Context
import android.text.Editable
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView

import com.willy.ratingbar.ScaleRatingBar
import com.cylavia.core.adapter.TextChangeAdapter
import com.cylavia.core.app.Core
import com.cylavia.core.ui.CustomBaseDialog
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.player.R

class CustomVideoCommentDialog(context: Context, private val mRating: Int, private val mComment: String) : CustomBaseDialog(context) {
    /**
     * Gets the rating and the untrimmed comment only once both pass the checks on confirm.
     */
    var mOnButtonClickListener: OnButtonClickListener? = null

    /**
     * Called on each text edit and star change with the truncated integer rating and the trimmed
     * comment.
     */
    var mOnCommentChangeListener: OnCommentChangeListener? = null

    override fun initWindow(windowManager: WindowManager, window: Window) {
        window.setGravity(Gravity.CENTER)
        val params = window.attributes
        params.width = Core.getDimen(R.dimen.x600).toInt()
        params.height = Core.getDimen(R.dimen.x500).toInt()
        window.attributes = params

        // Any rating outside 1 to 5, such as 0 or 7, shows five stars and leaves the tip text as
        // the layout defines it.
        if (mRating in 1..5) {
            findViewById<ScaleRatingBar>(R.id.srb_teacher_rating).rating = mRating.toFloat()
            setStarTip(mRating)
        } else {
            findViewById<ScaleRatingBar>(R.id.srb_teacher_rating).rating = 5f
        }

        if (!TextUtils.isEmpty(mComment)) {
            findViewById<EditText>(R.id.et_comment_input).setText(mComment)
            findViewById<EditText>(R.id.et_comment_input).setSelection(mComment.length)
        }

        findViewById<TextView>(R.id.tv_confirm_comment).setOnClickListener {
            // A zero rating is rejected first, then a comment that is empty after trimming, so
            // input of only spaces fails the second check.
            if (findViewById<ScaleRatingBar>(R.id.srb_teacher_rating).rating == 0f) {
                ToastUtils.showToast("请选择评价星数")
            } else if (TextUtils.isEmpty(findViewById<EditText>(R.id.et_comment_input).text.toString().trim())) {
                ToastUtils.showToast("请输入评价内容")
            } else {
                // toInt truncates, so a bar value of 3.5 is sent as 3.
                mOnButtonClickListener?.onConfirmClick(findViewById<ScaleRatingBar>(R.id.srb_teacher_rating).rating.toInt(), findViewById<EditText>(R.id.et_comment_input).text.toString())
            }
        }

        findViewById<EditText>(R.id.et_comment_input).addTextChangedListener(object : TextChangeAdapter() {
            override fun afterTextChanged(s: Editable) {
                mOnCommentChangeListener?.onCommentChange(findViewById<ScaleRatingBar>(R.id.srb_teacher_rating).rating.toInt(), findViewById<EditText>(R.id.et_comment_input).text.toString().trim())
            }
        })

        findViewById<ScaleRatingBar>(R.id.srb_teacher_rating).setOnRatingChangeListener { _, rating ->
            try {
                // Exceptions from the tip update or the listener are caught and printed here
                // instead of escaping the rating bar's callback.
                setStarTip(rating.toInt())
                mOnCommentChangeListener?.onCommentChange(findViewById<ScaleRatingBar>(R.id.srb_teacher_rating).rating.toInt(), findViewById<EditText>(R.id.et_comment_input).text.toString().trim())
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        findViewById<TextView>(R.id.tv_cancel).setOnClickListener { dismiss() }
    }

    private fun setStarTip(numOfStars: Int) {
        // 0 clears the tip, 1 to 4 get their own labels, and 5 or any other value falls to the
        // last label.
        findViewById<TextView>(R.id.tv_comment_tip).text = when (numOfStars) {
            0 -> ""
            1 -> "较差"
            2 -> "一般"
            3 -> "良好"
            4 -> "推荐"
            else -> "极佳"
        }
    }

    override fun setDialogView(): View? = LayoutInflater.from(context).inflate(R.layout.dialog_video_comment, null)

    override fun setDialogCancelable(): Boolean = true

    interface OnButtonClickListener {
        fun onConfirmClick(rating: Int, comment: String)
    }

    interface OnCommentChangeListener {
        fun onCommentChange(rating: Int, comment: String)
    }
}
