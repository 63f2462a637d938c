/*
 * Serves a fixed list of views to a ViewPager. With two or more views it reports a large page
 * count and maps each position back onto the list by modulo, so swiping keeps cycling through the
 * same views.
 */
package com.cylavia.ui.practice_root.adapter

import android.view.View
import android.view.ViewGroup

import androidx.viewpager.widget.PagerAdapter

import java.util.ArrayList

class PracticeVpMaxAdapter(private val mViewData: ArrayList<View>): PagerAdapter() {

    // 多于一页时返回较大值以实现循环滑动
    override fun getCount(): Int = if (mViewData.size <= 1) mViewData.size else 32767

    fun getViewList(): ArrayList<View> = mViewData

    override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView( obj as View)
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // For example, position 5 with three views shows view index 2.
        val view = mViewData[position % mViewData.size]
        (view.parent as? ViewGroup)?.removeView(view)
        container.addView(view)
        return view
    }
}
