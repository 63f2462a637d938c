/*
 * Shows an offline course's timetable as a vertical list with one row per day, kept in step with a
 * month calendar above it. When the fragment lazily loads, it asks the presenter for the timetable
 * using the stored user id and the class and schedule ids from its arguments. The presenter
 * answers through onOfflineCourseTimeTableGetSuccess or onOfflineCourseTimeTableGetFail. On
 * success the entries are sorted, grouped by day, handed to the adapter and marked on the
 * calendar. After that, scrolling the list moves the date header and calendar, and clicking a
 * calendar day scrolls the list to that day.
 */
package com.cylavia.course.ui.offline_course_manager

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.haibin.calendarview.Calendar
import com.haibin.calendarview.CalendarView
import com.cylavia.core.app.Core
import com.cylavia.core.delegate.MVPBaseDelegate
import com.cylavia.core.utils.number.NumberUtils
import com.cylavia.core.utils.storage.SpUtils
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.course.R
import com.cylavia.course.model.OfflineCourseTimetableBean.DataBean
import com.cylavia.course.ui.offline_course_manager.adapter.OfflineCourseTimetableAdapter
import java.util.Date

class OfflineCourseTimeTableFragment : MVPBaseDelegate<OfflineCourseTimeTablePresenter>() {
    /**
     * Fixed when the fragment is built, as year, month and day at indexes 0, 1 and 2, the same
     * order passed to scrollToCalendar.
     */
    private val mToday: Array<Int> = NumberUtils.getYearAndMonthAndDay(Date().time)
    private var mClassId: Int = 0
    private var mScheduleId: Int = 0
    /**
     * The first visible entry at the time of the last calendar scroll, so the calendar only moves
     * when that entry changes and not on every scroll event.
     */
    private var mPreDate: DataBean.TimetableListBean? = null
    private lateinit var mAdapter: OfflineCourseTimetableAdapter

    override fun setContentView(): Any = R.layout.delegate_offline_course_time_table

