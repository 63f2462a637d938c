/*
 * Binds each top item's icon and name into a circular image and a text view. Items with a negative
 * id render as blanks, with a transparent image and empty text.
 */
package com.cylavia.ui.practice_root.adapter

import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cylavia.core.ui.CustomCircleImageView
import com.cylavia.model.PracticeTopItemBean
import com.cylavia.practice.R

class PracticeTopRvAdapter: BaseQuickAdapter<PracticeTopItemBean, BaseViewHolder>(R.layout.item_practice_top) {

    override fun convert(holder: BaseViewHolder, item: PracticeTopItemBean) {
        if (item.id >= 0) {
            holder.itemView.findViewById<CustomCircleImageView>(R.id.civ_icon).setImageResource(item.srcResId)
            holder.itemView.findViewById<TextView>(R.id.tv_real_name).text = item.name
        } else {
            holder.itemView.findViewById<CustomCircleImageView>(R.id.civ_icon).setImageResource(R.color.Transparent)
            holder.itemView.findViewById<TextView>(R.id.tv_real_name).text = ""
        }
    }


}
