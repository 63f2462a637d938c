/*
 * Binds each teacher of an offline course to a row with a photo, name, star rating, score and a
 * career text that folds to three lines. Each CourseTeacherListBean keeps its fold state in its
 * isShow flag, so the state survives rebinding. Tapping the arrow flips the flag, tells
 * OnOfflineCourseItemClickListener and asks for a rebind. On rebind, convert sets maxLines from
 * the flag, and a posted check on the laid-out text decides whether the arrow shows and which way
 * it points. Taps on the row go to the same listener.
 */
package com.cylavia.course.ui.offline_course_detail.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.coorchice.library.SuperTextView
import com.willy.ratingbar.ScaleRatingBar
import com.cylavia.core.ui.CustomCircleImageView
import com.cylavia.core.utils.image.ImageUtils
import com.cylavia.core.utils.number.NumberUtils
import com.cylavia.core.utils.web.NoHtml
import com.cylavia.course.R
import com.cylavia.player.model.CourseTeacherListBean

/**
 * 离线课Adapter 授课老师
 */


class OfflineCourseTeacherAdapter : BaseQuickAdapter<CourseTeacherListBean, BaseViewHolder>(R.layout.item_offline_course_detail_teacher) {

    /**
     * Optional receiver for row taps and fold changes; when it is null, both events are dropped.
     */
    var mOnOfflineCourseItemClickListener: OnOfflineCourseItemClickListener? = null

    override fun convert(holder: BaseViewHolder, data: CourseTeacherListBean) {

        val adapterPosition = holder.adapterPosition
        // The last row hides its divider; INVISIBLE keeps the space the line takes up.
        if (adapterPosition == itemCount - 1) {
            holder.itemView.findViewById<ImageView>(R.id.iv_divide_line).visibility = View.INVISIBLE
        } else {
            holder.itemView.findViewById<ImageView>(R.id.iv_divide_line).visibility = View.VISIBLE
        }

        // 99999 lines works as no limit when expanded, and 3 lines applies when folded.
        holder.itemView.findViewById<TextView>(R.id.tv_content).maxLines = if (data.isShow) 99999 else 3
        holder.itemView.findViewById<TextView>(R.id.tv_content).text = NoHtml.getNoHTMLString(data.career, -1)

        // Posted so the check runs after the TextView has laid out its text; before that, the
        // layout can be null and the ellipsis counts are not known.
        holder.itemView.findViewById<TextView>(R.id.tv_content).post {

            val ellipsisLayout = holder.itemView.findViewById<TextView>(R.id.tv_content).layout
            if (ellipsisLayout != null) {
                // If the last visible line is cut, the text is folded and longer than three lines,
                // so the arrow shows and points according to the current state.
                if (ellipsisLayout.getEllipsisCount(holder.itemView.findViewById<TextView>(R.id.tv_content).lineCount - 1) > 0) {
                    holder.itemView.findViewById<ImageView>(R.id.iv_show_more).visibility = View.VISIBLE
                    if (data.isShow) {
                        holder.itemView.findViewById<ImageView>(R.id.iv_show_more).setImageResource(R.mipmap.arrow_gray_up)
                    } else {
                        holder.itemView.findViewById<ImageView>(R.id.iv_show_more).setImageResource(R.mipmap.arrow_gray_down)
                    }
                } else {
                    // When nothing is cut, three lines or fewer need no arrow, while more than
                    // three lines means the text is already expanded and the arrow points up to
                    // fold it.
                    if (holder.itemView.findViewById<TextView>(R.id.tv_content).lineCount <= 3) {
                        holder.itemView.findViewById<ImageView>(R.id.iv_show_more).visibility = View.GONE
                    } else {
                        holder.itemView.findViewById<ImageView>(R.id.iv_show_more).visibility = View.VISIBLE
                        holder.itemView.findViewById<ImageView>(R.id.iv_show_more).setImageResource(R.mipmap.arrow_gray_up)
                    }
                }
            } else {
                // With no layout, the arrow is hidden and the line limit is lifted so the full
                // text shows.
                holder.itemView.findViewById<ImageView>(R.id.iv_show_more).visibility = View.GONE
                holder.itemView.findViewById<TextView>(R.id.tv_content).maxLines = 99999
            }
        }

        ImageUtils.loadHeadImage(context, data.picPath, holder.itemView.findViewById<CustomCircleImageView>(R.id.iv_teacher_head))
        holder.itemView.findViewById<SuperTextView>(R.id.tv_real_name).text = data.name
        var rating = 0f
        if (data.score != 0f) {
            // The fraction is dropped, the score is halved and 0.5 is added: a score of 8.7 gives
            // 8 / 2 + 0.5 = 4.5 before NumberUtils.formatDecimal with 1; a score of exactly 0
            // keeps the rating at 0.
            rating = (NumberUtils.formatDecimal((data.score.toInt() / 2f) + 0.5f, 1)).toFloat()
        }
        holder.itemView.findViewById<ScaleRatingBar>(R.id.srb_teacher_rating).rating = rating

        holder.itemView.findViewById<TextView>(R.id.tv_comment_score).text = NumberUtils.formatDecimal(data.score, 1)

        holder.itemView.findViewById<ImageView>(R.id.iv_show_more).setOnClickListener {
            // The flag is stored on the bean itself, so the next convert for this row picks up the
            // new state.
            data.isShow = !data.isShow
            mOnOfflineCourseItemClickListener?.onOfflineCourseItemOpenOrCloseChange(data.isShow)

            if (data.isShow) {
                holder.itemView.findViewById<TextView>(R.id.tv_content).maxLines = 99999
            } else {
                holder.itemView.findViewById<TextView>(R.id.tv_content).maxLines = 3
            }
            // adapterPosition is the value read when this row was bound.
            notifyItemChanged(adapterPosition)
        }

        holder.itemView.setOnClickListener {
            mOnOfflineCourseItemClickListener?.onOfflineCourseItemClick(data)
        }
    }

    interface OnOfflineCourseItemClickListener {
        /**
         * Receives the bean of the teacher whose row was tapped.
         */
        fun onOfflineCourseItemClick(data: CourseTeacherListBean)
        /**
         * Receives the new isShow value after each arrow tap.
         */
        fun onOfflineCourseItemOpenOrCloseChange(isOpen: Boolean)
    }


}
