/*
 * Fills one teacher card with a head image, a name and a star rating from avgScore. The name is
 * trimmed and falls back to fixed text when null or empty. An introduction falls back the same
 * way. Only the first row gets a top margin, which sets the list apart from what sits above it.
 */
package com.cylavia.course.ui.offline_course_manager.adapter

import android.view.ViewGroup
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.willy.ratingbar.ScaleRatingBar
import com.cylavia.core.constant.ConstValue
import com.cylavia.core.utils.image.ImageUtils
import com.cylavia.course.R
import com.cylavia.player.model.CourseTeacherListBean

class OfflineCourseTeacherAdapter :
    BaseQuickAdapter<CourseTeacherListBean, BaseViewHolder>(R.layout.item_offline_course_teacher) {
    override fun convert(holder: BaseViewHolder, data: CourseTeacherListBean) {
        ImageUtils.loadHeadImage(
            context,
            data.picPath,
            holder.getView(R.id.civ_teacher_head)
        )
        // A name of only spaces is not empty, so it passes this check and trims to a blank label.
        if (data.name.isNullOrEmpty()) {
            holder.setText(R.id.tv_teacher_name, "远航名师")
        } else {
            holder.setText(R.id.tv_teacher_name, data.name.trim())
        }
        holder.getView<ScaleRatingBar>(R.id.srb_teacher_rating).setRating(data.avgScore.toFloat())
        if (data.career.isNullOrEmpty()) {
            holder.setText(R.id.tv_teacher_introduce, "暂无简介")
        } else {
            holder.setText(R.id.tv_teacher_introduce, data.career)
        }
        val param = holder.itemView.layoutParams as ViewGroup.MarginLayoutParams
        // The else branch resets the margin because a recycled holder may still carry the margin
        // it had at position 0.
        if (holder.adapterPosition == 0) {
            param.topMargin = ConstValue.COMMON_ITEM_DIVIDER
        } else {
            param.topMargin = 0
        }
    }
}
