/*
 * A single-choice list of cities. setCheck stores the chosen position and redraws every row.
 * convert paints that row white and every other row F7F7, and hides both images.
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

class NoticeCityAdapter : BaseQuickAdapter<AreaBean, BaseViewHolder>
    (R.layout.dialog_notice_area_item_dialog) {
    /**
     * -1 means no city is chosen, because no adapter position equals it.
     */
    private var index=-1
    fun setCheck(index: Int){
        this.index=index
        notifyDataSetChanged()
    }

    override fun convert(holder: BaseViewHolder, item: AreaBean) {
        holder.itemView.findViewById<TextView>(R.id.tv_pop_pro_name).text=item.areaName
        // The selection follows the position, not the item, so after the data changes the same
        // index stays highlighted.
        if(index!=holder.adapterPosition){
            holder.itemView.findViewById<LinearLayout>(R.id.lin_notice_bg).setBackgroundResource(R.color.F7F7)
        }else{
            holder.itemView.findViewById<LinearLayout>(R.id.lin_notice_bg).setBackgroundResource(R.color.White)
        }
        holder.itemView.findViewById<ImageView>(R.id.img_lin_bg).visibility=View.GONE
        holder.itemView.findViewById<ImageView>(R.id.img_lin_dis).visibility=View.GONE
    }
}
