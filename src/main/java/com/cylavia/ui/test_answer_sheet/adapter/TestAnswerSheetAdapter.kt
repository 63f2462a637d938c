/*
 * Draws grouped answer sheets. Each row shows an optional type heading above a five-column grid of
 * cells drawn by `TestAnswerDetailAdapter`. The outer adapter passes its `isExam` and `isError`
 * flags down to every inner adapter. A tap on any inner cell is relayed to this adapter's own
 * listener, so the owner gets the tapped `TestAnswerDetailBean` no matter which group it belongs
 * to.
 */
package com.cylavia.ui.test_answer_sheet.adapter

import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cylavia.core.app.Core
import com.cylavia.core.ui.CustomNoScrollRecyclerView
import com.cylavia.model.TestAnswerDetailBean
import com.cylavia.model.TestAnswerSheetBean
import com.cylavia.practice.R

class TestAnswerSheetAdapter(private val isExam: Boolean, private val isError: Boolean, ): BaseQuickAdapter<TestAnswerSheetBean, BaseViewHolder>(R.layout.item_test_answer) {

    /**
     * Null until set. A relayed tap is dropped while it is null.
     */
    private var mOnAnswerSheetItemClickListener: OnAnswerSheetItemClickListener?= null

    interface OnAnswerSheetItemClickListener {
        fun onAnswerSheetItemClick(bean: TestAnswerDetailBean)
    }

    fun setOnAnswerSheetItemClickListener(listener: OnAnswerSheetItemClickListener) {
        mOnAnswerSheetItemClickListener = listener
    }

    override fun convert(holder: BaseViewHolder, data: TestAnswerSheetBean) {
        // `TextUtils.isEmpty` is true for both null and "", and either one hides the heading.
        if (TextUtils.isEmpty(data.mType)){
            holder.itemView.findViewById<TextView>(R.id.tv_question_type).visibility = View.GONE
        }else{
            holder.itemView.findViewById<TextView>(R.id.tv_question_type).visibility = View.VISIBLE
            holder.itemView.findViewById<TextView>(R.id.tv_question_type).text = data.mType
        }

        // The colour is set whether or not the heading is shown.
        holder.itemView.findViewById<TextView>(R.id.tv_question_type).setTextColor(Core.getApplicationContext().resources.getColor(R.color.TextPlus))

        // A new five-column layout manager is attached on every bind. A group of 12 answers, for
        // example, lays out as rows of 5, 5 and 2.
        holder.itemView.findViewById<CustomNoScrollRecyclerView>(R.id.rv_answer_detail_item).layoutManager = GridLayoutManager(context, 5)
        holder.itemView.findViewById<CustomNoScrollRecyclerView>(R.id.rv_answer_detail_item).isFocusableInTouchMode = false
        holder.itemView.findViewById<CustomNoScrollRecyclerView>(R.id.rv_answer_detail_item).requestFocus()

        // A fresh inner adapter is built on each bind from this group's `mAnswers`. It replaces
        // whatever adapter the recycled row held before.
        val adapter = TestAnswerDetailAdapter(isExam, isError)
        adapter.setNewData(data.mAnswers)
        // The relay looks up the outer listener at tap time, so a listener set after binding still
        // receives the taps.
        adapter.setOnAnswerSheetItemClickListener(object : TestAnswerDetailAdapter.OnAnswerSheetItemClickListener{
            override fun onAnswerSheetItemClick(bean: TestAnswerDetailBean) {
                mOnAnswerSheetItemClickListener?.onAnswerSheetItemClick(bean)
            }
        })
        holder.itemView.findViewById<CustomNoScrollRecyclerView>(R.id.rv_answer_detail_item).adapter = adapter
    }

}
