/*
 * Binds official discussion rows. Each row shows a fixed author name, an optional cover image, the
 * text from arrter1 (with a placeholder when it is blank), view and like counts, and a top margin
 * on the first row only.
 */
package com.cylavia.discuss.ui.discuss_root.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cylavia.core.constant.ConstValue
import com.cylavia.core.ui.CustomRoundCornerImageView
import com.cylavia.core.utils.image.ImageUtils
import com.cylavia.discuss.R
import com.cylavia.discuss.model.DiscussQuestionListContentBean

class DiscussOfficialAdapter : BaseQuickAdapter<DiscussQuestionListContentBean, BaseViewHolder>
    (R.layout.item_discuss_official) {

    override fun convert(holder: BaseViewHolder, data: DiscussQuestionListContentBean) {
        holder.itemView.findViewById<TextView>(R.id.tv_real_name).text = "展鸿教师"
        // A blank cover URL hides the image view. The other branch shows it again because a reused
        // holder may have it hidden.
        if (data.discussCoverUrl.isNullOrBlank()) {
            holder.itemView.findViewById<CustomRoundCornerImageView>(R.id.iv_cover).visibility = View.GONE
        } else {
            holder.itemView.findViewById<CustomRoundCornerImageView>(R.id.iv_cover).visibility = View.VISIBLE
            ImageUtils.loadIconImage(context, data.discussCoverUrl, holder.itemView.findViewById<CustomRoundCornerImageView>(R.id.iv_cover))
        }
        holder.itemView.findViewById<TextView>(R.id.tv_content).text = if (data.arrter1.isNullOrBlank()) {
            "小编偷懒没写内容~"
        } else {
            data.arrter1
        }
        holder.itemView.findViewById<TextView>(R.id.tv_view_count).text = "${data.discussPageView} 浏览"
        holder.itemView.findViewById<TextView>(R.id.tv_agree_count).text = "${data.discussLikeAmount} 赞同"
        // Adapter position 0 gets the common divider margin and every other row is reset to 0,
        // since a recycled view may still carry the first row's margin.
        val layoutParams = holder.itemView.layoutParams as ViewGroup.MarginLayoutParams
        if (holder.adapterPosition == 0) {
            layoutParams.topMargin = ConstValue.COMMON_ITEM_DIVIDER
        } else {
            layoutParams.topMargin = 0
        }
    }
}