    override fun initView(contentView: View, savedInstanceState: Bundle?) {
        contentView.findViewById<RecyclerView>(R.id.rv_course_timetable).layoutManager = LinearLayoutManager(context)
        contentView.findViewById<RecyclerView>(R.id.rv_course_timetable).isFocusableInTouchMode = false
        contentView.findViewById<RecyclerView>(R.id.rv_course_timetable).isNestedScrollingEnabled = false

        // Keeps the date header, today marker and calendar in sync with the first visible day
        contentView.findViewById<RecyclerView>(R.id.rv_course_timetable).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val firstVisibleItem = findFirstVisibleItemPosition(contentView.findViewById<RecyclerView>(R.id.rv_course_timetable).layoutManager)
                if (firstVisibleItem != -1) {
                    // Each adapter item is one day's list, and groupBy never makes an empty group,
                    // so index 0 is always there.
                    val timetableBean = mAdapter.data[firstVisibleItem][0]
                    val yearMonthDay = NumberUtils.getYearAndMonthAndDay(timetableBean.scheduleInfoBeginTime)
                    contentView.findViewById<TextView>(R.id.tv_current_date).text = "${yearMonthDay[1]}月${yearMonthDay[2]}日"
                    contentView.findViewById<TextView>(R.id.tv_month).text = "${yearMonthDay[1]}月"
                    // The today icon is hidden with INVISIBLE rather than GONE, so the header
                    // keeps its layout either way.
                    if (mToday[0] == yearMonthDay[0] && mToday[1] == yearMonthDay[1] && mToday[2] == yearMonthDay[2]) {
                        contentView.findViewById<ImageView>(R.id.iv_today_icon).visibility = View.VISIBLE
                    } else {
                        contentView.findViewById<ImageView>(R.id.iv_today_icon).visibility = View.INVISIBLE
                    }
                    if (mPreDate != timetableBean) {
                        contentView.findViewById<CalendarView>(R.id.cv_date).scrollToCalendar(yearMonthDay[0], yearMonthDay[1], yearMonthDay[2])
                        mPreDate = timetableBean
                    }
                }
            }
        })

        // The adapter is created here but only attached in initLazyData, and the scroll listener
        // above reads it as soon as the list scrolls.
        mAdapter = OfflineCourseTimetableAdapter()

        initStudyCenterView()
    }

    private fun initStudyCenterView() {
        getContentView().findViewById<CalendarView>(R.id.cv_date).setOnCalendarSelectListener(object : CalendarView.OnCalendarSelectListener {
            override fun onCalendarOutOfRange(calendar: Calendar) {

            }

            // Only clicks are acted on, so calendar moves made by the scroll listener do not
            // scroll the list back.
            override fun onCalendarSelect(calendar: Calendar, isClick: Boolean) {
                if (isClick) {
                    initClassSchedule(calendar)
                }
            }
        })
    }

    /**
     * Runs a linear search for the first day whose date string equals the clicked day in the same
     * short format, then puts that row at the top with no offset. If no day matches, a toast is
     * shown instead.
     */
    private fun initClassSchedule(calendar: Calendar) {
        val todayString = NumberUtils.getShortTimeStr(calendar.timeInMillis)
        for ((index, value) in mAdapter.data.withIndex()) {
            if (value.isNotEmpty()) {
                if (value[0].date == todayString) {
                    ((getContentView().findViewById<RecyclerView>(R.id.rv_course_timetable).layoutManager) as LinearLayoutManager).scrollToPositionWithOffset(index, 0)
                    return
                }
            }
        }
        ToastUtils.showToast("当天无课表")
    }

    override fun setPresenter(): OfflineCourseTimeTablePresenter = OfflineCourseTimeTablePresenter(this)

    /**
     * Attaches the adapter and starts the request only when lazy loading fires. Missing arguments
     * default to 0 for both ids.
     */
    override fun initLazyData(presenter: OfflineCourseTimeTablePresenter) {
        getContentView().findViewById<RecyclerView>(R.id.rv_course_timetable).adapter = mAdapter
        mScheduleId = arguments?.getInt(KEY_SCHEDULE_ID, 0) ?: 0
        mClassId = arguments?.getInt(KEY_CLASS_ID, 0) ?: 0
        presenter.getOfflineCourseTimeTableData(SpUtils.readUserId(), mScheduleId, mClassId)
    }

    /**
     * Called by the presenter with non-null data; this builds both the list rows and the calendar
     * marks from one timetable list.
     */
    fun onOfflineCourseTimeTableGetSuccess(timeTableData: DataBean) {
        val timeTableList = timeTableData.timetableList
        // Sorting in place first matters because groupBy keeps the order in which keys are first
        // seen. That makes days come out in time order, and entries inside each day stay in
        // begin-time order.
        if (timeTableList.size > 1) {
            timeTableList.sortBy {
                NumberUtils.getLongTime(it.scheduleInfoBeginTime)
            }
        }
        timeTableList.forEach {
            // The short date string becomes the grouping key and is also what initClassSchedule
            // compares against.
            it.date = NumberUtils.getShortTimeStr(NumberUtils.getLongTime(it.scheduleInfoBeginTime))
        }
        val timeTableListMap = timeTableList.groupBy {
            it.date
        }
        val timeTableListFinal = mutableListOf<List<DataBean.TimetableListBean>>()
        timeTableListMap.entries.forEach {
            it.value.sortedBy { year ->
                NumberUtils.getLongTime(year.scheduleInfoBeginTime)
            }
            timeTableListFinal.add(it.value)
        }
        mAdapter.setNewData(timeTableListFinal)

        // Keyed by the Calendar's string form, so several entries on one day share one Calendar
        // and one scheme.
        val map = HashMap<String, Calendar>()
        timeTableListFinal.forEach { schedules ->
            schedules.forEach { schedule ->
                val yearMonthDay = NumberUtils.getYearAndMonthAndDay(schedule.scheduleInfoBeginTime)
                val schemeCalendar: Calendar = getSchemeCalendar(yearMonthDay[0], yearMonthDay[1], yearMonthDay[2])
                // On a repeat day, the scheme is added only if the existing Calendar lacks that
                // label, so three classes on one day still give one mark.
                if (map.containsKey(schemeCalendar.toString())) {
                    val calendar = map[schemeCalendar.toString()]
                    if (calendar?.schemes?.find {
                                TextUtils.equals(it.scheme, "排课")
                            } == null) {
                        calendar?.addScheme(Core.getColor(R.color.GreenLite), "排课")
                    }
                } else {
                    schemeCalendar.addScheme(Core.getColor(R.color.GreenLite), "排课")
                    map[schemeCalendar.toString()] = schemeCalendar
                }
            }
        }
        getContentView().findViewById<CalendarView>(R.id.cv_date).setSchemeDate(map)

        // The content card becomes visible only after data has been applied.
        getContentView().findViewById<CardView>(R.id.cv_content).visibility = View.VISIBLE
    }

    private fun getSchemeCalendar(year: Int, month: Int, day: Int): Calendar {
        return Calendar().also {
            it.year = year
            it.month = month
            it.day = day
        }
    }

    /**
     * Returns -1 for a null layout manager or for any type other than the two checked.
     */
    fun findLastVisibleItemPosition(layoutManager: RecyclerView.LayoutManager?): Int {
        if (layoutManager == null) {
            return -1
        }
        if (layoutManager is LinearLayoutManager) {
            return layoutManager.findLastVisibleItemPosition()
        }
        return if (layoutManager is GridLayoutManager) {
            layoutManager.findLastVisibleItemPosition()
        } else -1
    }

    fun findFirstVisibleItemPosition(layoutManager: RecyclerView.LayoutManager?): Int {
        if (layoutManager == null) {
            return -1
        }
        if (layoutManager is LinearLayoutManager) {
            return layoutManager.findFirstVisibleItemPosition()
        }
        return if (layoutManager is GridLayoutManager) {
            layoutManager.findFirstVisibleItemPosition()
        } else -1
    }

    fun onOfflineCourseTimeTableGetFail(msg: String) {
        ToastUtils.showToast(msg)
    }

    override fun isLazy(): Boolean = true

    companion object {
        const val KEY_SCHEDULE_ID = "KEY_SCHEDULE_ID"
        const val KEY_CLASS_ID = "KEY_CLASS_ID"
        /**
         * Puts both ids into the arguments that initLazyData reads back under the same keys.
         */
        fun newInstance(classId: Int, scheduleId: Int): OfflineCourseTimeTableFragment {
            return OfflineCourseTimeTableFragment().also {
                it.arguments = Bundle().also {
                    it.putInt(KEY_CLASS_ID, classId)
                    it.putInt(KEY_SCHEDULE_ID, scheduleId)
                }
            }
        }
    }
}
