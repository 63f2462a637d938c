/*
 * Adds a tab strip to pager pages built by IndicatorWithViewPagerBaseDelegate, which subclasses
 * supply through getFragments, getTitles, getPagePadding and getViewPager. A CommonNavigator makes
 * one title view per fragment and is then attached to the MagicIndicator. Tapping a title moves
 * the view pager to that index. Titles show the selected tab by color, with no separate indicator
 * line.
 */
package com.cylavia.discuss.ui.discuss_root

import android.content.Context
import android.util.TypedValue

import com.cylavia.core.R
import com.cylavia.core.app.Core
import com.cylavia.core.delegate.IndicatorWithViewPagerBaseDelegate
import com.cylavia.discuss.ui.view.IndicatorScaleTextView

import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView

abstract class DiscussWithChildPageFragment: IndicatorWithViewPagerBaseDelegate() {

    override fun setIndicatorView(indicatorContainer: MagicIndicator?) {
        val commonNavigator = CommonNavigator(context)
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
               // The tab count comes from getFragments. getTitles must therefore have at least as
               // many entries, or getTitleView indexes past its end.
               return getFragments().size
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val textView = IndicatorScaleTextView (context)
                textView.setPadding(getPagePadding(), 0, getPagePadding(), 0)
                textView.setText(getTitles()[index])
                // COMPLEX_UNIT_PX makes the text view use the dimension value directly as pixels,
                // with no further scaling.
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Core.getDimen(R.dimen.x32).toFloat())
                textView.setNormalColor(Core.getColor(R.color.TextLite))
                textView.setSelectedColor(Core.getColor(R.color.ColorMain))
                // getViewPager may be null, and then a click changes nothing.
                textView.setOnClickListener { getViewPager()?.setCurrentItem(index) }
                return textView
            }

            override fun getIndicator(context: Context): IPagerIndicator? {
                // Returning null means the navigator draws no indicator under the titles.
                return null
            }
        }

        // If indicatorContainer is null, the navigator is built but never attached.
        indicatorContainer?.navigator = commonNavigator
    }
}
