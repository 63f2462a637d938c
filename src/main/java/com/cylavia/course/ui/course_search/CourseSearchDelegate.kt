/*
 * Hosts a course search screen as a swipe-back page whose indicator and view pager show six course
 * list pages, four online and two offline. The base class calls initFragments to fill the pages
 * and titles. When the search button is tapped, the trimmed keyword goes to whichever page is
 * currently shown, and that page is refreshed. The pages that are not visible keep their earlier
 * keyword until they are searched from directly.
 */
package com.cylavia.course.ui.course_search

import android.os.Bundle
import android.view.View
import android.widget.EditText

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.coorchice.library.SuperTextView
import com.cylavia.core.delegate.SwipeBackIndicatorWithViewPagerBaseDelegate
import com.cylavia.core.ui.CustomPageTitleLayout
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.course.R
import com.cylavia.course.ui.course_root.OfflineCourseFragment
import com.cylavia.course.ui.course_root.OnlineCourseFragment

import java.util.ArrayList

import net.lucode.hackware.magicindicator.MagicIndicator

/**
 * @Describe 课程搜索
 */

class CourseSearchDelegate : SwipeBackIndicatorWithViewPagerBaseDelegate() {
    companion object {
        fun newInstance(): CourseSearchDelegate {
            return CourseSearchDelegate()
        }
    }

    /**
     * The base class uses this indicator view together with the pager returned by setViewPager.
     */
    override fun setIndicatorContainer(): MagicIndicator {
        return contentView.findViewById(R.id.mi_search_type)
    }

    override fun setViewPager(): ViewPager {
        return contentView.findViewById(R.id.vp_search_type)
    }


    override fun setContentView(): Any {
        return R.layout.delegate_course_search
    }

    override fun initView(contentView: View, savedInstanceState: Bundle?) {
        val titleLayout: CustomPageTitleLayout = contentView.findViewById(R.id.tl_title)
        titleLayout.setOnBackClickListener {
            pop()
        }

        // Although the view is named for cancelling, this button is what starts the search.
        val tvCancel: SuperTextView = contentView.findViewById(R.id.tv_cancel)
        tvCancel.setOnClickListener {
            // The input is read again on every tap, so the current text is used. Text made only of
            // spaces trims to blank and shows the toast instead of searching.
            val keyWords = contentView.findViewById<EditText>(R.id.et_search_input).text.toString().trim()
            if (keyWords.isBlank()) {
                ToastUtils.showToast("请输入文本内容")
            } else {
                //开始搜索
                val fragment = getFragments()[getCurrentPageIndex()]
                // Pages are picked by the current pager index, so this relies on the fragment
                // order set in initFragments. Both known page types get the keyword before their
                // refresh; any other page type is ignored.
                if (fragment is OnlineCourseFragment) {
                    fragment.setSearchKeyWords(keyWords)
                    fragment.refresh()
                } else if (fragment is OfflineCourseFragment) {
                    fragment.setSearchKeyWords(keyWords)
                    fragment.refresh()
                }
                // The keyboard is hidden only after a search has run, not after the blank-input
                // toast.
                hideSoftInput()
            }
        }


    }

    /**
     * The page order here decides which index getCurrentPageIndex maps to. Titles are matched to
     * pages by position, so both lists must grow in the same order.
     */
    override fun initFragments(fragments: ArrayList<Fragment>, titles: ArrayList<String>) {
        // The pages differ only in their first argument, and every page is created with true as
        // its second.
        val onlineNormalCourseFragment = OnlineCourseFragment.newInstance(1, true)
        val onlineExamCourseFragment = OnlineCourseFragment.newInstance(2, true)
        val onlineInterviewCourseFragment = OnlineCourseFragment.newInstance(3, true)
        val onlineSystemicCourseFragment = OnlineCourseFragment.newInstance(4, true)
        val offlineExamCourseRootFragment = OfflineCourseFragment.newInstance(1, true)
        val offlineInterViewCourseRootFragment = OfflineCourseFragment.newInstance(2, true)
        fragments.add(onlineNormalCourseFragment)
        fragments.add(onlineExamCourseFragment)
        fragments.add(onlineInterviewCourseFragment)
        fragments.add(onlineSystemicCourseFragment)
        fragments.add(offlineExamCourseRootFragment)
        fragments.add(offlineInterViewCourseRootFragment)

        titles.add("公开课")
        titles.add("考情课")
        titles.add("解析课")
        titles.add("系统课")
        titles.add("笔试班")
        titles.add("面试班")
    }
}
