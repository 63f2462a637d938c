/*
 * Draws one numbered cell of an answer sheet and sends taps on it to a listener. The number comes
 * from either the error index or the question index, depending on `isError`. `isExam` picks
 * between two styling rules. In exam mode a cell is styled only by whether it has an answer.
 * Otherwise it is styled by emptiness, type and correctness. Both flags are fixed at construction,
 * and the listener is optional and can be set at any time.
 */
package com.cylavia.ui.test_answer_sheet.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cylavia.core.app.Core
import com.cylavia.model.TestAnswerDetailBean
import com.cylavia.practice.R

/**
 * `isExam` and `isError` are read on every bind and cannot change, so switching modes needs a new
 * adapter.
 */
class TestAnswerDetailAdapter(private val isExam: Boolean, private val isError: Boolean, ): BaseQuickAdapter<TestAnswerDetailBean, BaseViewHolder>(R.layout.item_test_answer_detail) {

    /**
     * Stays null until the setter is called, and taps do nothing while it is null.
     */
    private var mOnAnswerSheetItemClickListener: OnAnswerSheetItemClickListener?= null

    interface OnAnswerSheetItemClickListener {
        fun onAnswerSheetItemClick(bean: TestAnswerDetailBean)
    }

    fun setOnAnswerSheetItemClickListener(listener: OnAnswerSheetItemClickListener) {
        mOnAnswerSheetItemClickListener = listener
    }

    /**
     * Shows the stored index plus one, so an item whose index is 0 is shown as "1".
     */
    override fun convert(holder: BaseViewHolder, data: TestAnswerDetailBean) {
        if (isError) {
            holder.itemView.findViewById<TextView>(R.id.tv_answer_detail).text = (data.mErrorIndex + 1).toString()
        } else {
            holder.itemView.findViewById<TextView>(R.id.tv_answer_detail).text = (data.mQuestionIndex + 1).toString()
        }

        if (isExam) {
            // A cell counts as unanswered only when the answer list is empty and the answer string
            // is blank. If either one holds something, the cell is drawn as done.
            if (data.mAnswerList.isEmpty() && data.getAnswerStr().isBlank()) {
                holder.itemView.findViewById<TextView>(R.id.tv_answer_detail).setBackgroundResource(R.drawable.shape_answer_sheet_item_undo)
                holder.itemView.findViewById<TextView>(R.id.tv_answer_detail).setTextColor(Core.getApplicationContext().resources.getColor(R.color.TextLite))
            } else {
                if (data.mType == 6) {
                    holder.itemView.findViewById<TextView>(R.id.tv_answer_detail).setBackgroundResource(R.drawable.shape_answer_custom_item_subjective)
                } else {
                    holder.itemView.findViewById<TextView>(R.id.tv_answer_detail).setBackgroundResource(R.drawable.shape_answer_sheet_item_done)
                }
                holder.itemView.findViewById<TextView>(R.id.tv_answer_detail).setTextColor(Core.getApplicationContext().resources.getColor(R.color.White))
            }
        } else {
            // Both conditions must hold. A blank answer with `mIsEmptyScore` false falls through
            // to the type and correctness styling below.
            if (data.getAnswerStr().isBlank() && data.mIsEmptyScore) {
                holder.itemView.findViewById<TextView>(R.id.tv_answer_detail).setBackgroundResource(R.drawable.shape_answer_sheet_item_undo)
                holder.itemView.findViewById<TextView>(R.id.tv_answer_detail).setTextColor(Core.getApplicationContext().resources.getColor(R.color.TextLite))
            } else {
                // The checks run in order: `mType` 0, then 6, then `mIsCorrect`. A type 0 or type
                // 6 item therefore never gets the correct or error background, whatever
                // `mIsCorrect` holds.
                if (data.mType == 0) {
                    holder.itemView.findViewById<TextView>(R.id.tv_answer_detail).setBackgroundResource(R.drawable.shape_answer_sheet_item_subjective)
                } else if (data.mType == 6) {
                    holder.itemView.findViewById<TextView>(R.id.tv_answer_detail).setBackgroundResource(R.drawable.shape_answer_custom_item_subjective)
                } else if (data.mIsCorrect) {
                    holder.itemView.findViewById<TextView>(R.id.tv_answer_detail).setBackgroundResource(R.drawable.shape_answer_sheet_item_correct)
                } else {
                    holder.itemView.findViewById<TextView>(R.id.tv_answer_detail).setBackgroundResource(R.drawable.shape_answer_sheet_item_error)
                }
                holder.itemView.findViewById<TextView>(R.id.tv_answer_detail).setTextColor(Core.getApplicationContext().resources.getColor(R.color.White))
            }
        }

        // The listener field is read when the tap happens, not when the cell is bound. Rebinding
        // replaces the click handler, so a recycled view reports its current item.
        holder.itemView.setOnClickListener { mOnAnswerSheetItemClickListener?.onAnswerSheetItemClick(data) }
    }
}
