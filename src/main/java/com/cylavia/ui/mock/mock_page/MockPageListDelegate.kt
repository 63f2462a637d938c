/*
 * Hosts two tabbed lists of mock packages in a view pager with an indicator. It supplies the
 * layout, pager and indicator views and the two child fragments to the swipe-back base delegate.
 * The title bar's back button pops this page, and its confirm button opens MockMyDelegate.
 */
package com.cylavia.ui.mock.mock_page

import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.cylavia.core.delegate.SwipeBackIndicatorWithViewPagerBaseDelegate
import com.cylavia.core.ui.CustomPageTitleLayout
import com.cylavia.practice.R
import com.cylavia.ui.mock.mock_list.MockMyDelegate

import java.util.ArrayList

import net.lucode.hackware.magicindicator.MagicIndicator

class MockPageListDelegate : SwipeBackIndicatorWithViewPagerBaseDelegate(true) {
    companion object {
        fun newInstance(): MockPageListDelegate {
            return MockPageListDelegate()
        }
    }

    /**
     * Fragments and titles are added in the same order, so title i labels fragment i. Reordering
     * one list without the other mislabels the tabs.
     */
    override fun initFragments(fragments: ArrayList<Fragment>, titles: ArrayList<String>) {
        val mockOngoingFragment = MockOngoingFragment()
        val mockReviewedFragment = MockReviewedFragment()
        fragments.add(mockOngoingFragment)
        fragments.add(mockReviewedFragment)
        titles.add("正在进行")
        titles.add("往期模考")
    }

    override fun setIndicatorContainer(): MagicIndicator {
        return contentView.findViewById(R.id.mock_type)
    }

    override fun setViewPager(): ViewPager {
        return contentView.findViewById(R.id.mock_pager)
    }

    override fun setContentView(): Any {
        return R.layout.delegate_mock_list
    }

    override fun initView(contentView: View, savedInstanceState: Bundle?) {
        contentView.findViewById<CustomPageTitleLayout>(R.id.tl_title)
                .setOnBackClickListener {
                    pop()
                }
        contentView.findViewById<CustomPageTitleLayout>(R.id.tl_title)
                .setOnConfirmClickListener {
                    start(MockMyDelegate.newInstance())
                }
    }
}
