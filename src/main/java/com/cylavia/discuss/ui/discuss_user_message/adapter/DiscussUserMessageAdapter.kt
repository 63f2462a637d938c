/*
 * convert fills each row of a load-more list from its bean and picks the quote text and picture to
 * show. It also wires avatar and row taps to the listener set through setMOnMessageClickListener.
 * With no listener set, taps do nothing.
 */
package com.cylavia.discuss.ui.discuss_user_message.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cylavia.core.ui.CustomCircleImageView
import com.cylavia.core.utils.image.ImageUtils
import com.cylavia.discuss.R
import com.cylavia.discuss.model.DiscussUserMessageBean

/**
 * One circle notification a row: who, when, what happened (a like, a comment, a follow), the
 * reply, and the post it concerns. A follow (type 5, no post) opens the user, any other the post.
 */
class DiscussUserMessageAdapter : BaseQuickAdapter<DiscussUserMessageBean.MyMsgListBean, BaseViewHolder>(R.layout.item_discuss_user_message), LoadMoreModule {

    private var mOnMessageClickListener: OnOnMessageClickListener? = null

    fun setMOnMessageClickListener(listener: OnOnMessageClickListener) {
        mOnMessageClickListener = listener
    }

    override fun convert(holder: BaseViewHolder, data: DiscussUserMessageBean.MyMsgListBean) {
        // Read at bind time and passed to the listener on a tap.
        val position = holder.adapterPosition
        // A missing or non-numeric id becomes 0: "42" gives 42, "12a" gives 0.
        val userId = data.receiveUserId?.toIntOrNull() ?: 0
        ImageUtils.loadHeadImage(context, data.avatar, holder.getView<CustomCircleImageView>(R.id.civ_head))
        holder.setText(R.id.tv_user_name, data.nickname)
        holder.setText(R.id.tv_update_time, data.discussMsagManageAddtime)
        holder.setText(R.id.tv_message, data.discussMsagManageContent)
        // Only the status "0" shows the unread dot; any other value, null included, hides it.
        holder.getView<View>(R.id.iv_unread).visibility = if (data.discussMsagManageStatus == "0") View.VISIBLE else View.GONE
        holder.setText(R.id.tv_my_comment, data.myComments)
        // Hidden when the user's own comment is null, empty or only spaces.
        holder.setGone(R.id.tv_my_comment, data.myComments.isNullOrBlank())
        // The first non-blank of the comment, post and reposted post text. For example, a blank
        // comment and the post "hello" quote "hello". Null when all three are blank.
        val quote = listOf(data.discussCommentContent, data.discussArticleContent, data.transpondDiscussArticleContent)
                .firstOrNull { !it.isNullOrBlank() }
        holder.setText(R.id.tv_quote, quote)
        val photo = listOf(data.discussCommentPhotoUrl, data.discussPhotoUrl).firstOrNull { !it.isNullOrBlank() }
        // The quote block is hidden only when there is neither text nor picture.
        holder.setGone(R.id.ll_quote, quote == null && photo == null)
        holder.setGone(R.id.iv_quote, photo == null)
        if (photo != null) {
            // The field may hold several addresses separated by commas, and only the first is
            // shown: "a.jpg,b.jpg" loads a.jpg.
            ImageUtils.loadIconImage(context, photo.split(",")[0], holder.getView<ImageView>(R.id.iv_quote))
        }
        holder.getView<CustomCircleImageView>(R.id.civ_head).setOnClickListener {
            mOnMessageClickListener?.onUserInfoClick(position, userId)
        }
        holder.itemView.setOnClickListener {
            if (data.discussMsagManageType == 5) {
                mOnMessageClickListener?.onUserInfoClick(position, userId)
            } else {
                // isOfficial is true only when discussType is 1.
                mOnMessageClickListener?.onMessageClick(position, data, data.discussType == 1)
            }
        }
    }

    interface OnOnMessageClickListener {
        fun onMessageClick(position: Int, data: DiscussUserMessageBean.MyMsgListBean, isOfficial: Boolean)
        fun onUserInfoClick(position: Int, attentionUserId: Int)
    }
}
