/*
 * Shows a swipe-back screen with a title bar, a MagicIndicator and a ViewPager holding two
 * DiscussUserSubFragment tabs. The base class gets the indicator, pager and tab list from the
 * overrides here, and the back button in the title pops the screen.
 */
package com.cylavia.discuss.ui.discuss_user

import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.cylavia.core.delegate.SwipeBackIndicatorWithViewPagerBaseDelegate
import com.cylavia.core.ui.CustomPageTitleLayout
import com.cylavia.discuss.R

import net.lucode.hackware.magicindicator.MagicIndicator

class DiscussUserDelegate : SwipeBackIndicatorWithViewPagerBaseDelegate(true) {

    companion object {
        fun newInstance(): DiscussUserDelegate = DiscussUserDelegate()
    }

    override fun setContentView(): Any = R.layout.delegate_discuss_user

    override fun initView(contentView: View, savedInstanceState: Bundle?) {
        contentView.findViewById<CustomPageTitleLayout>(R.id.tl_title).setOnBackClickListener {
            pop()
        }
    }

    override fun setIndicatorContainer(): MagicIndicator =
        contentView.findViewById(R.id.mi_discuss_user_type)

    override fun setViewPager(): ViewPager = contentView.findViewById(R.id.vp_discuss_user)

    /**
     * fragments and titles are parallel lists, so their order must match. Index 0 pairs the
     * participation list with the first title, and index 1 pairs the established list with the
     * second.
     */
    override fun initFragments(fragments: ArrayList<Fragment>, titles: ArrayList<String>) {
        val participationFragment =
            DiscussUserSubFragment.newInstance(DiscussUserSubFragment.TYPE_PARTICIPATION)
        val establishFragment =
            DiscussUserSubFragment.newInstance(DiscussUserSubFragment.TYPE_ESTABLISH)
        fragments.apply {
            add(participationFragment)
            add(establishFragment)
        }
        titles.apply {
            add("参与的话题")
            add("发布的话题")
        }
    }
}
