/*
 * Fills one comment row with the sender's avatar, text, time and name, plus an optional receiver.
 * A status of 0 shows the like, reply and delete actions, and their clicks go to the listener
 * registered through the setter. Any other status shows a fixed deleted message in a lighter color
 * and hides the actions. Rows are recycled, so each branch sets every visibility and listener
 * itself. The original content color is stored in a view tag so it can be restored later.
 */
package com.cylavia.teacher.notice.adapter

import android.content.res.ColorStateList
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cylavia.core.app.Core
import com.cylavia.core.ui.CustomCircleImageView
import com.cylavia.core.utils.image.ImageUtils
import com.cylavia.core.utils.storage.SpUtils
import com.cylavia.discuss.R
import com.cylavia.discuss.model.TeaRecruitAnnouncementCommentBean

class NoticeCommentAdapter : BaseQuickAdapter<TeaRecruitAnnouncementCommentBean, BaseViewHolder>(R.layout.item_notice_comment) {

    /**
     * Stays null until the setter is called; until then the safe calls make every action click do
     * nothing.
     */
    private var mOnDiscussDetailCommentClickListener: OnDiscussDetailCommentItemClickListener? = null
    /**
     * Read once when the adapter is built, so a user id stored later is not seen by this instance.
     */
    private val mSelfUserId = SpUtils.readUserId()

    /**
     * Each callback gets the bound bean and the holder's adapter position at the moment of the
     * click.
     */
    interface OnDiscussDetailCommentItemClickListener {
        fun onFavClick(bean: TeaRecruitAnnouncementCommentBean, position: Int)
        fun onCommentClick(bean: TeaRecruitAnnouncementCommentBean, position: Int)
        fun onDelClick(bean: TeaRecruitAnnouncementCommentBean, position: Int)
    }

    override fun convert(holder: BaseViewHolder, item: TeaRecruitAnnouncementCommentBean) {

        val headImg = item.senderAvatar
        val civ_head = holder.itemView.findViewById<CustomCircleImageView>(R.id.civ_head)
        ImageUtils.loadHeadImage(context, headImg, civ_head)

        holder.setText(R.id.tv_content, item.announcementCommentContent)
            .setText(R.id.tv_update_time, item.announcementCommentAddtime)
            .setText(R.id.tv_from_name, item.announcementCommentUserName)

        // A null, empty or whitespace-only receiver hides both the arrow icon and the receiver
        // name.
        if(item.receiver.isNullOrBlank()){
            holder.itemView.findViewById<ImageView>(R.id.iv_to).visibility = View.GONE
            holder.itemView.findViewById<TextView>(R.id.tv_to_name).visibility = View.GONE
        } else {
            holder.itemView.findViewById<ImageView>(R.id.iv_to).visibility = View.VISIBLE
            holder.itemView.findViewById<TextView>(R.id.tv_to_name).visibility = View.VISIBLE
            holder.itemView.findViewById<TextView>(R.id.tv_to_name).text = item.receiver
        }

        // Only status 0 counts as live; any other value, such as 1 or -1, takes the deleted
        // branch.
        if (item.announcementCommentStatus == 0) {
            holder.setVisible(R.id.lin_comment, true)
            // Put back the layout's content color if this recycled row last showed a deleted comment.
            holder.itemView.findViewById<TextView>(R.id.tv_content).let { tv -> (tv.getTag(R.id.tv_content) as? ColorStateList)?.let { tv.setTextColor(it) } }

            holder.itemView.findViewById<TextView>(R.id.tv_fav_count).visibility = View.VISIBLE
            holder.itemView.findViewById<TextView>(R.id.tv_fav_count).text = item.announcementCommentLikeAmount.toString()
            holder.itemView.findViewById<ImageView>(R.id.iv_fav).visibility = View.VISIBLE
            holder.itemView.findViewById<ImageView>(R.id.iv_fav).setOnClickListener {
                // The position is read at click time, not bind time, so it follows later
                // insertions and removals.
                mOnDiscussDetailCommentClickListener?.onFavClick(item, holder.adapterPosition)
            }
            holder.itemView.findViewById<ImageView>(R.id.iv_comment).visibility = View.VISIBLE
            holder.itemView.findViewById<ImageView>(R.id.iv_comment).setOnClickListener {
                mOnDiscussDetailCommentClickListener?.onCommentClick(item, holder.adapterPosition)
            }
            // Only the comment's author gets a delete button; other rows hide it.
            if (mSelfUserId == item.announcementCommentUserId) {//只能自己删除自己
                holder.itemView.findViewById<ImageView>(R.id.iv_delete).visibility = View.VISIBLE
                holder.itemView.findViewById<ImageView>(R.id.iv_delete).setOnClickListener {
                    mOnDiscussDetailCommentClickListener?.onDelClick(item, holder.adapterPosition)
                }
            } else {
                holder.itemView.findViewById<ImageView>(R.id.iv_delete).visibility = View.GONE
                // Clearing the listener stops a recycled row from keeping the delete handler of an
                // earlier row.
                holder.itemView.findViewById<ImageView>(R.id.iv_delete).setOnClickListener(null)
            }
            // 0 shows the unchecked icon; any non-zero value shows the checked one.
            if (item.ifLikeByQA == 0) {//未点赞
                holder.itemView.findViewById<ImageView>(R.id.iv_fav).setImageResource(R.mipmap.discuss_fav_unchecked)
            } else {
                holder.itemView.findViewById<ImageView>(R.id.iv_fav).setImageResource(R.mipmap.discuss_fav_checked)
            }
        } else {//已删除
            holder.itemView.findViewById<TextView>(R.id.tv_content).text = "该条评论已删除"
            // The color is saved only when the tag is empty, so a second deleted bind does not
            // save the grey color as the original.
            holder.itemView.findViewById<TextView>(R.id.tv_content).let { if (it.getTag(R.id.tv_content) == null) it.setTag(R.id.tv_content, it.textColors) }
            holder.itemView.findViewById<TextView>(R.id.tv_content).setTextColor(Core.getColor(R.color.TextLite))
            // All three actions are hidden and their listeners cleared, so a deleted comment
            // cannot be liked, replied to or deleted.
            holder.itemView.findViewById<ImageView>(R.id.iv_delete).visibility = View.GONE
            holder.itemView.findViewById<ImageView>(R.id.iv_delete).setOnClickListener(null)

            holder.itemView.findViewById<TextView>(R.id.tv_fav_count).visibility = View.GONE
            holder.itemView.findViewById<ImageView>(R.id.iv_fav).visibility = View.GONE
            holder.itemView.findViewById<ImageView>(R.id.iv_fav).setOnClickListener(null)
            holder.itemView.findViewById<ImageView>(R.id.iv_comment).visibility = View.GONE
            holder.itemView.findViewById<ImageView>(R.id.iv_comment).setOnClickListener(null)
        }
    }

    /**
     * Replaces any earlier listener; the adapter holds only one.
     */
    fun setOnDiscussDetailCommentItemClickListener(onDiscussDetailCommentItemClickListener: OnDiscussDetailCommentItemClickListener) {
        mOnDiscussDetailCommentClickListener = onDiscussDetailCommentItemClickListener
    }

}
