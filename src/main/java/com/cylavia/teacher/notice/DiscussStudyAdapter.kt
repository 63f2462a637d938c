/*
 * Renders each discussion tag as a row showing a logo image and the tag name. Each item's logo
 * field is first turned into a loadable URL. Glide then loads it into the row's image view,
 * showing the same placeholder while loading and on failure.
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

class DiscussStudyAdapter() : BaseQuickAdapter<TeaDiscussQuestionListContentBean, BaseViewHolder>(
    R.layout.item_discuss_study
), LoadMoreModule {

    override fun convert(holder: BaseViewHolder, data: TeaDiscussQuestionListContentBean) {
        var baseEquipment: String
        // This is a plain prefix match, so both http and https URLs are used unchanged;
        // "img/a.png" becomes the host URL followed by "img/a.png".
        if (data.discussTagLogo.startsWith("http")) {
            baseEquipment = data.discussTagLogo
        } else {
            // relative logo paths are served from the static image host
            baseEquipment = "https://static.cdn.example/" + data.discussTagLogo
        }
        // dontAnimate turns off Glide's display animation, and DiskCacheStrategy.ALL keeps the
        // loaded image in the disk cache for later binds.
        Glide.with(context).load(baseEquipment).dontAnimate().placeholder(R.mipmap.place_holder)
            .error(R.mipmap.place_holder).diskCacheStrategy(DiskCacheStrategy.ALL)
            .into(holder.getView<ImageView>(R.id.tv_study_logo))
        // A null tag name is shown as empty text.
        holder.setText(R.id.tv_stydy_name, data?.discussTagName ?: "")
    }


}
