/*
 * Lists areas in one of two selection modes, chosen by shortType. In single-choice mode one
 * selected position is kept in index. In multi-choice mode each item's isSelect flag is toggled
 * between 0 and 1. Both setCheck overloads change that state and then redraw the whole list.
 * convert gives selected rows a white background and shows img_lin_bg; all other rows get the grey
 * background. img_lin_dis is always hidden.
 */
package com.cylavia.user.ui.user_notice

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cylavia.user.R
import com.cylavia.user.model.AreaBean

class NoticeAreaAdapter : BaseQuickAdapter<AreaBean, BaseViewHolder>
    (R.layout.dialog_notice_area_item_dialog) {
    /**
     * -1 matches no adapter position, so in single mode no row looks selected until setCheck is
     * called.
     */
    private var index=-1
    /**
     * This decides which state convert reads: index when true, each item's isSelect when false.
     */
    var shortType=true
    fun setCheck(index: Int){
        if(shortType) {
            this.index = index
            notifyDataSetChanged()
        }else{
            // Toggles the flag: 1 becomes 0, and any other value becomes 1. getItem throws if
            // index is outside the data.
            val item=getItem(index)
            item.isSelect=if(item.isSelect==1){ 0 }else{1}

            notifyDataSetChanged()
        }
    }
    /**
     * Does nothing in single mode. In multi mode it matches by id, so every entry that shares the
     * item's id is toggled.
     */
    fun setCheck(item: AreaBean){
        if(!shortType) {
            data.forEach {
              if(it.id==item.id) it.isSelect=if(it.isSelect==1){ 0 }else{1}
            }
            notifyDataSetChanged()
        }
    }
    override fun convert(holder: BaseViewHolder, data: AreaBean) {
        holder.itemView.findViewById<TextView>(R.id.tv_pop_pro_name).text=data.areaName
        if(shortType) {
            if (index != holder.adapterPosition) {
                holder.itemView.findViewById<ImageView>(R.id.img_lin_bg).visibility = View.GONE
                holder.itemView.findViewById<LinearLayout>(R.id.lin_notice_bg)
                    .setBackgroundResource(R.color.BackgroundGrayLite)
            } else {
                holder.itemView.findViewById<LinearLayout>(R.id.lin_notice_bg)
                    .setBackgroundResource(R.color.White)
                holder.itemView.findViewById<ImageView>(R.id.img_lin_bg).visibility = View.VISIBLE
            }
        }else{
            // Any isSelect value other than 1 is drawn as unselected.
            if(data.isSelect!=1) {
                holder.itemView.findViewById<ImageView>(R.id.img_lin_bg).visibility = View.GONE
                holder.itemView.findViewById<LinearLayout>(R.id.lin_notice_bg)
                    .setBackgroundResource(R.color.BackgroundGrayLite)
            }else {
                holder.itemView.findViewById<LinearLayout>(R.id.lin_notice_bg)
                    .setBackgroundResource(R.color.White)
                holder.itemView.findViewById<ImageView>(R.id.img_lin_bg).visibility = View.VISIBLE
            }
        }
        holder.itemView.findViewById<ImageView>(R.id.img_lin_dis).visibility = View.GONE
    }
}
