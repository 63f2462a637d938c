/*
 * Binds each LogisticsBean into a timeline row. The first row gets the main accent colour and a
 * ringed marker, and the other rows are muted. The connector line above the first row and the one
 * below the last row are hidden, and the memo and time texts are set for every row.
 */
package com.cylavia.login.ui.logistics.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.coorchice.library.SuperTextView
import com.cylavia.core.app.Core
import com.cylavia.login.R
import com.cylavia.login.model.LogisticsBean

/**
 * 物流适配器
 */
class LogisticsAdapter : BaseQuickAdapter<LogisticsBean, BaseViewHolder>(R.layout.item_logistics) {

    override fun convert(holder: BaseViewHolder, data: LogisticsBean) {
        // Both branches set every styled property because holders are recycled, and a row that
        // moves away from position 0 would otherwise keep the highlight.
        if (holder.adapterPosition == 0) {
            holder.itemView.findViewById<ImageView>(R.id.iv_logistics_top_line).visibility =
                View.INVISIBLE
            holder.itemView.findViewById<TextView>(R.id.tv_logistics_data)
                .setTextColor(Core.getColor(R.color.ColorMain))
            holder.itemView.findViewById<TextView>(R.id.tv_logistics_time)
                .setTextColor(Core.getColor(R.color.ColorMain))

            holder.itemView.findViewById<SuperTextView>(R.id.tv_logistics_mark)
                .setSolid(Core.getColor(R.color.ColorMain))
            holder.itemView.findViewById<SuperTextView>(R.id.tv_logistics_mark)
                .setStrokeColor(Core.getColor(R.color.GreenLite))
            // The accent marker gets a border of x8 width, and the else branch sets the width to 0
            // so a reused marker loses it.
            holder.itemView.findViewById<SuperTextView>(R.id.tv_logistics_mark)
                .setStrokeWidth(Core.getDimen(R.dimen.x8))

        } else {
            holder.itemView.findViewById<ImageView>(R.id.iv_logistics_top_line).visibility =
                View.VISIBLE
            holder.itemView.findViewById<TextView>(R.id.tv_logistics_data)
                .setTextColor(Core.getColor(R.color.TextLite))
            holder.itemView.findViewById<TextView>(R.id.tv_logistics_time)
                .setTextColor(Core.getColor(R.color.TextLite))

            holder.itemView.findViewById<SuperTextView>(R.id.tv_logistics_mark)
                .setSolid(Core.getColor(R.color.BackgroundGray))
            holder.itemView.findViewById<SuperTextView>(R.id.tv_logistics_mark)
                .setStrokeColor(Core.getColor(R.color.Transparent))
            holder.itemView.findViewById<SuperTextView>(R.id.tv_logistics_mark)
                .setStrokeWidth(0f)
        }
        // With three items, position 0 hides its top line and position 2 hides its bottom line;
        // with one item, both lines are hidden on the same row.
        if (holder.adapterPosition == itemCount - 1) {
            holder.itemView.findViewById<ImageView>(R.id.iv_logistics_bottom_line).visibility =
                View.INVISIBLE
        } else {
            holder.itemView.findViewById<ImageView>(R.id.iv_logistics_bottom_line).visibility =
                View.VISIBLE
        }
        // Full-width brackets become spaced ASCII ones, so "【Hub】in" turns into " [ Hub ] in".
        holder.itemView.findViewById<TextView>(R.id.tv_logistics_data).text =
            data.memo.replace("【", " [ ").replace("】", " ] ")
        holder.itemView.findViewById<TextView>(R.id.tv_logistics_time).text =
            data.opTime
    }
}
