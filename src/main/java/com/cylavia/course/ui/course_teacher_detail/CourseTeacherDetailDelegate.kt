/*
 * Shows a teacher's detail screen as four tabs: introduction, online courses, classes and
 * comments. The teacher id and name come from the arguments set by newInstance. The base class
 * calls initFragments to get the pages, and that step reads the arguments before any tab is built.
 * A title bar back button pops the screen.
 */
package com.cylavia.course.ui.course_teacher_detail

import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.cylavia.core.delegate.SwipeBackIndicatorWithViewPagerBaseDelegate
import com.cylavia.core.ui.CustomPageTitleLayout
import com.cylavia.course.R

import java.util.ArrayList

import net.lucode.hackware.magicindicator.MagicIndicator

class CourseTeacherDetailDelegate : SwipeBackIndicatorWithViewPagerBaseDelegate(true) {


    companion object {
        const val KEY_TEACHER_ID = "KEY_TEACHER_ID"
        const val KEY_TEACHER_NAME = "KEY_TEACHER_NAME"
        /**
         * Both values are stored in the arguments so initFragments can read them back.
         */
        fun  newInstance(teacherId: Int, teacherName: String): CourseTeacherDetailDelegate {
            val delegate = CourseTeacherDetailDelegate()
            val bundle = Bundle()
            bundle.putInt(KEY_TEACHER_ID, teacherId)
            bundle.putString(KEY_TEACHER_NAME, teacherName)
            delegate.arguments = bundle
            return delegate
        }
    }

    private var mTeacherId: Int = 0
    /**
     * Only the class tab uses this value.
     */
    private var mTeacherName: String = ""


    override fun setContentView(): Any {
        return R.layout.delegate_course_teacher_detail
    }

    override fun setIndicatorContainer(): MagicIndicator {
        return contentView.findViewById(R.id.mi_teacher_type)
    }

    override fun setViewPager(): ViewPager {
        return contentView.findViewById(R.id.vp_teacher)
    }

    override fun initView(contentView: View, savedInstanceState: Bundle?) {
        val titleLayout: CustomPageTitleLayout = contentView.findViewById(R.id.tl_title)
        titleLayout.setOnBackClickListener {
            pop()
        }
    }

    override fun initFragments(fragments: ArrayList<Fragment>, titles: ArrayList<String>) {
        mTeacherId = arguments?.getInt(KEY_TEACHER_ID) ?: 0
        // A missing argument or an id of 0 leaves the screen without tabs, since no teacher can
        // be loaded for it.
        if (mTeacherId == 0) {
            return
        }
        // The name is read only after the id check passes. A missing name becomes an empty string.
        mTeacherName = arguments?.getString(KEY_TEACHER_NAME) ?: ""
        // Tab order here is the order shown. Each title is added right after its page so the two
        // lists stay aligned.
        val teacherIntroduceFragment = CourseTeacherDetailIntroduceFragment.newInstance(mTeacherId)
        fragments.add(teacherIntroduceFragment)
        titles.add("简介")


        val teacherOnlineCourseFragment = CourseTeacherDetailOnlineCourseFragment.newInstance(mTeacherId)
        fragments.add(teacherOnlineCourseFragment)
        titles.add("网课")
        // This tab is built from the teacher's name rather than the id, unlike the other three.
        val teacherOfflineCourseFragment = CourseTeacherDetailOfflineCourseFragment.newInstance(mTeacherName)
        fragments.add(teacherOfflineCourseFragment)
        titles.add("班级")
        val teacherCommentFragment = CourseTeacherDetailCommentFragment.newInstance(mTeacherId)
        fragments.add(teacherCommentFragment)
        titles.add("评价")
    }


}
