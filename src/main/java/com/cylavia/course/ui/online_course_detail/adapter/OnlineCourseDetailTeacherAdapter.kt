/*
 * Shows a plain teacher strip in which each row has an avatar loaded through ImageUtils and the
 * teacher's name.
 */
package com.cylavia.course.ui.online_course_detail.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cylavia.core.ui.CustomCircleImageView
import com.cylavia.core.utils.image.ImageUtils
import com.cylavia.course.R
import com.cylavia.player.model.CourseTeacherListBean

class OnlineCourseDetailTeacherAdapter : BaseQuickAdapter<CourseTeacherListBean, BaseViewHolder>(R.layout.item_online_course_detail_teacher) {

    override fun convert(holder: BaseViewHolder, data: CourseTeacherListBean) {
        // The raw picPath goes straight to loadHeadImage, so any URL handling depends on that
        // helper.
        ImageUtils.loadHeadImage(context, data.picPath, holder.itemView.findViewById<CustomCircleImageView>(R.id.civ_teacher_head))
        holder.itemView.findViewById<TextView>(R.id.tv_teacher_name).text = data.name
    }
}
