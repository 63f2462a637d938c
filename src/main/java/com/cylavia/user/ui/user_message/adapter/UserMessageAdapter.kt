/*
 * Binds each letter's time and content to a row, adds load-more support, and gives only the first
 * row a top margin.
 */
package com.cylavia.user.ui.user_message.adapter

import android.view.ViewGroup

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.coorchice.library.SuperTextView
import com.cylavia.core.constant.ConstValue
import com.cylavia.user.R
import com.cylavia.user.model.UserMessageBean

class UserMessageAdapter :BaseQuickAdapter<UserMessageBean.LetterListBean, BaseViewHolder>(R.layout.item_user_message),LoadMoreModule{
    override fun convert(holder: BaseViewHolder, data: UserMessageBean.LetterListBean) {
        holder.itemView.findViewById<SuperTextView>(R.id.tv_time).text = data.addTime
        holder.itemView.findViewById<SuperTextView>(R.id.tv_content).text = data.content

        // The cast fails if the row's layout params are not MarginLayoutParams.
        val lp=holder.itemView.layoutParams as ViewGroup.MarginLayoutParams

        if(holder.adapterPosition == 0){
            lp.topMargin = ConstValue.COMMON_ITEM_DIVIDER
        }else{
            lp.topMargin = 0
        }

    }
}
