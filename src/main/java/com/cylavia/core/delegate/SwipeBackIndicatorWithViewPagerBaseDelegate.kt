/*
 * Adds swipe-to-go-back to the indicator-and-pager screen by handing each lifecycle step to a
 * SwipeBackFragmentDelegate and forwarding the ISwipeBackFragment calls to it. The delegate is set
 * up after the parent in onCreate and onViewCreated and torn down before the parent in
 * onDestroyView. The pager can also be made to ignore drag gestures.
 */
package com.cylavia.core.delegate

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.cylavia.core.R
import com.cylavia.core.constant.ConstValue

import me.yokeyword.fragmentation.SwipeBackLayout
import me.yokeyword.fragmentation_swipeback.core.ISwipeBackFragment
import me.yokeyword.fragmentation_swipeback.core.SwipeBackFragmentDelegate

/**
 * IndicatorWithViewPagerBaseDelegate with swipe-to-go-back.
 *
 * @param isViewPagerNoScroll the pages change only through the indicator, not by dragging
 */
abstract class SwipeBackIndicatorWithViewPagerBaseDelegate(
    divideEqually: Boolean = false,
    pagePadding: Int = ConstValue.COMMON_ITEM_DIVIDER,
    private val isViewPagerNoScroll: Boolean = false
) : IndicatorWithViewPagerBaseDelegate(divideEqually, pagePadding), ISwipeBackFragment {
    private val mSwipeBackDelegate = SwipeBackFragmentDelegate(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mSwipeBackDelegate.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The parent's view, which may be null, goes through attachToSwipeBack, so the fragment's
        // root becomes the swipe layout that holds it.
        return attachToSwipeBack(super.onCreateView(inflater, container, savedInstanceState))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mSwipeBackDelegate.onViewCreated(view, savedInstanceState)
        // Both edge values get the transparent colour, so the swipe draws no visible shadow.
        mSwipeBackDelegate.swipeBackLayout.setShadow(R.color.Transparent, 1)
        mSwipeBackDelegate.swipeBackLayout.setShadow(R.color.Transparent, 2)
        if (isViewPagerNoScroll) {
            // Returning true consumes each touch that reaches the pager, so its own touch handling
            // never runs and drags can't change pages, while its children still get touches first.
            // With no pager nothing is set.
            getViewPager()?.setOnTouchListener { _, _ -> true }
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        mSwipeBackDelegate.onHiddenChanged(hidden)
    }

    override fun onDestroyView() {
        mSwipeBackDelegate.onDestroyView()
        super.onDestroyView()
    }

    override fun attachToSwipeBack(view: View?): View? = mSwipeBackDelegate.attachToSwipeBack(view)

    override fun getSwipeBackLayout(): SwipeBackLayout = mSwipeBackDelegate.swipeBackLayout

    override fun setSwipeBackEnable(enable: Boolean) = mSwipeBackDelegate.setSwipeBackEnable(enable)

    override fun setEdgeLevel(edgeLevel: SwipeBackLayout.EdgeLevel) = mSwipeBackDelegate.setEdgeLevel(edgeLevel)

    override fun setEdgeLevel(widthPixel: Int) = mSwipeBackDelegate.setEdgeLevel(widthPixel)

    override fun setParallaxOffset(offset: Float) = mSwipeBackDelegate.setParallaxOffset(offset)
}
