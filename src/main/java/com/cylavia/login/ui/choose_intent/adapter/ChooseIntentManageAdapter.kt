/*
 * Binds intention-management entries to the same item_choose_intent row layout as the area
 * adapter. Each row is labelled with intentionName and switches between selected and unselected
 * colors on isCheck.
 */
package com.cylavia.login.ui.choose_intent.adapter

import android.view.ViewGroup
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.coorchice.library.SuperTextView
import com.cylavia.core.app.Core
import com.cylavia.login.R
import com.cylavia.login.model.UserIntentBean

class ChooseIntentManageAdapter : BaseQuickAdapter<UserIntentBean.IntentionManageListBean, BaseViewHolder>(R.layout.item_choose_intent) {
    override fun convert(holder: BaseViewHolder, data: UserIntentBean.IntentionManageListBean) {
        holder.itemView.findViewById<SuperTextView>(R.id.tv_content).text = data.intentionName
        // Every bind rewrites all three colors in either branch; skipping one would let a reused
        // holder show stale selection styling.
        if (data.isCheck) {
            holder.itemView.findViewById<SuperTextView>(R.id.tv_content).setTextColor(Core.getColor(R.color.ColorMain2))
            holder.itemView.findViewById<SuperTextView>(R.id.tv_content).setStrokeColor(Core.getColor(R.color.ColorMain2))
            holder.itemView.findViewById<SuperTextView>(R.id.tv_content).setSolid(Core.getColor(R.color.GreenLitePlus))
        } else {
            holder.itemView.findViewById<SuperTextView>(R.id.tv_content).setTextColor(Core.getColor(R.color.F999))
            holder.itemView.findViewById<SuperTextView>(R.id.tv_content).setStrokeColor(Core.getColor(R.color.cccc))
            holder.itemView.findViewById<SuperTextView>(R.id.tv_content).setSolid(Core.getColor(R.color.White))
        }

        // The right margin is reapplied on each bind from the x25 dimension, and toInt truncates
        // it to whole pixels. The cast requires MarginLayoutParams from the parent.
        val layoutParams = holder.itemView.layoutParams as ViewGroup.MarginLayoutParams
        layoutParams.rightMargin = Core.getDimen(R.dimen.x25).toInt()
    }
}
