/*
 * Binds interview-position items into the rows of a load-more list. Each row shows the post name,
 * the department (skipped in search mode), a shortened district, and the total and remaining
 * places. It also gets a selection mark and a top margin for the first row. Any field that is null
 * or blank shows "暂定" instead. The caller sets the pre-selected id through setPreSelectedId.
 * Nothing here refreshes the list, so the new id only shows on rows bound after the call.
 */
package com.cylavia.course.ui.offline_course_confirm_order.adapter

import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cylavia.core.constant.ConstValue
import com.cylavia.course.R
import com.cylavia.course.model.OfflineCourseInterviewPositionContentBean

class OfflineCourseInterviewPositionAdapter(
    private val isFromSearch: Boolean = false
) :
    BaseQuickAdapter<OfflineCourseInterviewPositionContentBean, BaseViewHolder>(
        R.layout.item_offline_course_interview_position, null
    ), LoadMoreModule {
    /**
     * The value -1 means nothing is pre-selected. No row matches it unless an item's id is -1.
     */
    private var mPreSelectedId = -1

    fun setPreSelectedId(selectedId: Int) {
        mPreSelectedId = selectedId
    }

    override fun convert(holder: BaseViewHolder, data: OfflineCourseInterviewPositionContentBean) {

        holder.itemView.findViewById<TextView>(R.id.tv_position_name).text = data.depaPost ?: "暂定"
        // When the adapter is built for search, this code never writes the department text.
        if (!isFromSearch) {
            if (data.depaName.isNullOrBlank()) {
                holder.itemView.findViewById<TextView>(R.id.tv_department).text = "暂定"
            } else {
                holder.itemView.findViewById<TextView>(R.id.tv_department).text = data.depaName
            }
        }

        if (data.district.isNullOrBlank()) {
            holder.itemView.findViewById<TextView>(R.id.tv_position_location).text = "暂定"
        } else {
            // Districts longer than 13 characters are cut. A 15-character district shows its first
            // 13 characters plus "…", which makes 14 characters.
            if (data.district.length > 13) {
                holder.itemView.findViewById<TextView>(R.id.tv_position_location).text =
                    data.district.substring(0, 13) + "…"
            } else {
                holder.itemView.findViewById<TextView>(R.id.tv_position_location).text = data.district
            }
        }
        holder.itemView.findViewById<TextView>(R.id.tv_position_count).text = data.nums.toString()
        // The remaining count is nums minus signupNums. For example, nums 10 and signupNums 7
        // shows 3.
        holder.itemView.findViewById<TextView>(R.id.tv_position_count_remain).text =
            (data.nums - data.signupNums).toString()

        // The checks run in order, so earlier states win. Already signed beats no places left,
        // which beats the pre-selected id. A full position that is also pre-selected therefore
        // shows the full mark, not the checked one.
        when {
            data.hasSign -> {
                holder.itemView.findViewById<ImageView>(R.id.iv_choose_mark)
                    .setImageResource(R.mipmap.check_mark_unable)
            }
            data.nums - data.signupNums <= 0 -> {
                holder.itemView.findViewById<ImageView>(R.id.iv_choose_mark)
                    .setImageResource(R.drawable.check_mark_soild)
            }
            data.id == mPreSelectedId -> {
                holder.itemView.findViewById<ImageView>(R.id.iv_choose_mark)
                    .setImageResource(R.mipmap.checked_mark)
            }
            else -> {
                holder.itemView.findViewById<ImageView>(R.id.iv_choose_mark)
                    .setImageResource(R.drawable.unchecked_mark)
            }
        }

        (holder.itemView.layoutParams as ViewGroup.MarginLayoutParams).apply {
            // Only the row at adapter position 0 gets the divider as its top margin. Every other
            // row is set back to 0 so a reused view does not keep the old margin.
            topMargin = if (holder.adapterPosition == 0) {
                ConstValue.COMMON_ITEM_DIVIDER
            } else {
                0
            }
        }
    }

}
