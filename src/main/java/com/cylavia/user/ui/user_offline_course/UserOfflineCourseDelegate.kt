/*
 * Hosts two tabbed pages, class orders and class management, in a swipe-back screen whose base
 * class pairs the MagicIndicator with the ViewPager. newInstance stores the starting tab in the
 * arguments, and both initData and doExtraLazyWork read it back to select that page. When a child
 * screen returns RESULT_OK for request 10001, every order page in the pager is told to refresh.
 */
package com.cylavia.user.ui.user_offline_course

import android.app.Activity
import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.cylavia.core.delegate.SwipeBackIndicatorWithViewPagerBaseDelegate
import com.cylavia.core.ui.CustomPageTitleLayout
import com.cylavia.user.R

import net.lucode.hackware.magicindicator.MagicIndicator

class UserOfflineCourseDelegate : SwipeBackIndicatorWithViewPagerBaseDelegate(true) {

    companion object {
        const val KEY_TARGET_INDEX = "KEY_TARGET_INDEX"
        /**
         * These indices follow the order in which initFragments adds the pages; changing one
         * without the other opens the wrong tab.
         */
        const val INDEX_ORDER = 0
        const val INDEX_MANAGE = 1

        fun newInstance(targetIndex: Int = 0): UserOfflineCourseDelegate {
            val args = Bundle()
            args.putInt(KEY_TARGET_INDEX, targetIndex)
            val fragment = UserOfflineCourseDelegate()
            fragment.arguments = args
            return fragment
        }
    }

    override fun setContentView(): Any = R.layout.delegate_user_offline_course

    override fun setIndicatorContainer(): MagicIndicator = contentView.findViewById<MagicIndicator>(R.id.mi_user_offline_course_type)

    override fun setViewPager(): ViewPager = contentView.findViewById<ViewPager>(R.id.vp_user_offline_course)

    override fun initView(contentView: View, savedInstanceState: Bundle?) {

        contentView.findViewById<CustomPageTitleLayout>(R.id.tl_title).setOnBackClickListener { pop() }

    }

    override fun initFragments(fragments: ArrayList<Fragment>, titles: ArrayList<String>) {
        val orderFrag=UserOfflineCourseOrderFragment()
        val manageFrag = UserOfflineCourseManagerFragment()
        fragments.add(orderFrag)
        fragments.add(manageFrag)
        // Titles are matched to fragments by position, so their order must stay aligned with the
        // adds above.
        titles.add("班级订单")
        titles.add("班级管理")
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(null)
        // getInt returns 0 for an absent key, and the elvis covers a null bundle, so a missing
        // index always opens INDEX_ORDER. For example, newInstance(INDEX_MANAGE) stores 1 and
        // opens the management page.
        val targetIndex = arguments?.getInt(KEY_TARGET_INDEX) ?: 0
        contentView.findViewById<ViewPager>(R.id.vp_user_offline_course).currentItem = targetIndex
    }

    override fun doExtraLazyWork(savedInstanceState: Bundle?) {
        val targetIndex = arguments?.getInt(KEY_TARGET_INDEX) ?: 0
        contentView.findViewById<ViewPager>(R.id.vp_user_offline_course).currentItem = targetIndex
    }

    override fun onFragmentResult(requestCode: Int, resultCode: Int, data: Bundle?) {

        super.onFragmentResult(requestCode, resultCode, data)
        // Any other result is only passed to super. Management pages are never refreshed by this
        // path.
        if (requestCode == 10001 && resultCode == Activity.RESULT_OK) {
            getFragments().forEach {
                if (it is UserOfflineCourseOrderFragment) {
                    it.refresh()
                }
            }
        }
    }

}
