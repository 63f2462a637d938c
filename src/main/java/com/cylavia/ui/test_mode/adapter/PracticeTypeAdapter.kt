/*
 * Shows a list of practice-mode choices, each row displaying a TestModeBean's name in a
 * SuperTextView. The row whose value matches the one passed at construction is highlighted; every
 * other row gets muted text, fill and stroke colours.
 */
package com.cylavia.ui.test_mode.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.coorchice.library.SuperTextView
import com.cylavia.core.app.Core
import com.cylavia.model.TestModeBean
import com.cylavia.practice.R

class PracticeTypeAdapter(private val currentVal: Int): BaseQuickAdapter<TestModeBean,BaseViewHolder>(R.layout.item_choose_practice_mode) {
    override fun convert(holder: BaseViewHolder, data: TestModeBean) {
        holder.getView<SuperTextView>(R.id.tv_item_name).setText(data.mName)
        // Both branches set text, fill and stroke because row views are recycled, so leaving any
        // one out would keep a stale style from a previously bound row. currentVal is a private
        // val, so moving the highlight needs a new adapter.
        if (data.mValue == currentVal) {
            holder.getView<SuperTextView>(R.id.tv_item_name).setTextColor(Core.getColor(R.color.ColorMain))
            holder.getView<SuperTextView>(R.id.tv_item_name).setSolid(Core.getColor(R.color.GreenLitePlus))
            holder.getView<SuperTextView>(R.id.tv_item_name).setStrokeColor(Core.getColor(R.color.GreenLite))
        } else {
            holder.getView<SuperTextView>(R.id.tv_item_name).setTextColor(Core.getColor(R.color.TextLite))
            holder.getView<SuperTextView>(R.id.tv_item_name).setSolid(Core.getColor(R.color.BackgroundGrayLite))
            holder.getView<SuperTextView>(R.id.tv_item_name).setStrokeColor(Core.getColor(R.color.BackgroundGrayLite))
        }
    }

}
