/*
 * Binds each comment bean to one row of the discussion-detail list. For each row it styles the
 * author and the reply target by user id, shows either the content or a deleted placeholder, and
 * sets up the row's actions. Taps on delete, like, reply, avatar and names go to a single optional
 * listener set by the host, and are dropped while none is set. Whether delete appears depends on
 * the current user id, which is read once when the adapter is built. Rows are recycled, so every
 * branch in convert sets again each visibility, color, padding and click handler that another
 * branch may have changed for an earlier item.
 */
package com.cylavia.discuss.ui.discuss_detail.adapter

import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lzy.imagepicker.ui.ImagePreviewDelActivity
import com.cylavia.core.app.Core
import com.cylavia.core.ui.CustomAddPicView
import com.cylavia.core.utils.image.ImageUtils
import com.cylavia.core.utils.number.NumberUtils
import com.cylavia.core.utils.storage.SpUtils
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.discuss.R
import com.cylavia.discuss.model.DiscussQuestionListCommentListBean
import com.cylavia.discuss.utils.Check32UserUtils
import kotlinx.android.synthetic.main.item_discuss_question_detail_comment.view.*

class DiscussDetailCommentAdapter : BaseQuickAdapter<DiscussQuestionListCommentListBean, BaseViewHolder>(R.layout.item_discuss_question_detail_comment) {

    // Row-action callbacks; the position passed is holder.adapterPosition read at tap time, not at
    // bind time, so it follows rows moved by later inserts or removals.
    interface OnDiscussDetailCommentItemClickListener {
        fun onCommentClick(data: DiscussQuestionListCommentListBean, position: Int)
        fun onFavClick(data: DiscussQuestionListCommentListBean, position: Int)
        fun onUserHeadClick(attentionUserId: Int, data: DiscussQuestionListCommentListBean, position: Int)
        fun onDelClick(data: DiscussQuestionListCommentListBean, position: Int)
    }

    // Stays null until the setter is called; every dispatch uses a safe call, so taps before then
    // do nothing.
    private var mOnDiscussDetailCommentClickListener: OnDiscussDetailCommentItemClickListener? = null

    // Read once at construction and compared with each comment's author id to decide whether that
    // row offers delete.
    private val mSelfUserId: Int = SpUtils.readUserId()

    // Replaces any earlier listener; only one is held at a time.
    fun setOnDiscussDetailCommentItemClickListener(onDiscussDetailCommentItemClickListener: OnDiscussDetailCommentItemClickListener) {
        mOnDiscussDetailCommentClickListener = onDiscussDetailCommentItemClickListener
    }

