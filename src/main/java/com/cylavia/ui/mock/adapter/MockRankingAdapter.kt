/*
 * Binds leaderboard rows: avatar, user name, rank, score and a divider. Ranks 1–3 show a medal
 * image in place of the rank text. Every branch sets the visibility of both the image and the
 * text, because recycled rows would otherwise keep the previous rank's state. The score is
 * formatted with 2 decimals by NumberUtils, and the divider is hidden on the final adapter
 * position.
 */
package com.cylavia.ui.mock.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cylavia.core.utils.image.ImageUtils
import com.cylavia.core.utils.number.NumberUtils
import com.cylavia.model.MockRankBean
import com.cylavia.practice.R

class MockRankingAdapter : BaseQuickAdapter<MockRankBean.PageInfoBean.ListBean, BaseViewHolder>
(R.layout.item_mock_rank), LoadMoreModule {
    override fun convert(holder: BaseViewHolder, data: MockRankBean.PageInfoBean.ListBean) {
        // The safe call passes null to the loader when the user object is missing.
        ImageUtils.loadHeadImage(context, data.user?.avatar, holder.itemView.findViewById(R.id.iv_user_head))
        val userName = data.userName
        // A null or blank userName falls back to a fixed default name.
        var name = if (userName.isNullOrBlank()) "展鸿学员" else userName
        holder.itemView.findViewById<TextView>(R.id.tv_user_name).text = name
        // Always filled, even for the top three where it is hidden below.
        holder.itemView.findViewById<TextView>(R.id.tv_rank).text = data.mockRank.toString()

        when (data.mockRank) {
            1 -> {
                holder.itemView.findViewById<ImageView>(R.id.iv_rank_top_icon1).visibility=View.VISIBLE
                holder.itemView.findViewById<ImageView>(R.id.iv_rank_top_icon1).setImageResource(R.mipmap.mock_rank_first)
                holder.itemView.findViewById<TextView>(R.id.tv_rank).visibility=View.GONE
            }
            2 -> {
                holder.itemView.findViewById<ImageView>(R.id.iv_rank_top_icon1).visibility=View.VISIBLE
                holder.itemView.findViewById<ImageView>(R.id.iv_rank_top_icon1).setImageResource(R.mipmap.mock_rank_second)
                holder.itemView.findViewById<TextView>(R.id.tv_rank).visibility=View.GONE
            }
            3 -> {
                holder.itemView.findViewById<ImageView>(R.id.iv_rank_top_icon1).visibility=View.VISIBLE
                holder.itemView.findViewById<ImageView>(R.id.iv_rank_top_icon1).setImageResource(R.mipmap.mock_rank_thrid)
                holder.itemView.findViewById<TextView>(R.id.tv_rank).visibility=View.GONE
            }
            else -> {
                holder.itemView.findViewById<ImageView>(R.id.iv_rank_top_icon1).visibility=View.GONE
                holder.itemView.findViewById<TextView>(R.id.tv_rank).visibility=View.VISIBLE
            }

        }
        holder.itemView.findViewById<TextView>(R.id.tv_score).text = NumberUtils.formatDecimal(data.mockTotalScore, 2)

        // Hides the divider only on the last adapter position. The else branch restores it on
        // recycled views.
        if (holder.adapterPosition==itemCount-1){
            holder.itemView.findViewById<ImageView>(R.id.iv_divide_line).visibility=View.INVISIBLE
        }else{
            holder.itemView.findViewById<ImageView>(R.id.iv_divide_line).visibility=View.VISIBLE

        }

    }


}
