/*
 * Binds recruit-area entries to item_choose_intent rows. Each row shows the area name in a
 * SuperTextView, styled as selected or unselected from the entry's isCheck flag, with colors
 * resolved through Core.
 */
package com.cylavia.login.ui.choose_intent.adapter

import android.view.ViewGroup
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.coorchice.library.SuperTextView
import com.cylavia.core.app.Core
import com.cylavia.login.R
import com.cylavia.login.model.UserIntentBean

class ChooseIntentAreaAdapter : BaseQuickAdapter<UserIntentBean.TeaRecruitAreaListBean, BaseViewHolder>(R.layout.item_choose_intent) {
    override fun convert(holder: BaseViewHolder, data: UserIntentBean.TeaRecruitAreaListBean) {
        holder.itemView.findViewById<SuperTextView>(R.id.tv_content).text = data.areaName
        // Both branches set text, stroke and fill colors, so a recycled row never keeps the
        // previous item's selected style.
        if (data.isCheck) {
            holder.itemView.findViewById<SuperTextView>(R.id.tv_content).setTextColor(Core.getColor(R.color.ColorMain2))
            holder.itemView.findViewById<SuperTextView>(R.id.tv_content).setStrokeColor(Core.getColor(R.color.ColorMain2))
            holder.itemView.findViewById<SuperTextView>(R.id.tv_content).setSolid(Core.getColor(R.color.GreenLitePlus))
        } else {
            holder.itemView.findViewById<SuperTextView>(R.id.tv_content).setTextColor(Core.getColor(R.color.F999))
            holder.itemView.findViewById<SuperTextView>(R.id.tv_content).setStrokeColor(Core.getColor(R.color.cccc))
            holder.itemView.findViewById<SuperTextView>(R.id.tv_content).setSolid(Core.getColor(R.color.White))
        }

        // The cast assumes the row's parent gives MarginLayoutParams; with any other layout params
        // it throws ClassCastException.
        val layoutParams = holder.itemView.layoutParams as ViewGroup.MarginLayoutParams
        layoutParams.rightMargin = Core.getDimen(R.dimen.x25).toInt()
    }
}
