/*
 * Binds course reviews into list rows and supports paging through LoadMoreModule. The constructor
 * flag picks both the row layout and the header branch in convert: user-comment rows show a course
 * title and a first-row top margin, while the other rows show the reviewer's avatar and name and a
 * divider line. Both kinds then share the time, rating, review text and chapter-label steps, with
 * fixed fallback text for blank fields.
 */
package com.cylavia.course.ui.online_course_detail.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.willy.ratingbar.ScaleRatingBar
import com.cylavia.core.constant.ConstValue
import com.cylavia.core.ui.CustomCircleImageView
import com.cylavia.core.utils.image.ImageUtils
import com.cylavia.core.utils.number.NumberUtils
import com.cylavia.course.R
import com.cylavia.player.model.CourseCommentBean

/**
 * mIsUserComment is read twice, once here to choose the inflated layout and again in convert, so
 * both must agree for the view IDs to resolve.
 */
class CourseCommentAdapter(private val mIsUserComment: Boolean = false) : BaseQuickAdapter<CourseCommentBean.CourseAssessListBean, BaseViewHolder>(if (mIsUserComment) R.layout.item_user_course_detail_comment else R.layout.item_course_detail_comment), LoadMoreModule {

    override fun convert(holder: BaseViewHolder, data: CourseCommentBean.CourseAssessListBean) {
        if (mIsUserComment) {
            holder.itemView.findViewById<TextView>(R.id.tv_teacher_name).text = if (data.courseName.isNullOrBlank()) "北辰课程" else data.courseName
            // Row views are recycled, so the margin is set in both branches; otherwise a reused
            // first-row view would keep its gap lower in the list.
            val layoutParams = holder.itemView.layoutParams as ViewGroup.MarginLayoutParams
            if (holder.adapterPosition == 0) {
                layoutParams.topMargin = ConstValue.COMMON_ITEM_DIVIDER
            } else {
                layoutParams.topMargin = 0
            }
        } else {
            ImageUtils.loadHeadImage(context, data.avatar, holder.itemView.findViewById<CustomCircleImageView>(R.id.civ_teacher_head))
            if (data.nickname.isNullOrBlank()) holder.itemView.findViewById<TextView>(R.id.tv_teacher_name).text = "32学员" else holder.itemView.findViewById<TextView>(R.id.tv_teacher_name).text = data.nickname.trim()
            // Only the last adapter position hides the divider, using INVISIBLE so the row keeps
            // its height; every other row sets it back to VISIBLE.
            if (holder.adapterPosition == itemCount - 1) holder.itemView.findViewById<ImageView>(R.id.iv_divide_line).visibility = View.INVISIBLE else holder.itemView.findViewById<ImageView>(R.id.iv_divide_line).visibility = View.VISIBLE
        }
        // A blank createTime hides the time label; otherwise the string is parsed to a long and
        // shown in short form.
        if (data.createTime.isNullOrBlank()) holder.itemView.findViewById<TextView>(R.id.tv_comment_time).visibility = View.INVISIBLE else {
            holder.itemView.findViewById<TextView>(R.id.tv_comment_time).visibility = View.VISIBLE
            holder.itemView.findViewById<TextView>(R.id.tv_comment_time).text = NumberUtils.getShortTimeStr(NumberUtils.getLongTime(data.createTime))
        }

        // The stored score is halved for the star bar, so a ratingScore of 8 shows 4 stars.
        holder.itemView.findViewById<ScaleRatingBar>(R.id.srb_teacher_rating).rating = data.ratingScore / 2 * 1.0F
        holder.itemView.findViewById<TextView>(R.id.tv_teacher_introduce).text = if (data.content.isNullOrBlank()) "好评" else data.content
        // The label prefers courseLiveName, then courseName, then packageName, taking the first
        // that is not blank.
        holder.itemView.findViewById<TextView>(R.id.tv_chapter_name).text = if (data.courseLiveName.isNullOrBlank()) if (data.courseName.isNullOrBlank()) data.packageName else data.courseName else data.courseLiveName
        // Any literal "null" text is removed from the chosen label before the blank check below.
        holder.itemView.findViewById<TextView>(R.id.tv_chapter_name).text = holder.itemView.findViewById<TextView>(R.id.tv_chapter_name).text?.toString()?.replace("null", "")
        // An empty label is cleared and set to GONE so that it takes no space, while a non-empty
        // one is made visible again for recycled rows.
        if (holder.itemView.findViewById<TextView>(R.id.tv_chapter_name).text.isNullOrBlank()) {
            holder.itemView.findViewById<TextView>(R.id.tv_chapter_name).text = ""
            holder.itemView.findViewById<TextView>(R.id.tv_chapter_name).visibility = View.GONE
        } else {
            holder.itemView.findViewById<TextView>(R.id.tv_chapter_name).visibility = View.VISIBLE
        }
    }
}
