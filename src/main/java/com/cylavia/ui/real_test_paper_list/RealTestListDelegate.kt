/*
 * Builds a swipe-back screen with a tab indicator and pager, showing one tab per intent area for
 * the subject passed in the arguments. The overridden hooks supply the layout, indicator and
 * pager. initFragments fills parallel fragment and title lists in step, so entry i of each list
 * belongs to the same tab.
 */
package com.cylavia.ui.real_test_paper_list

import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.cylavia.core.delegate.SwipeBackIndicatorWithViewPagerBaseDelegate
import com.cylavia.core.ui.CustomPageTitleLayout
import com.cylavia.login.utils.IntentUtils
import com.cylavia.practice.R

import net.lucode.hackware.magicindicator.MagicIndicator

class RealTestListDelegate : SwipeBackIndicatorWithViewPagerBaseDelegate() {

    override fun setContentView(): Any = R.layout.delegate_real_test_list
    override fun setIndicatorContainer(): MagicIndicator = contentView.findViewById<MagicIndicator>(R.id.mi_paper_area)
    override fun setViewPager(): ViewPager = contentView.findViewById<NoScrollViewPager>(R.id.vp_paper_list)

    override fun initView(contentView: View, savedInstanceState: Bundle?) {
        contentView.findViewById<CustomPageTitleLayout>(R.id.tl_title)
                .setOnBackClickListener { pop() }
    }

    override fun initFragments(fragments: ArrayList<Fragment>, titles: ArrayList<String>) {
        // Missing arguments fall back to subject 0.
        val subject = arguments?.getInt(KEY_PAPER_SUBJECT) ?: 0
        val areas = IntentUtils.getIntentAreas()
        val intentAreaId = IntentUtils.getIntentAreaId()
        //将已选的地区移至最前
        val selectedArea = areas.find { it.id == intentAreaId }
        // If no area matches the intent area id, the order is left unchanged; with areas A, B, C
        // and B selected, the tabs become B, A, C.
        if (selectedArea != null) {
            areas.remove(selectedArea)
            areas.add(0, selectedArea)
        }
        areas.forEach {
            val areaName = it.areaName
            // Each sub-fragment gets the offline-course area id looked up by area name, not the
            // intent area id.
            val offlineCourseAreaId = IntentUtils.getOfflineCourseAreaIdByIntentAreaName(areaName)
            fragments.add(RealTestListSubFragment.newInstance(subject, offlineCourseAreaId))
            titles.add(it.areaName)
        }
    }

    companion object {
        const val KEY_PAPER_SUBJECT = "KEY_PAPER_SUBJECT"

        /**
         * Stores the subject in the arguments, where initFragments reads it back.
         */
        fun newInstance(paperSubject: Int) = RealTestListDelegate().apply {
            arguments = Bundle().apply {
                putInt(KEY_PAPER_SUBJECT, paperSubject)
            }
        }
    }
}
