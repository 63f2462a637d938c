/*
 * Binds each answer-sheet section row: a question-type heading shown only when mType is non-empty,
 * and a nested five-column grid of numbered answers driven by a fresh ReportAnswerDetailAdapter. A
 * click on a grid cell passes from the inner adapter's listener through this adapter to the
 * listener the screen registered, so the screen needs only one callback for every section.
 */
package com.cylavia.ui.test_report.adapter

import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cylavia.core.ui.CustomNoScrollRecyclerView
import com.cylavia.model.TestAnswerDetailBean
import com.cylavia.model.TestAnswerSheetBean
import com.cylavia.practice.R

class ReportAnswerAdapter :
    BaseQuickAdapter<TestAnswerSheetBean, BaseViewHolder>(R.layout.item_report_answer) {

    /**
     * Read when a cell is clicked, not when the row is bound, so a listener set after rows were
     * bound still gets clicks; with none set, clicks are dropped.
     */
    private var mOnAnswerSheetItemClickListener: OnAnswerSheetItemClickListener? = null

    fun setOnAnswerSheetItemClickListener(listener: OnAnswerSheetItemClickListener) {
        mOnAnswerSheetItemClickListener = listener
    }

    override fun convert(holder: BaseViewHolder, data: TestAnswerSheetBean) {
        if (TextUtils.isEmpty(data.mType)) {
            holder.itemView.findViewById<LinearLayout>(R.id.ll_question_type_container).visibility =
                View.GONE
        } else {
            holder.itemView.findViewById<LinearLayout>(R.id.ll_question_type_container).visibility =
                View.VISIBLE
            holder.itemView.findViewById<TextView>(R.id.tv_question_type).text = data.mType
        }
        // The layout manager, focus settings and adapter are reassigned on every bind because a
        // recycled holder may still carry the previous section's grid.
        holder.itemView.findViewById<CustomNoScrollRecyclerView>(R.id.rv_answer_detail_item)
            .layoutManager = GridLayoutManager(context, 5)
        holder.itemView.findViewById<CustomNoScrollRecyclerView>(R.id.rv_answer_detail_item)
            .isFocusableInTouchMode = false;
        holder.itemView.findViewById<CustomNoScrollRecyclerView>(R.id.rv_answer_detail_item)
            .requestFocus()
        // A new inner adapter is made on each bind and filled with this section's mAnswers list.
        val mReportAnswerDetailAdapter = ReportAnswerDetailAdapter()
        mReportAnswerDetailAdapter.setNewData(data.mAnswers)
        mReportAnswerDetailAdapter.setOnAnswerSheetItemClickListener(object :
            ReportAnswerDetailAdapter.OnAnswerSheetItemClickListener {
            override fun onAnswerSheetItemClick(bean: TestAnswerDetailBean) {
                mOnAnswerSheetItemClickListener?.onAnswerSheetItemClick(bean)
            }

        })
        holder.itemView.findViewById<CustomNoScrollRecyclerView>(R.id.rv_answer_detail_item)
            .adapter = mReportAnswerDetailAdapter
    }

    interface OnAnswerSheetItemClickListener {
        fun onAnswerSheetItemClick(bean: TestAnswerDetailBean)
    }

}
