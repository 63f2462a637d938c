/*
 * Shows the user's online courses screen: a swipe-back page whose ViewPager holds a course-list
 * page and an orders page under a MagicIndicator tab bar. The base delegate gets the indicator,
 * the pager and the pages through the setter overrides. newInstance stores the starting tab in the
 * arguments Bundle, and both doExtraLazyWork and initData read it back and move the ViewPager to
 * that page.
 */
package com.cylavia.user.ui.user_online_course

import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.cylavia.core.delegate.SwipeBackIndicatorWithViewPagerBaseDelegate
import com.cylavia.core.ui.CustomPageTitleLayout
import com.cylavia.user.R

import net.lucode.hackware.magicindicator.MagicIndicator

class UserOnlineCourseDelegate : SwipeBackIndicatorWithViewPagerBaseDelegate(true) {

    companion object {
        /** 传入目标 Tab 索引的 Bundle key */
        const val KEY_TARGET_INDEX = "KEY_TARGET_INDEX"

        /** 我的网课 Tab 索引 */
        const val INDEX_MANAGE = 0

        /** 网课订单 Tab 索引 */
        const val INDEX_ORDER = 1

        /**
         * 创建 Delegate 实例并传入初始 Tab 索引
         * @param targetIndex 要默认显示的 Tab：INDEX_MANAGE(0) 或 INDEX_ORDER(1)
         */
        fun newInstance(targetIndex: Int = INDEX_MANAGE): UserOnlineCourseDelegate {
            // Use this factory rather than the bare constructor, because the target tab is only
            // read from arguments; without arguments the screen opens on page 0.
            val delegate = UserOnlineCourseDelegate()
            val args = Bundle()
            args.putInt(KEY_TARGET_INDEX, targetIndex)
            delegate.arguments = args
            return delegate
        }
    }

    override fun setContentView(): Any {
        return R.layout.delegate_user_online_course
    }

    override fun initView(contentView: View, savedInstanceState: Bundle?) {
        contentView.findViewById<CustomPageTitleLayout>(R.id.tl_title).setOnBackClickListener {
            pop()
        }
    }

    override fun setIndicatorContainer(): MagicIndicator {
        // contentView is dereferenced with !!, so this must only be called after the layout from
        // setContentView has been inflated.
        return contentView!!.findViewById(R.id.mi_user_online_course_type)
    }

    override fun setViewPager(): ViewPager {
        return contentView!!.findViewById(R.id.vp_user_online_course)
    }

    override fun initFragments(
        fragments: ArrayList<Fragment>,
        titles: ArrayList<String>
    ) {
        // The order of adding matters: positions in fragments must line up with titles and with
        // INDEX_MANAGE and INDEX_ORDER, so the manager page goes first.
        val userOnlineCourseManagerFragment = UserOnlineCourseManagerFragment()
        val userOnlineCourseOrderFragment = UserOnlineCourseOrderFragment()
        fragments.add(userOnlineCourseManagerFragment)
        fragments.add(userOnlineCourseOrderFragment)
        titles.add("我的网课")
        titles.add("网课订单")
    }

    /**
     * 懒加载完成时定位到目标 Tab
     */
    override fun doExtraLazyWork(savedInstanceState: Bundle?) {
        // Bundle.getInt returns 0 for a missing key, so the ?: 0 fallback only applies when
        // arguments is null; for example, newInstance(INDEX_ORDER) yields 1 and opens the orders
        // page.
        val targetIndex = arguments?.getInt(KEY_TARGET_INDEX) ?: 0
        contentView!!.findViewById<ViewPager>(R.id.vp_user_online_course)
            .setCurrentItem(targetIndex)
    }

    /**
     * 初始化数据后同样定位到目标 Tab
     */
    override fun initData(savedInstanceState: Bundle?) {
        super.initData(null)
        val targetIndex = arguments?.getInt(KEY_TARGET_INDEX) ?: 0
        contentView!!.findViewById<ViewPager>(R.id.vp_user_online_course)
            .setCurrentItem(targetIndex)
    }
}
