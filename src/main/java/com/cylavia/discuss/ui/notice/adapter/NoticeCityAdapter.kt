/*
 * Binds AreaBean rows for a city list with single selection by position. setCheck stores the
 * chosen index and redraws all rows. convert gives the matching row a white background and every
 * other row the F7F7 color.
 */
package com.cylavia.discuss.ui.notice.adapter

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cylavia.discuss.R
import com.cylavia.user.model.AreaBean

class NoticeCityAdapter : BaseQuickAdapter<AreaBean, BaseViewHolder>(R.layout.dialog_notice_area_item_dialog) {
    private var index=-1
    fun setCheck(index:Int){
        this.index=index
        notifyDataSetChanged()

    }
    override fun convert(holder: BaseViewHolder, item: AreaBean) {
        holder.itemView.findViewById<TextView>(R.id.tv_pop_pro_name).text = item.areaName
        if(index!=holder.adapterPosition){
            holder.itemView.findViewById<LinearLayout>(R.id.lin_notice_bg).setBackgroundResource(R.color.F7F7)
        }else{
            holder.itemView.findViewById<LinearLayout>(R.id.lin_notice_bg).setBackgroundResource(R.color.White)
        }

            // Both marker images stay hidden in every state, so selection shows only through the
            // background color.
            holder.itemView.findViewById<ImageView>(R.id.img_lin_bg).visibility=View.GONE

        holder.itemView.findViewById<ImageView>(R.id.img_lin_dis).visibility=View.GONE
    }
}
