/*
 * Shows bundle options as text chips whose look follows each bean's isCheck flag. The adapter only
 * reads that flag, so the caller must change the beans and refresh the adapter for a new selection
 * to show.
 */
package com.cylavia.course.ui.online_course_detail.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cylavia.course.R
import com.cylavia.player.model.OnlineCourseDetailsBean

class LiBaoAdapter : BaseQuickAdapter<OnlineCourseDetailsBean.CourseInfoBean.CourseLiBaoBean, BaseViewHolder>(R.layout.item_course_libao) {

    override fun convert(holder: BaseViewHolder, bean: OnlineCourseDetailsBean.CourseInfoBean.CourseLiBaoBean) {
        holder.itemView.findViewById<TextView>(R.id.tv_name).text = bean.courseClassName
        // Both branches set the background and text color, so a recycled chip never keeps the
        // selected style when it is unchecked.
        if (bean.isCheck) {
            holder.itemView.findViewById<TextView>(R.id.tv_name).setBackgroundResource(R.drawable.bk_course_libao_select)
            holder.itemView.findViewById<TextView>(R.id.tv_name).setTextColor(context.resources.getColor(R.color.ColorMain))
        } else {
            holder.itemView.findViewById<TextView>(R.id.tv_name).setBackgroundResource(R.drawable.bk_course_libao_defult)
            holder.itemView.findViewById<TextView>(R.id.tv_name).setTextColor(context.resources.getColor(R.color.c_font_1))
        }
    }
}
