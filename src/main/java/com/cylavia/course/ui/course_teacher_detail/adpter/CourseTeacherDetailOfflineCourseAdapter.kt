/*
 * Turns each offline course of a teacher into one list row. BaseQuickAdapter inflates the item
 * layout and calls convert for every visible position. Each field of the data bean is copied into
 * its own TextView, and the row's top margin is set based on where it sits in the list.
 */
package com.cylavia.course.ui.course_teacher_detail.adpter

import android.view.ViewGroup
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cylavia.core.constant.ConstValue
import com.cylavia.core.utils.number.NumberUtils
import com.cylavia.course.R
import com.cylavia.course.model.TeacherOfflineCourseBean

class CourseTeacherDetailOfflineCourseAdapter :
    BaseQuickAdapter<TeacherOfflineCourseBean.DataBean, BaseViewHolder>(
        R.layout.item_course_teacher_detail_offline_course
    ) {
    override fun convert(holder: BaseViewHolder, data: TeacherOfflineCourseBean.DataBean) {
        with(holder) {
            // A class type of 1 shows the written-exam label (笔试班). Every other value, including
            // unexpected ones, falls through to the interview label (面试班).
            itemView.findViewById<TextView>(R.id.tv_class_type)
                .text = if (data.pkScheduleClassType == 1) "笔试班" else "面试班"
            itemView.findViewById<TextView>(R.id.tv_class_subject)
                .text = data.pkScheduleClassKcTypeName
            itemView.findViewById<TextView>(R.id.tv_class_length)
                .text = data.whens
            // The average score goes through NumberUtils.formatDecimal with a precision argument
            // of 1.
            itemView.findViewById<TextView>(R.id.tv_comment_score)
                .text = NumberUtils.formatDecimal(data.avgScore, 1)
            itemView.findViewById<TextView>(R.id.tv_class_name)
                .text = data.pkScheduleClassName
            itemView.findViewById<TextView>(R.id.tv_sign_num)
                .text = data.studentNum.toString()
            itemView.findViewById<TextView>(R.id.tv_price)
                .text = NumberUtils.formatPrice(data.price)
            itemView.layoutParams.let {
                it as ViewGroup.MarginLayoutParams
                // Only the row at adapter position 0 gets the COMMON_ITEM_DIVIDER top margin.
                // Every other row is set back to 0 explicitly, because a recycled view that once
                // sat at position 0 would otherwise keep its margin.
                it.topMargin = if (adapterPosition == 0) ConstValue.COMMON_ITEM_DIVIDER else 0
            }
        }
    }
}
