/*
 * Binds announcement rows for a list with load-more support. Each row shows the title, a
 * cleaned-up area label, a view count and a status badge styled by signStatus.
 */
package com.cylavia.discuss.ui.discuss_root.adapter

import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.coorchice.library.SuperTextView
import com.cylavia.core.app.Core
import com.cylavia.discuss.R
import com.cylavia.discuss.model.DiscussAnnouncementListContentBean

class DiscussAnnouncementAdapter : BaseQuickAdapter<DiscussAnnouncementListContentBean, BaseViewHolder>
    (R.layout.item_discuss_announcement_sub), LoadMoreModule {

    override fun convert(holder: BaseViewHolder, data: DiscussAnnouncementListContentBean) {
        holder.itemView.findViewById<TextView>(R.id.tv_content).text = data.title
        // A null or blank area shows the fixed fallback label.
        if (data.area.isNullOrBlank()) {
            holder.itemView.findViewById<TextView>(R.id.tv_area).text = "全国"
        } else {
            // Splits on commas, trims each part, drops blank, "null" and "undefined" parts, and
            // joins the rest with spaces. For example, "A, null,,B " becomes "A B". If every part
            // is dropped, the label is empty rather than the fallback.
            holder.itemView.findViewById<TextView>(R.id.tv_area).text = data.area.split(",")
                .map { it.trim() }.filter { it.isNotBlank() && it != "null" && it != "undefined" }.joinToString(" ")
        }

        holder.itemView.findViewById<TextView>(R.id.tv_view_count).text = "${data.views} 浏览"
        // Statuses 1, 2 and 3 each set their own badge text, a matching text and stroke color, and
        // a separate fill color. Each branch sets visibility explicitly because holders are
        // reused, so a badge hidden for an earlier row must be shown again.
        when (data.signStatus) {
            1 -> {
                holder.itemView.findViewById<SuperTextView>(R.id.tv_status).visibility = View.VISIBLE
                holder.itemView.findViewById<SuperTextView>(R.id.tv_status).text = "正在报名"
                holder.itemView.findViewById<SuperTextView>(R.id.tv_status).setTextColor(Core.getColor(R.color.Yellow))
                holder.itemView.findViewById<SuperTextView>(R.id.tv_status).setStrokeColor(Core.getColor(R.color.Yellow))
                holder.itemView.findViewById<SuperTextView>(R.id.tv_status).setSolid(Core.getColor(R.color.YellowLite))
            }
            2 -> {
                holder.itemView.findViewById<SuperTextView>(R.id.tv_status).visibility = View.VISIBLE
                holder.itemView.findViewById<SuperTextView>(R.id.tv_status).text = "已经结束"
                holder.itemView.findViewById<SuperTextView>(R.id.tv_status).setTextColor(Core.getColor(R.color.RedLite))
                holder.itemView.findViewById<SuperTextView>(R.id.tv_status).setStrokeColor(Core.getColor(R.color.RedLite))
                holder.itemView.findViewById<SuperTextView>(R.id.tv_status).setSolid(Core.getColor(R.color.RedLitePlus))
            }
            3 -> {
                holder.itemView.findViewById<SuperTextView>(R.id.tv_status).visibility = View.VISIBLE
                holder.itemView.findViewById<SuperTextView>(R.id.tv_status).text = "即将开始"
                holder.itemView.findViewById<SuperTextView>(R.id.tv_status).setTextColor(Core.getColor(R.color.BluePlus))
                holder.itemView.findViewById<SuperTextView>(R.id.tv_status).setStrokeColor(Core.getColor(R.color.BluePlus))
                holder.itemView.findViewById<SuperTextView>(R.id.tv_status).setSolid(Core.getColor(R.color.Blue))
            }
            else -> {
                // Any other status hides the badge entirely.
                holder.itemView.findViewById<SuperTextView>(R.id.tv_status).visibility = View.GONE
            }
        }
    }
}
