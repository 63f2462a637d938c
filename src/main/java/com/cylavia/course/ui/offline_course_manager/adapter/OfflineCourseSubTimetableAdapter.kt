/*
 * Fills one timetable row with a single scheduled lesson: the teacher's head image, the lecturer
 * and subject names, and one summary line. The summary line is built from a period label, the
 * start and end clock times and the duration in hours. Both times are taken from full timestamps.
 */
package com.cylavia.course.ui.offline_course_manager.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cylavia.core.utils.image.ImageUtils
import com.cylavia.course.R
import com.cylavia.course.model.OfflineCourseTimetableBean

class OfflineCourseSubTimetableAdapter :
    BaseQuickAdapter<OfflineCourseTimetableBean.DataBean.TimetableListBean, BaseViewHolder>(
        R.layout.item_offline_course_sub_timetable
    ) {
    override fun convert(
        holder: BaseViewHolder,
        data: OfflineCourseTimetableBean.DataBean.TimetableListBean
    ) {
        ImageUtils.loadHeadImage(
            context,
            data.picPath,
            holder.getView(R.id.iv_teacher_head)
        )
        // A scheduleInfoTime outside these four values maps to an empty label, so the summary line
        // then starts with spaces.
        val offlineCourseScheduleTime = when (data.scheduleInfoTime) {
            "MORNING" -> "上午"
            "AFTERNOON" -> "下午"
            "NOON" -> "中午"
            "EVENING" -> "晚上"
            else -> ""
        }
        // Keep only the "HH:mm" part of a "yyyy-MM-dd HH:mm:ss" timestamp
        val startTime = data.scheduleInfoBeginTime.split(" ")[1].let {
            // The time part must contain a colon; for example "08:30:00" is cut at its last colon
            // to "08:30".
            it.substring(0, it.lastIndexOf(":"))
        }
        val endTime = data.scheduleInfoEndTime.split(" ")[1].let {
            it.substring(0, it.lastIndexOf(":"))
        }
        // This yields, for example, the morning label, two spaces, "08:30至10:00", two spaces, then
        // the duration followed by the hours suffix.
        holder.setText(
            R.id.tv_schedule_time,
            "$offlineCourseScheduleTime  ${startTime}至$endTime  ${data.scheduleInfoDuration}小时"
        )
        holder.setText(R.id.tv_teacher_name, data.lecturer)
        holder.setText(R.id.tv_subject, data.kctypeName)
    }
}
