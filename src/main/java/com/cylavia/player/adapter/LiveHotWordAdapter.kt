/*
 * Lists hot-word strings and hides the divider under the last row, so lines appear only between
 * rows.
 */
package com.cylavia.player.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cylavia.player.R

class LiveHotWordAdapter :
	BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_live_hot_word) {
	protected override fun convert(holder: BaseViewHolder, item: String) {
		holder.itemView.findViewById<TextView>(R.id.tv_hot_word).setText(item)
		// Both branches set visibility because a recycled holder may have been bound as the last
		// row before.
		if (holder.adapterPosition == itemCount - 1) {
			holder.itemView.findViewById<ImageView>(R.id.iv_divide_line).setVisibility(View.INVISIBLE)
		} else {
			holder.itemView.findViewById<ImageView>(R.id.iv_divide_line).setVisibility(View.VISIBLE)
		}
	}
}
