/*
 * Binds each blacklist entry's avatar and name into a list row and forwards a tap on the whole row
 * to a single optional listener. The listener is read when the tap happens, not when the row is
 * bound, so setting it after rows are bound still takes effect.
 */
package com.cylavia.discuss.ui.discuss_follow.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cylavia.core.ui.CustomCircleImageView
import com.cylavia.core.utils.image.ImageUtils
import com.cylavia.discuss.R
import com.cylavia.discuss.ui.discuss_root.bean.BlackListModel

class DiscussBlackListAdapter : BaseQuickAdapter<BlackListModel,BaseViewHolder>(R.layout.item_discuss_blacklist){
    interface OnItemClickListener{
        fun onItemClick(data: BlackListModel)
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener){
        this.mOnItemClickListener = onItemClickListener
    }

    /**
     * Stays null until setOnItemClickListener is called; until then row taps are ignored through
     * the safe call in convert.
     */
    private var mOnItemClickListener: OnItemClickListener? = null


    override fun convert(holder: BaseViewHolder, data: BlackListModel) {
        ImageUtils.loadHeadImage(context,data.blackImg,holder.itemView.findViewById<CustomCircleImageView>(R.id.civ_head))
        holder.itemView.findViewById<TextView>(R.id.tv_user_name).text = data.blackName


        holder.itemView.setOnClickListener {
            mOnItemClickListener?.onItemClick(data)
        }
    }
}
