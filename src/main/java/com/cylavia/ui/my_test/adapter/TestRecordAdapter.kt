/*
 * Binds one row of the exercise-history list, with LoadMoreModule enabling the library's paging
 * footer. Each row shows the paper name, the latest timestamp and the question count. Submitted
 * records show their duration and the number of correct answers, while other records show a
 * not-finished label. Every view's visibility and the top margin are set on every bind, so
 * recycled rows never keep stale state.
 */
package com.cylavia.ui.my_test.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cylavia.core.constant.ConstValue
import com.cylavia.model.TestHistoryBean
import com.cylavia.practice.R

class TestRecordAdapter : BaseQuickAdapter<TestHistoryBean.MyExercisesHistoryRecordBean.ListBean, BaseViewHolder>(R.layout.item_my_test_record),
    LoadMoreModule {

    override fun convert(holder: BaseViewHolder, data: TestHistoryBean.MyExercisesHistoryRecordBean.ListBean) {
        holder.getView<TextView>(R.id.tv_title).text = data.paperMainName
        // The update time is preferred, and the add time is used when the update time is null or
        // blank.
        holder.getView<TextView>(R.id.tv_time).text =
            if (data.answerRecordUpdateTime.isNullOrBlank()) data.answerRecordAddTime else data.answerRecordUpdateTime
        if (data.answerRecordAllNum != 0) {
            holder.getView<TextView>(R.id.tv_total_num).visibility = View.VISIBLE
            holder.getView<TextView>(R.id.tv_total_num).text = "共" + data.answerRecordAllNum + "题"
        } else {
            holder.getView<TextView>(R.id.tv_total_num).visibility = View.GONE
        }
        //3 已交卷
        if (data.answerRecordState == 3) {
            holder.getView<LinearLayout>(R.id.ll_finish_time).visibility = View.VISIBLE
            if (data.answerRecordAnswerTotalTime > 0) {
                // Example: a total of 125 seconds gives 2 minutes and 5 seconds, and the seconds
                // are padded to give "2 ' 05 ''".
                val minute = data.answerRecordAnswerTotalTime / 60
                val second = data.answerRecordAnswerTotalTime % 60
                holder.getView<TextView>(R.id.tv_finish_time).text = minute.toString() + " ' " + (if (second < 10) "0" + second else second) + " ''"
            } else {
                // A zero or negative duration shows fixed text instead of a time.
                holder.getView<TextView>(R.id.tv_finish_time).text = "答题卡识别答题"
            }

            holder.getView<TextView>(R.id.tv_not_finish).visibility = View.GONE
            holder.getView<FrameLayout>(R.id.fl_correct_num).visibility = View.VISIBLE
            holder.getView<TextView>(R.id.tv_correct_num).text = data.answerRecordRightNum.toString()
        } else {
            holder.getView<LinearLayout>(R.id.ll_finish_time).visibility = View.GONE
            holder.getView<TextView>(R.id.tv_not_finish).visibility = View.VISIBLE
            // INVISIBLE keeps the space for the correct-count frame, so titles line up across
            // finished and unfinished rows.
            holder.getView<FrameLayout>(R.id.fl_correct_num).visibility = View.INVISIBLE
        }
        val params = holder.itemView.layoutParams as ViewGroup.MarginLayoutParams
        // Only the first row gets the divider-sized top margin, and other rows are reset to 0
        // because their views may have held the first row before.
        if (holder.adapterPosition == 0) {
            params.topMargin = (ConstValue.COMMON_ITEM_DIVIDER)
        } else {
            params.topMargin = 0
        }
    }
}
