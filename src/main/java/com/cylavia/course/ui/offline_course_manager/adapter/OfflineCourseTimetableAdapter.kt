/*
 * Binds one group of timetable entries. The header shows the zero-padded day number and the
 * weekday string, both read from the first entry's begin time. Every entry in the group is then
 * listed in a nested RecyclerView through OfflineCourseSubTimetableAdapter. The outer adapter
 * shows the groups, and each nested list shows the lessons inside one group.
 */
package com.cylavia.course.ui.offline_course_manager.adapter

import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cylavia.core.ui.CustomNoScrollRecyclerView
import com.cylavia.core.utils.number.NumberUtils
import com.cylavia.course.R
import com.cylavia.course.model.OfflineCourseTimetableBean

class OfflineCourseTimetableAdapter :
    BaseQuickAdapter<List<OfflineCourseTimetableBean.DataBean.TimetableListBean>, BaseViewHolder>(
        R.layout.item_offline_course_timetable
    ) {
    override fun convert(
        holder: BaseViewHolder,
        data: List<OfflineCourseTimetableBean.DataBean.TimetableListBean>
    ) {
        // first() throws on an empty list, so every group passed to this adapter must hold at
        // least one entry.
        val firstSubData = data.first()
        // Takes the third element of the returned array; values below 10 get a leading zero, so 7
        // shows as "07" and 15 stays "15".
        val dateInt = NumberUtils.getYearAndMonthAndDay(firstSubData.scheduleInfoBeginTime)[2]
        holder.setText(
            R.id.tv_date,
            if (dateInt < 10) "0$dateInt" else dateInt.toString()
        )
        holder.setText(
            R.id.tv_time,
            NumberUtils.getWeekOfDateStr(firstSubData.scheduleInfoBeginTime)
        )
        // Each bind sets a new LinearLayoutManager and a new sub-adapter, so the nested list never
        // keeps state from an earlier group.
        holder.getView<CustomNoScrollRecyclerView>(R.id.rv_sub_course_timetable)
            .apply {
                layoutManager =
                    LinearLayoutManager(
                        this@OfflineCourseTimetableAdapter.context
                    )
            }.also {
                it.isFocusableInTouchMode = false
                // With nested scrolling off, the inner list does not take scroll gestures, and the
                // outer list handles the scrolling.
                it.isNestedScrollingEnabled = false
            }.adapter = OfflineCourseSubTimetableAdapter().also {
            it.setList(data)
        }
    }
}
