/*
 * Binds each UserItemBean into an item_user grid cell. It sets the name and icon, shows the
 * divider only for cells in a complete row of colCount columns, and hides the message count badge
 * in every cell.
 */
package com.cylavia.user.ui.user_root.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cylavia.user.R
import com.cylavia.user.model.UserItemBean

class UserItemAdapter(private val colCount: Int) :
    BaseQuickAdapter<UserItemBean, BaseViewHolder>(R.layout.item_user, null) {

    override fun convert(holder: BaseViewHolder, data: UserItemBean) {
        holder.itemView.findViewById<TextView>(R.id.tv_item_name).text = data.name
        holder.itemView.findViewById<ImageView>(R.id.iv_item_pic).setImageResource(data.iconResId)

        // Items past the last full row hide their divider
        val count: Int = itemCount / colCount * colCount
        // count rounds itemCount down to a multiple of colCount. For example, 7 items in 3 columns
        // gives 6, so position 6 (the seventh cell) fails the test and its divider is hidden.
        if ((holder.adapterPosition + 1) > count) {
            holder.itemView.findViewById<ImageView>(R.id.iv_divide_line).visibility = View.INVISIBLE
        } else {
            holder.itemView.findViewById<ImageView>(R.id.iv_divide_line).visibility = View.VISIBLE
        }

        holder.itemView.findViewById<TextView>(R.id.tv_message_count).visibility = View.GONE
    }
}
