/*
 * Hosts a swipe-back screen whose view pager holds three pages for one class: the timetable, the
 * teachers and a web evaluation form. newInstance packs the ids, the class name and three flags
 * into arguments. initFragments later unpacks them and builds the pages, while initView wires the
 * title bar. The base delegate binds the MagicIndicator and ViewPager returned by the two setters,
 * so both view ids must exist in the layout.
 */
package com.cylavia.course.ui.offline_course_manager

import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.cylavia.core.delegate.SwipeBackIndicatorWithViewPagerBaseDelegate
import com.cylavia.core.ui.CustomPageTitleLayout
import com.cylavia.course.R

import java.util.ArrayList

import net.lucode.hackware.magicindicator.MagicIndicator

class OfflineCourseManagerDelegate : SwipeBackIndicatorWithViewPagerBaseDelegate(isViewPagerNoScroll = true) {

    override fun setContentView(): Any {
        return R.layout.delegate_offline_course_manager
    }

    override fun setIndicatorContainer(): MagicIndicator {
        return contentView.findViewById(R.id.mi_course_manager)
    }

    override fun setViewPager(): ViewPager {
        return contentView.findViewById(R.id.vp_course_manager)
    }

    override fun initView(contentView: View, savedInstanceState: Bundle?) {
        // Tapping back in the title bar pops this delegate, and the title is taken from the class
        // name argument.
        contentView.findViewById<CustomPageTitleLayout>(R.id.tl_title).setOnBackClickListener { pop() }
        contentView.findViewById<CustomPageTitleLayout>(R.id.tl_title).title = arguments?.getString(KEY_CLASS_NAME)
    }

    private var mStudentId = 0
    private var mClassId = 0
    private var mScheduleId = 0
    private var mHasHomeWork = true
    private var mHasCorrect = true
    private var mHasTimetable = true

    override fun initFragments(fragments: ArrayList<Fragment>, titles: ArrayList<String>) {
        mStudentId = arguments?.getInt(KEY_STUDENT_ID) ?: 0
        mClassId = arguments?.getInt(KEY_CLASS_ID) ?: 0
        mScheduleId = arguments?.getInt(KEY_SCHEDULE_ID) ?: 0
        // Bundle.getBoolean returns false for a missing key, so the true fallback applies only
        // when arguments itself is null. A bundle that lacks these keys yields false, not true.
        mHasHomeWork = arguments?.getBoolean(KEY_HAS_HOMEWORK) ?: true
        mHasCorrect = arguments?.getBoolean(KEY_HAS_CORRECT) ?: true
        mHasTimetable = arguments?.getBoolean(KEY_HAS_TIMETABLE) ?: true
        // Pages and titles are matched by position. Adding, removing or reordering a page needs
        // the same change to the titles below. Only the evaluation page receives the student id.
        fragments.add(OfflineCourseTimeTableFragment.newInstance(mClassId, mScheduleId))
        fragments.add(OfflineCourseTeacherFragment.newInstance(mClassId, mScheduleId))
        fragments.add(OfflineCourseCommentFragment.newInstance(mStudentId, mClassId, mScheduleId))
        titles.add("课表")
        titles.add("老师")
        titles.add("评价")
    }

    companion object {
        /**
         * newInstance writes these keys, and initFragments and initView read them back. The
         * teacher fragment declares its own constants with equal strings, so renaming one set does
         * not change the other.
         */
        const val KEY_STUDENT_ID = "KEY_STUDENT_ID"
        const val KEY_CLASS_ID = "KEY_CLASS_ID"
        const val KEY_SCHEDULE_ID = "KEY_SCHEDULE_ID"
        const val KEY_CLASS_NAME = "KEY_CLASS_NAME"
        const val KEY_HAS_HOMEWORK = "KEY_HAS_HOMEWORK"
        const val KEY_HAS_CORRECT = "KEY_HAS_CORRECT"
        const val KEY_HAS_TIMETABLE = "KEY_HAS_TIMETABLE"

        fun newInstance(studentId: Int,
                        classId: Int,
                        scheduleId: Int,
                        className: String,
                        hasHomeWork: Boolean,
                        hasCorrect: Boolean,
                        hasTimetable : Boolean): OfflineCourseManagerDelegate {

            val args = Bundle()
            args.putInt(KEY_STUDENT_ID, studentId)
            args.putInt(KEY_CLASS_ID, classId)
            args.putInt(KEY_SCHEDULE_ID, scheduleId)
            args.putString(KEY_CLASS_NAME, className)
            args.putBoolean(KEY_HAS_HOMEWORK, hasHomeWork)
            args.putBoolean(KEY_HAS_CORRECT, hasCorrect)
            args.putBoolean(KEY_HAS_TIMETABLE, hasTimetable)

            val delegate = OfflineCourseManagerDelegate()
            delegate.arguments = args
            return delegate
        }
    }
}