    override fun convert(holder: BaseViewHolder, data: DiscussQuestionListCommentListBean) {
        // user id 32 is shown as the official teacher account
        if (data.discussCommentUserId == 32) {
            holder.itemView.iv_vip_tip.visibility = View.VISIBLE
            holder.itemView.iv_vip_tip.setImageResource(R.mipmap.yellow_v_tip)
            holder.itemView.tv_from_name.setTextColor(Core.getColor(R.color.YellowPlus))
            holder.itemView.tv_from_name.text = "示例教师"
            // This branch alone gives the avatar a fixed image, 2px padding and a circular
            // background; the other two branches reset padding to 0 and the background to
            // transparent so a recycled row does not keep the ring.
            holder.itemView.civ_head.setImageResource(R.mipmap.discuss_manager_head)
            holder.itemView.civ_head.setPadding(2, 2, 2, 2)
            holder.itemView.civ_head.setBackgroundResource(R.drawable.shape_main_color_circle)
        } else if (Check32UserUtils.is32User(data.discussCommentUserId)) {
            holder.itemView.iv_vip_tip.visibility = View.VISIBLE
            holder.itemView.iv_vip_tip.setImageResource(R.mipmap.blue_v_tip)
            holder.itemView.tv_from_name.setTextColor(Core.getColor(R.color.TextPlus))
            holder.itemView.tv_from_name.text = data.discussCommentUserName
            ImageUtils.loadHeadImage(context, data.senderAvatar, holder.itemView.civ_head)
            holder.itemView.civ_head.setPadding(0, 0, 0, 0)
            holder.itemView.civ_head.setBackgroundResource(R.color.Transparent)
        } else {
            // Only this branch hides the badge; the two branches above show it with different tip
            // images.
            holder.itemView.iv_vip_tip.visibility = View.GONE
            holder.itemView.tv_from_name.setTextColor(Core.getColor(R.color.TextPlus))
            holder.itemView.tv_from_name.text = data.discussCommentUserName
            ImageUtils.loadHeadImage(context, data.senderAvatar, holder.itemView.civ_head)
            holder.itemView.civ_head.setPadding(0, 0, 0, 0)
            holder.itemView.civ_head.setBackgroundResource(R.color.Transparent)
        }

        // The reply target is styled from receiveUserId; id 32 always gets the fixed name and
        // yellow color, whatever the receiver field holds, while for other ids a null or blank
        // receiver hides both the arrow and the name.
        if (data.receiveUserId == 32) {
            holder.itemView.tv_to_name.setTextColor(Core.getColor(R.color.YellowPlus))
            holder.itemView.iv_to.visibility = View.VISIBLE
            holder.itemView.tv_to_name.visibility = View.VISIBLE
            holder.itemView.tv_to_name.text = "示例教师"
        } else {
            holder.itemView.tv_to_name.setTextColor(Core.getColor(R.color.TextPlus))
            if (data.receiver.isNullOrBlank()) {
                holder.itemView.iv_to.visibility = View.GONE
                holder.itemView.tv_to_name.visibility = View.GONE
            } else {
                holder.itemView.iv_to.visibility = View.VISIBLE
                holder.itemView.tv_to_name.visibility = View.VISIBLE
                holder.itemView.tv_to_name.text = data.receiver
            }
        }

        // The floor label is 1-based, e.g. adapter position 2 shows "3#".
        holder.itemView.tv_level.text = "${holder.adapterPosition + 1}#"

        // Only status 0 shows the text, images and actions; any other value takes the placeholder
        // branch below.
        if (data.discussCommentStatus == 0) {
            holder.itemView.tv_content.text = data.discussCommentContent
            holder.itemView.tv_content.setTextColor(Core.getColor(R.color.TextNormal))
            if (data.discussCommentPhotoUrl.isNullOrBlank()) {
                holder.itemView.apv_images.visibility = View.GONE
            } else {
                holder.itemView.apv_images.visibility = View.VISIBLE
                // Photo URLs arrive as one comma-separated string, e.g. "a.jpg,b.jpg" splits into
                // two entries before ImageUtils formats them.
                holder.itemView.apv_images.setSelImageUrlsQuan(ImageUtils.formatImageUrls(data.discussCommentPhotoUrl.split(",")))

                // Tapping a thumbnail opens the preview screen at the tapped index with the full
                // image list.
                holder.itemView.apv_images.setOnImageClickListener(CustomAddPicView.OnCustomAddPicImageClickListener { selPosition, isDel, imageItem, images ->
                    ImagePreviewDelActivity.startActionWithoutResultQuan(context, images, selPosition, false, true)
                })
            }
            // Delete is shown only on the viewer's own comments; the handler is cleared otherwise,
            // so a recycled row cannot fire delete for a comment the viewer does not own.
            if (mSelfUserId == data.discussCommentUserId) {
                holder.itemView.iv_delete.visibility = View.VISIBLE
                holder.itemView.iv_delete.setOnClickListener {
                    mOnDiscussDetailCommentClickListener?.onDelClick(data, holder.adapterPosition)
                }
            } else {
                holder.itemView.iv_delete.visibility = View.GONE
                holder.itemView.iv_delete.setOnClickListener(null)
            }
            holder.itemView.tv_fav_count.visibility = View.VISIBLE
            holder.itemView.tv_fav_count.text = data.discussCommentLikeAmount.toString()
            holder.itemView.iv_fav.visibility = View.VISIBLE
            // A like flag of 0 shows the unchecked icon; any other value shows the checked one.
            if (data.ifLikeByComment == 0) {
                holder.itemView.iv_fav.setImageResource(R.mipmap.discuss_fav_unchecked)
            } else {
                holder.itemView.iv_fav.setImageResource(R.mipmap.discuss_fav_checked)
            }
            // The row's own like count and icon are not changed here; they update only when the
            // row is bound again.
            holder.itemView.iv_fav.setOnClickListener {
                mOnDiscussDetailCommentClickListener?.onFavClick(data, holder.adapterPosition)
            }
            holder.itemView.iv_comment.visibility = View.VISIBLE
            holder.itemView.iv_comment.setOnClickListener {
                mOnDiscussDetailCommentClickListener?.onCommentClick(data, holder.adapterPosition)
            }
        } else {
            // The placeholder branch hides images, delete, like and reply, and clears their
            // handlers.
            holder.itemView.tv_content.text = "该条评论已删除"
            holder.itemView.tv_content.setTextColor(Core.getColor(R.color.TextLite))
            holder.itemView.apv_images.visibility = View.GONE
            holder.itemView.iv_delete.visibility = View.GONE
            holder.itemView.iv_delete.setOnClickListener(null)
            holder.itemView.tv_fav_count.visibility = View.GONE
            holder.itemView.iv_fav.visibility = View.GONE
            holder.itemView.iv_fav.setOnClickListener(null)
            holder.itemView.iv_comment.visibility = View.GONE
            holder.itemView.iv_comment.setOnClickListener(null)
        }
        // The add-time string is parsed to a long by NumberUtils and then formatted back for
        // display.
        holder.itemView.tv_update_time.text = "${NumberUtils.getLongTimeStr(NumberUtils.getLongTime(data.discussCommentAddtime))}"

        // Taps on the avatar or author name report the author id unless it is 32, in which case
        // they do nothing.
        holder.itemView.civ_head.setOnClickListener {
            if (data.discussCommentUserId != 32) {
                mOnDiscussDetailCommentClickListener?.onUserHeadClick(data.discussCommentUserId, data, holder.adapterPosition)
            }
        }
        holder.itemView.tv_from_name.setOnClickListener {
            if (data.discussCommentUserId != 32) {
                mOnDiscussDetailCommentClickListener?.onUserHeadClick(data.discussCommentUserId, data, holder.adapterPosition)
            }
        }
        // Same rule for the reply target, reporting receiveUserId; the handler is set even when
        // the name is hidden.
        holder.itemView.tv_to_name.setOnClickListener {
            if (data.receiveUserId != 32) {
                mOnDiscussDetailCommentClickListener?.onUserHeadClick(data.receiveUserId, data, holder.adapterPosition)
            }
        }

        // The review status is a String: "0" and "2" show a colored label that toasts its meaning
        // when tapped, while "1" and any other value hide the label.
        when (data.discussCommentRreviewStatus) {
            "0" -> {
                holder.itemView.tv_status.visibility = View.VISIBLE
                holder.itemView.tv_status.text = "（审核中）"
                holder.itemView.tv_status.setTextColor(Core.getColor(R.color.TextLite))
                holder.itemView.tv_status.setOnClickListener {
                    ToastUtils.showToast("审核中，仅自己可见")
                }
            }
            "1" -> {
                holder.itemView.tv_status.visibility = View.GONE
            }
            "2" -> {
                holder.itemView.tv_status.visibility = View.VISIBLE
                holder.itemView.tv_status.text = "（审核不通过）"
                holder.itemView.tv_status.setTextColor(Core.getColor(R.color.RedLite))
                holder.itemView.tv_status.setOnClickListener {
                    ToastUtils.showToast("审核不通过，仅自己可见")
                }
            }
            else -> {
                holder.itemView.tv_status.visibility = View.GONE
            }
        }

        // The divider is hidden only on the last row, e.g. with itemCount 5 the row at position 4.
        // INVISIBLE keeps its space in the layout. This check runs only at bind time, so after
        // rows are appended the former last row keeps its hidden divider until it is bound again.
        if (holder.adapterPosition == itemCount - 1) {
            holder.itemView.iv_divider.visibility = View.INVISIBLE
        } else {
            holder.itemView.iv_divider.visibility = View.VISIBLE
        }
    }
}
