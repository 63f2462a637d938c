/*
 * Base delegate for a fragment that shows a row of tab titles above a ViewPager of child
 * fragments. Subclasses supply the ViewPager and MagicIndicator views and fill the fragment and
 * title lists. onViewCreated fetches the two views and binds them. Whichever of initData or
 * initLazyData runs then rebuilds the lists, the adapter, a page listener and the title navigator
 * through doInitWork, before calling its own subclass hook. The selected position is kept in
 * mCurrentPageIndex through the page listener.
 */
package com.cylavia.core.delegate

import android.content.Context
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.cylavia.core.R
import com.cylavia.core.adapter.ViewPagerAdapter
import com.cylavia.core.app.Core
import com.cylavia.core.constant.ConstValue
import com.cylavia.core.utils.dimen.DimenUtils

import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView

abstract class IndicatorWithViewPagerBaseDelegate
/**
 * 适用于带有顶部ViewPager点切换的fragment
 *
 * @param mDivideEqually 是否等分占屏幕
 * @param mPagePadding   如果没有等分占整个屏幕，则需要设置item之间的间距
 */
constructor(
        /****************顶部指示器点切换********************/
        /*** 如是否均分，如果是均分，则忽视padding  */
        private val mDivideEqually: Boolean = false,
        /*** 如果mDivideEqually 不均分的话，可以设置pagePadding  */
        private val mPagePadding: Int = ConstValue.COMMON_ITEM_DIVIDER) : BaseDelegate() {
    // Set from setIndicatorContainer in onViewCreated; doInitWork and setIndicatorView use
    // whatever value is stored here, including null.
    private var mIndicatorContainer: MagicIndicator? = null
    /*** VIewPager  */
    private var mViewPager: ViewPager? = null
    /*** adapter  */
    private var mAdapter: ViewPagerAdapter? = null
    /*** 点切换的标题  */
    private val mTitles = ArrayList<String>()
    /**
     * viewpager的fragment的集合
     */
    private val mFragments = ArrayList<Fragment>()
    /*** 当前的索引  */
    private var mCurrentPageIndex: Int = 0

    // Receives both lists already cleared. Titles must line up with fragments by index, and there
    // must be at least as many titles as fragments, because getTitleView reads getTitles()[index]
    // for every index below mFragments.size.
    abstract fun initFragments(fragments: ArrayList<Fragment>, titles: ArrayList<String>): Unit
    abstract fun setViewPager(): ViewPager?
    abstract fun setIndicatorContainer(): MagicIndicator?

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The views are fetched and bound before the superclass handler is called.
        initViewPagerAndTabLayout()
        super.onViewCreated(view, savedInstanceState)
    }

    private fun initViewPagerAndTabLayout() {
        mViewPager = setViewPager()
        mIndicatorContainer = setIndicatorContainer()
        // Binding links the indicator's scroll and selection state to the pager's page changes, so
        // swiping moves the indicator line.
        ViewPagerHelper.bind(mIndicatorContainer, mViewPager)
    }

    override fun isLazy(): Boolean {
        return true
    }

    override fun initData(savedInstanceState: Bundle?) {
        doInitWork(savedInstanceState)
        doExtraWork()
    }

    override fun initLazyData(savedInstanceState: Bundle?) {
        doInitWork(savedInstanceState)
        doExtraLazyWork(savedInstanceState)
    }

    private fun doInitWork(savedInstanceState: Bundle?) {
        // The fragment list, titles, adapter and listener are built on every start, including
        // when restoring from saved state, because the new view has none of them.
        run {
            // Clearing first keeps entries from piling up when doInitWork runs more than once on
            // the same delegate.
            mFragments.clear()
            mTitles.clear()
            initFragments(mFragments, mTitles)//初始化fragments
            mAdapter = ViewPagerAdapter(childFragmentManager, mTitles, mFragments)
            mViewPager?.adapter = mAdapter
            // Raising the limit above the page count keeps every child fragment alive instead of
            // recreating it when it scrolls offscreen. For example, 3 fragments give a limit of 4.
            mViewPager?.offscreenPageLimit = mFragments.size + 1
            mViewPager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                }

                // This is the only place the index changes, so it stays 0 until the user or code
                // selects another page.
                override fun onPageSelected(position: Int) {
                    mCurrentPageIndex = position
                }

                override fun onPageScrollStateChanged(state: Int) {
                }
            })
            // The navigator is built after the lists are filled, because its adapter reads
            // mFragments.size for the tab count.
            setIndicatorView(mIndicatorContainer)
        }
    }

    // Open so subclasses can replace the tab and indicator styling. The default builds one
    // ColorTransitionPagerTitleView per fragment and a single line indicator.
    open fun setIndicatorView(indicatorContainer: MagicIndicator?) {
        //导航
        val commonNavigator = CommonNavigator(context).apply {
            adapter = object : CommonNavigatorAdapter() {
                override fun getCount(): Int {
                    return mFragments.size
                }

                override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                    val colorTransitionPagerTitleView = ColorTransitionPagerTitleView(context)
                    if (mDivideEqually) {
                        // Equal division subtracts one padding from each screen edge and splits
                        // the rest. For example, a 1080 px screen with 24 px padding and 4 tabs
                        // gives (1080 - 48) / 4 = 258 px per title.
                        colorTransitionPagerTitleView.width = (DimenUtils.getScreenWidth() - mPagePadding * 2) / count
                    } else {
                        colorTransitionPagerTitleView.setPadding(mPagePadding, 0, mPagePadding, 0)
                    }
                    colorTransitionPagerTitleView.run {
                        normalColor = Core.getColor(R.color.TextLite)
                        selectedColor = Core.getColor(R.color.ColorMain)
                        text = getTitles()[index]
                        setTextSize(TypedValue.COMPLEX_UNIT_PX, Core.getDimen(R.dimen.x32).toFloat())
                        // A tap switches the pager; the indicator then follows through the earlier
                        // ViewPagerHelper binding.
                        setOnClickListener { mViewPager?.setCurrentItem(index) }
                    }
                    return colorTransitionPagerTitleView
                }

                override fun getIndicator(context: Context): IPagerIndicator {
                    return LinePagerIndicator(context).apply {
                        // In exact mode the line is drawn at the fixed lineWidth, not at the
                        // title's width.
                        mode = LinePagerIndicator.MODE_EXACTLY
                        lineHeight = Core.getDimen(R.dimen.x8).toFloat()
                        lineWidth = Core.getDimen(R.dimen.x40).toFloat()
                        roundRadius = Core.getDimen(R.dimen.x4).toFloat()
                        startInterpolator = AccelerateInterpolator()
                        endInterpolator = DecelerateInterpolator(1.0f)
                        yOffset = Core.getDimen(R.dimen.x10).toFloat()
                        setColors(Core.getColor(R.color.ColorMain))
                    }
                }
            }
        }
        indicatorContainer?.navigator = commonNavigator
    }


    // Hook called after doInitWork on the non-lazy path; empty by default.
    open fun doExtraWork() {

    }

    // Hook called after doInitWork on the lazy path, receiving the saved state.
    open fun doExtraLazyWork(savedInstanceState: Bundle?) {

    }

    fun getIndicatorContainer(): MagicIndicator? {
        return mIndicatorContainer
    }

    fun getViewPager(): ViewPager? {
        return mViewPager
    }

    fun getTitles(): ArrayList<String> {
        return mTitles
    }

    fun getFragments(): ArrayList<Fragment> {
        return mFragments
    }

    fun getCurrentPageIndex(): Int {
        return mCurrentPageIndex
    }

    fun getPagePadding(): Int {
        return mPagePadding
    }

}
