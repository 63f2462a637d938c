/*
 * Binds each sub-paper row of a reckon test list. Each row shows the paper name and participant
 * count, and its action button text comes from the user's first answer record and the list-wide
 * state passed to the constructor. Button taps are forwarded to one optional listener, which must
 * be set through the setter before taps are reported; with none set, taps do nothing.
 */
package com.cylavia.ui.reckon_test.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.coorchice.library.SuperTextView
import com.cylavia.model.ReckonTestListBean
import com.cylavia.practice.R

/**
 * @package: com.cylavia.ui.reckon_test.adapter
 * @function: 子评估试卷列表适配器
 */
class ReckonTestSubAdapter(private val mState: Int) : BaseQuickAdapter<ReckonTestListBean.PageInfoBean.ListBean.ExamV2ReckonListBean, BaseViewHolder>(
    R.layout.item_reckon_test_sub,
    null
) {
    
    /**
     * Both callbacks receive the row position at tap time, the adapter's state and whether this
     * row counts as done.
     */
    interface OnReckonDetailSubStartClickListener {
        fun onReckonDetailSubStartClick(position: Int, state: Int, hadDone: Boolean)
        fun onReckonDetailSubRankClick(position: Int, state: Int, hadDone: Boolean)
    }
    
    private var mOnReckonDetailSubStartClickListener: OnReckonDetailSubStartClickListener? = null
    
    fun setOnReckonDetailSubStartClickListener(listener: OnReckonDetailSubStartClickListener) {
        mOnReckonDetailSubStartClickListener = listener
    }
    
    override fun convert(holder: BaseViewHolder, data: ReckonTestListBean.PageInfoBean.ListBean.ExamV2ReckonListBean) {
        holder.itemView.findViewById<TextView>(R.id.tv_reckon_sub_name).text =
            data.examV2PaperMain?.paperMainName

        holder.itemView.findViewById<TextView>(R.id.tv_join_count).text = "已有 ${data.examV2AnswerRecordCount} 人参加估分"

        // A row counts as done only when its first user answer record has answerRecordState 3; a
        // null or empty record list gives false.
        val hadDone: Boolean = if (!data.examV2UserAnswerRecords.isNullOrEmpty()) {
            data.examV2UserAnswerRecords.first().answerRecordState == 3
        } else {
            false
        }
        when {
            hadDone -> {
                holder.itemView.findViewById<SuperTextView>(R.id.tv_start).text = "查看报告"
            }
            mState == 0 -> {
                holder.itemView.findViewById<SuperTextView>(R.id.tv_start).text = "等待估分"
            }
            mState == 1 -> {
                holder.itemView.findViewById<SuperTextView>(R.id.tv_start).text = "我要估分"
            }
            mState == 2 -> {
                holder.itemView.findViewById<SuperTextView>(R.id.tv_start).text = "估分结束"
            }
        }
        
        // adapterPosition is read inside the click, so it reflects the row's position when tapped
        // rather than when it was bound.
        holder.itemView.findViewById<SuperTextView>(R.id.tv_start).setOnClickListener {
            mOnReckonDetailSubStartClickListener?.onReckonDetailSubStartClick(holder.adapterPosition, mState, hadDone)
        }
        
        holder.itemView.findViewById<SuperTextView>(R.id.tv_rank).setOnClickListener {
            mOnReckonDetailSubStartClickListener?.onReckonDetailSubRankClick(holder.adapterPosition, mState, hadDone)
        }
        
        // Hides the divider under the final row only; e.g. with 4 items, position 3 hides it and
        // positions 0 to 2 show it.
        if (holder.adapterPosition == itemCount - 1) {
            holder.itemView.findViewById<ImageView>(R.id.iv_divide_line).visibility = View.GONE
        } else {
            holder.itemView.findViewById<ImageView>(R.id.iv_divide_line).visibility = View.VISIBLE
        }
    }
}
