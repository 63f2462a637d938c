/*
 * Shows each string in the list as a single text row, with no click handling or other state.
 */
package com.cylavia.player.adapter

import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cylavia.player.R

class LuckyDrawResultListAdapter :
	BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_live_luckydrawresult) {
	protected override fun convert(holder: BaseViewHolder, item: String) {
		holder.itemView.findViewById<TextView>(R.id.tv_con).setText(item)
	}
}
