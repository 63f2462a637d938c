/*
 * Renders a list of followed users and gives each row's follow button a followed or not-followed
 * look. The button is hidden for the signed-in user's own entry, and a badge shows for users that
 * Check32UserUtils reports. Tapping the button changes no state here; it only reports the tap to
 * mOnDiscussFollowClickListener with the state the row was drawn with. The host must therefore
 * update the data and rebind the row to change its look.
 */
package com.cylavia.discuss.ui.discuss_follow.adapter

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.coorchice.library.SuperTextView
import com.cylavia.core.app.Core
import com.cylavia.core.ui.CustomCircleImageView
import com.cylavia.core.utils.image.ImageUtils
import com.cylavia.core.utils.storage.SpUtils
import com.cylavia.discuss.R
import com.cylavia.discuss.model.DiscussFollowBean.UserAttentionListBean
import com.cylavia.discuss.utils.Check32UserUtils

class DiscussFollowAdapter : BaseQuickAdapter<UserAttentionListBean, BaseViewHolder>(R.layout.item_discuss_follow){
    override fun convert(holder: BaseViewHolder, data: UserAttentionListBean) {
        ImageUtils.loadHeadImage(context,data.attentionUserAvatar, holder.itemView.findViewById<CustomCircleImageView>(R.id.civ_head))
        holder.itemView.findViewById<TextView>(R.id.tv_user_name).text = data.attentionUserNickname
        // Only a status of exactly 1 counts as followed; any other value, such as 0 or 2, draws
        // the not-followed look. Both branches set all four properties because rows are recycled,
        // so a row never keeps the previous user's look.
        val hasFollow = data.status == 1
        if(hasFollow){
            holder.itemView.findViewById<SuperTextView>(R.id.tv_follow).setSolid(Core.getColor(R.color.GreenLite))
            holder.itemView.findViewById<SuperTextView>(R.id.tv_follow).text = "已关注"
            holder.itemView.findViewById<ImageView>(R.id.iv_follow).setBackgroundResource(R.mipmap.follow_checked)
            holder.itemView.findViewById<SuperTextView>(R.id.tv_follow).setTextColor(Core.getColor(R.color.ColorMain))
        }else{
            holder.itemView.findViewById<SuperTextView>(R.id.tv_follow).setSolid(Core.getColor(R.color.ColorMain))
            holder.itemView.findViewById<SuperTextView>(R.id.tv_follow).text = "关注"
            holder.itemView.findViewById<ImageView>(R.id.iv_follow).setBackgroundResource(R.mipmap.follow_uncheck)
            holder.itemView.findViewById<SuperTextView>(R.id.tv_follow).setTextColor(Core.getColor(R.color.White))
        }



        //判断是否是自己无需关注
        if(data.attentionUserId == SpUtils.readUserId()){
            // INVISIBLE keeps the button's space in the layout, unlike GONE. The else branch is
            // needed because a recycled row that once held the user's own entry would otherwise
            // stay hidden.
            holder.itemView.findViewById<FrameLayout>(R.id.fl_follow).visibility = View.INVISIBLE
        }else{
            holder.itemView.findViewById<FrameLayout>(R.id.fl_follow).visibility = View.VISIBLE
        }

        //判断是否是32团成员
        if(Check32UserUtils.is32User(data.attentionUserId))
            // Both branches set visibility for the same recycling reason; GONE here removes the
            // badge's space entirely.
            holder.itemView.findViewById<ImageView>(R.id.iv_vip_tip).visibility = View.VISIBLE
        else
            holder.itemView.findViewById<ImageView>(R.id.iv_vip_tip).visibility = View.GONE

        holder.itemView.findViewById<SuperTextView>(R.id.tv_follow).setOnClickListener {
            // hasFollow and data are captured at bind time, while adapterPosition is read at click
            // time. It can be -1 (RecyclerView.NO_POSITION) if the row is being removed.
            mOnDiscussFollowClickListener?.onDiscussFollowClick(hasFollow, data, holder.adapterPosition)
        }
    }

    /**
     * Public and nullable; with no listener assigned, follow taps do nothing.
     */
    var mOnDiscussFollowClickListener: OnDiscussFollowClickListener? = null

    interface OnDiscussFollowClickListener{
        fun onDiscussFollowClick(hasFollow: Boolean, data: UserAttentionListBean, position: Int)
    }
}
