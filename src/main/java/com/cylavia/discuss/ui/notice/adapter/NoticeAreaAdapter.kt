/*
 * Binds AreaBean rows for a notice area list with two selection modes, chosen by shortType. When
 * shortType is true, one row is highlighted by its position, stored in index. When false, each
 * bean's own isSelect flag marks it, so several rows can be highlighted at once. Both setCheck
 * overloads change that state and then redraw every row, so convert can repaint all rows from it.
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

class NoticeAreaAdapter : BaseQuickAdapter<AreaBean, BaseViewHolder>(R.layout.dialog_notice_area_item_dialog) {
    /**
     * Position of the single highlighted row in shortType mode; -1 matches no adapter position, so
     * nothing is highlighted until setCheck is called.
     */
    private var index = -1
    var shortType:Boolean=true
    fun setCheck(index:Int){

        if(shortType){
            this.index=index
            notifyDataSetChanged()
        }else{
            val item=getItem(index)
            // Toggle: 1 becomes 0 and any other value becomes 1, e.g. 0 -> 1 and 2 -> 1.
            item.isSelect =if(item.isSelect==1){
                0
            }else{
                1
            }
            notifyDataSetChanged()

        }
    }
    /**
     * Does nothing in shortType mode; otherwise it toggles every loaded item whose id equals the
     * given bean's id, matching by id rather than by object.
     */
    fun setCheck(item: AreaBean){
        if(!shortType){
            for (i in data){
                if(i.id==item.id){
                    i.isSelect =if(i.isSelect==1){
                        0
                    }else{
                        1
                    }
                }
            }
           notifyDataSetChanged()
        }
    }

    override fun convert(holder: BaseViewHolder, data: AreaBean) {
        holder.itemView.findViewById<TextView>(R.id.tv_pop_pro_name).text = data.areaName
        if(shortType){
            if(index!=holder.adapterPosition){

                holder.itemView.findViewById<ImageView>(R.id.img_lin_bg).visibility=View.GONE
                holder.itemView.findViewById<LinearLayout>(R.id.lin_notice_bg).setBackgroundResource(R.color.BackgroundGrayLite)
            }else{

                holder.itemView.findViewById<LinearLayout>(R.id.lin_notice_bg).setBackgroundResource(R.color.White)
                holder.itemView.findViewById<ImageView>(R.id.img_lin_bg).visibility=View.VISIBLE
            }
        }else{
            if(data.isSelect ==1){

                holder.itemView.findViewById<LinearLayout>(R.id.lin_notice_bg).setBackgroundResource(R.color.White)
                holder.itemView.findViewById<ImageView>(R.id.img_lin_bg).visibility=View.VISIBLE
            }else{

                holder.itemView.findViewById<ImageView>(R.id.img_lin_bg).visibility=View.GONE
            holder.itemView.findViewById<LinearLayout>(R.id.lin_notice_bg).setBackgroundResource(R.color.BackgroundGrayLite)
            }
        }
            holder.itemView.findViewById<ImageView>(R.id.img_lin_dis).visibility=View.GONE

    }
}
