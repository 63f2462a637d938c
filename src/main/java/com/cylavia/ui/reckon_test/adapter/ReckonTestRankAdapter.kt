/*
 * Binds one ranking row showing an avatar, a nickname, a medal or rank number, a score and a
 * divider. The rank shown comes from the row's adapter position rather than from the data, so the
 * list order must already be the rank order. LoadMoreModule turns on BaseQuickAdapter's load-more
 * support for this adapter.
 */
package com.cylavia.ui.reckon_test.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cylavia.core.ui.CustomCircleImageView
import com.cylavia.core.utils.image.ImageUtils
import com.cylavia.core.utils.number.NumberUtils
import com.cylavia.model.ReckonRankBean
import com.cylavia.practice.R

class ReckonTestRankAdapter : BaseQuickAdapter<ReckonRankBean.PageInfoBean.ListBean, BaseViewHolder>(R.layout.item_reckon_test_rank), LoadMoreModule {

    override fun convert(holder: BaseViewHolder, data: ReckonRankBean.PageInfoBean.ListBean) {
        ImageUtils.loadHeadImage(context, data.user?.avatar, holder.itemView.findViewById<CustomCircleImageView>(R.id.iv_user_head))
        val userName = data.user?.nickname
        // A missing or blank nickname falls back to the fixed placeholder name "示例学员", which means
        // "sample student".
        holder.itemView.findViewById<TextView>(R.id.tv_user_name).text = if (userName.isNullOrBlank()) {
            "示例学员"
        } else {
            userName
        }
        val adapterPosition = holder.adapterPosition
        // Positions 0, 1 and 2 show the first, second and third medal images and hide the number.
        // From position 3 on, the number position + 1 is shown instead, so position 3 reads "4".
        // Both views are set in every branch because rows are reused.
        when (adapterPosition) {
            0 -> {
                holder.itemView.findViewById<ImageView>(R.id.iv_rank_top_icon).visibility = View.VISIBLE
                holder.itemView.findViewById<ImageView>(R.id.iv_rank_top_icon).setImageResource(R.mipmap.rank_first)
                holder.itemView.findViewById<TextView>(R.id.tv_rank).visibility = View.GONE
            }
            1 -> {
                holder.itemView.findViewById<ImageView>(R.id.iv_rank_top_icon).visibility = View.VISIBLE
                holder.itemView.findViewById<ImageView>(R.id.iv_rank_top_icon).setImageResource(R.mipmap.rank_second)
                holder.itemView.findViewById<TextView>(R.id.tv_rank).visibility = View.GONE
            }
            2 -> {
                holder.itemView.findViewById<ImageView>(R.id.iv_rank_top_icon).visibility = View.VISIBLE
                holder.itemView.findViewById<ImageView>(R.id.iv_rank_top_icon).setImageResource(R.mipmap.rank_third)
                holder.itemView.findViewById<TextView>(R.id.tv_rank).visibility = View.GONE
            }
            else -> {
                holder.itemView.findViewById<ImageView>(R.id.iv_rank_top_icon).visibility = View.GONE
                holder.itemView.findViewById<TextView>(R.id.tv_rank).visibility = View.VISIBLE
                holder.itemView.findViewById<TextView>(R.id.tv_rank).text = (adapterPosition + 1).toString()
            }
        }
        // The score is formatted to two decimals, the same format the fragment header uses for the
        // user's own score.
        holder.itemView.findViewById<TextView>(R.id.tv_score).text = NumberUtils.formatDecimal(data.reckonTotalScore, 2)
        // The divider is hidden on the last row only. INVISIBLE keeps its space, so the last row
        // keeps the same height as the others.
        if (adapterPosition == itemCount - 1) {
            holder.itemView.findViewById<ImageView>(R.id.iv_divide_line).visibility = View.INVISIBLE
        } else {
            holder.itemView.findViewById<ImageView>(R.id.iv_divide_line).visibility = View.VISIBLE
        }

    }
}
