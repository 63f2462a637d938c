/*
 * Renders discussion tag rows with a checked or unchecked background taken from each item's
 * isCheck flag. Each row shows a logo loaded by Glide from a resolved URL, the tag name, and a
 * line combining member count and tag content. Selection state lives only in the items, so a
 * caller changes isCheck and rebinds to update a row.
 */
package com.cylavia.teacher.notice

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cylavia.discuss.R
import com.cylavia.discuss.model.TeaDiscussQuestionListContentBean

class MyGroupDiscussAdapter() : BaseQuickAdapter<TeaDiscussQuestionListContentBean, BaseViewHolder>(
    R.layout.item_my_group_discuss
), LoadMoreModule {

    override fun convert(holder: BaseViewHolder, data: TeaDiscussQuestionListContentBean) {
        // The background is set in both branches so a recycled view never keeps the previous
        // item's selection look.
        if (data.isCheck) {
            holder.itemView.setBackgroundResource(R.mipmap.my_group_checked)
        } else {
            holder.itemView.setBackgroundResource(R.mipmap.my_group_unchecked)
        }
        var baseEquipment: String
        // Prefix match only: http and https URLs pass unchanged, and any other value is treated as
        // a path under the static host.
        if (data.discussTagLogo.startsWith("http")) {
            baseEquipment = data.discussTagLogo
        } else {
            // relative logo paths are served from the static image host
            baseEquipment = "https://static.cdn.example/" + data.discussTagLogo
        }
        // The same placeholder shows while loading and on error, and DiskCacheStrategy.ALL keeps
        // the image in the disk cache.
        Glide.with(context).load(baseEquipment).dontAnimate().placeholder(R.mipmap.place_holder)
            .error(R.mipmap.place_holder).diskCacheStrategy(DiskCacheStrategy.ALL)
            .into(holder.getView<ImageView>(R.id.tv_study_logo))
        // A null tag name is shown as empty text.
        holder.setText(R.id.tv_stydy_name, data?.discussTagName ?: "")
        // For example, 8 members with content "abc" reads "8成员 / abc".
        holder.setText(R.id.tv_stydy_people, "${data.discussLearnTeamCount}成员 / ${data.discussTagContent}")
    }


}
