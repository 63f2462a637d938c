/*
 * Shows the names of the gift e-books on the offline course detail screen and numbers each row by
 * its adapter position plus one, so position 0 shows 1 and position 4 shows 5.
 */
package com.cylavia.course.ui.offline_course_detail.adapter

import android.view.ViewGroup
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cylavia.core.constant.ConstValue
import com.cylavia.course.R

/**
 * 离线课详情Adapter 赠品电子书
 */

class OfflineCourseDetailGiftBookAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_offline_course_book) {

    override fun convert(holder: BaseViewHolder, data: String) {

        holder.itemView.findViewById<TextView>(R.id.tv_index).text = (holder.adapterPosition + 1).toString()
        holder.itemView.findViewById<TextView>(R.id.tv_book_name).text = data

        // Only the first row gets the top margin from ConstValue.COMMON_ITEM_DIVIDER; the else
        // branch sets it back to 0 because a recycled holder may still carry the first row's
        // margin.
        if (holder.adapterPosition == 0) {
            (holder.itemView.layoutParams as ViewGroup.MarginLayoutParams).apply {
                topMargin = ConstValue.COMMON_ITEM_DIVIDER
            }
        } else {
            (holder.itemView.layoutParams as ViewGroup.MarginLayoutParams).apply {
                topMargin = 0
            }
        }
    }
}
