/*
 * Renders one numbered answer-sheet cell per question and colours it by outcome, with white text
 * on every coloured cell. Unanswered cells with mIsEmptyScore get the undo shape and TextLite
 * text. Types 6 and 0 get the subjective shape, and every other cell gets the correct or error
 * shape by mIsCorrect. A tap hands the bound bean to the registered listener.
 */
package com.cylavia.ui.test_report.adapter

import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cylavia.core.app.Core
import com.cylavia.model.TestAnswerDetailBean
import com.cylavia.practice.R

class ReportAnswerDetailAdapter :
    BaseQuickAdapter<TestAnswerDetailBean, BaseViewHolder>(R.layout.item_report_answer_detail) {

    private var mOnAnswerSheetItemClickListener: OnAnswerSheetItemClickListener? = null

    fun setOnAnswerSheetItemClickListener(listener: OnAnswerSheetItemClickListener) {
        mOnAnswerSheetItemClickListener = listener
    }

    override fun convert(holder: BaseViewHolder, data: TestAnswerDetailBean) {
        // mQuestionIndex is zero-based, so index 0 is labelled 1.
        holder.itemView.findViewById<TextView>(R.id.tv_answer_detail).text =
            (data.mQuestionIndex + 1).toString()
        // Both conditions must hold; a blank answer with mIsEmptyScore false falls through to the
        // coloured branches below.
        if (data.getAnswerStr().isBlank() && data.mIsEmptyScore) {
            holder.itemView.findViewById<TextView>(R.id.tv_answer_detail)
                .setBackgroundResource(R.drawable.shape_answer_sheet_item_undo)
            holder.itemView.findViewById<TextView>(R.id.tv_answer_detail).setTextColor(
                Core.getApplicationContext().resources.getColor(R.color.TextLite)
            )
        } else {
            // This is checked before mIsCorrect, so for these types correctness does not change
            // the background.
            if (data.mType == 6 || data.mType == 0) {
                holder.itemView.findViewById<TextView>(R.id.tv_answer_detail)
                    .setBackgroundResource(R.drawable.shape_answer_custom_item_subjective)
            } else {
                if (data.mIsCorrect) {
                    holder.itemView.findViewById<TextView>(R.id.tv_answer_detail)
                        .setBackgroundResource(R.drawable.shape_answer_sheet_item_correct)
                } else {
                    holder.itemView.findViewById<TextView>(R.id.tv_answer_detail)
                        .setBackgroundResource(R.drawable.shape_answer_sheet_item_error)
                }
            }
            holder.itemView.findViewById<TextView>(R.id.tv_answer_detail).setTextColor(
                Core.getApplicationContext().resources.getColor(R.color.White)
            )
        }
        // Replaced on every bind, so a recycled cell reports the bean it now shows; with no
        // listener set the tap does nothing.
        holder.itemView.setOnClickListener {
            mOnAnswerSheetItemClickListener?.onAnswerSheetItemClick(data)
        }
    }

    interface OnAnswerSheetItemClickListener {
        fun onAnswerSheetItemClick(bean: TestAnswerDetailBean)
    }

}
