package com.cylavia.course.ui.course_root

import android.content.Context
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.cylavia.core.app.Core
import com.cylavia.core.delegate.IndicatorWithViewPagerBaseDelegate
import com.cylavia.core.ui.CustomTopIntentLayout
import com.cylavia.core.utils.dimen.DimenUtils
import com.cylavia.course.R
import com.cylavia.course.ui.course_search.CourseSearchDelegate
import com.cylavia.login.ui.choose_intent.ChooseIntentManageDelegate
import com.cylavia.login.ui.choose_intent.IRefreshIntent
import com.cylavia.login.utils.IntentUtils

import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView

/**
 * Root course screen with six tabs over a view pager. It shows the current intent in the header
 * and forwards intent changes to child tabs.
 */
class CourseDelegate : IndicatorWithViewPagerBaseDelegate(), IRefreshIntent {
    override fun setContentView(): Any = R.layout.delegate_course

    override fun initView(contentView: View, savedInstanceState: Bundle?) {
        //设置顶部状态栏占位视图高度
        contentView.findViewById<View>(R.id.view_status_bar_space).layoutParams.height =
            DimenUtils.getStatusBarHeight()

        // Passes isFirstLoad so the header is filled even if mIsViewCreated is not yet true during
        // initView.
        refreshTopIntentLayout(true)

        contentView.findViewById<CustomTopIntentLayout>(R.id.til_intent).setOnClickListener {
            parentSupportFragment?.start(
                ChooseIntentManageDelegate.newInstance(
                    true
                )
            )
        }

        contentView.findViewById<ImageView>(R.id.iv_search).setOnClickListener {
            parentSupportFragment?.start(CourseSearchDelegate.newInstance())
        }

        contentView.findViewById<ImageView>(R.id.iv_qr_scan).setOnClickListener {
            sendLocalBroadcast("INTENT_FILTER_USER_ONLINE_COURSE")
        }
    }

    override fun setIndicatorContainer(): MagicIndicator = contentView.findViewById(R.id.mi_course_type)

    override fun setViewPager(): ViewPager = contentView.findViewById(R.id.vp_course)

    /**
     * fragments and titles are parallel lists. Tab i shows titles[i] for fragments[i], so both
     * lists must stay in the same order. The tab adapter reads titles[index] for every index below
     * fragments.size, so titles must be at least as long as fragments.
     */
    override fun initFragments(fragments: ArrayList<Fragment>, titles: ArrayList<String>) {
        // Four online tabs with types 4, 1, 2 and 3, in the same order as the first four titles.
        fragments.add(OnlineCourseFragment.newInstance(4, false))
        fragments.add(OnlineCourseFragment.newInstance(1, false))
        fragments.add(OnlineCourseFragment.newInstance(2, false))
        fragments.add(OnlineCourseFragment.newInstance(3, false))
        // Offline tabs: 1 is the written class and 2 is the interview class, matching
        // TYPE_OFFLINE_COURSE_WRITE and TYPE_OFFLINE_COURSE_INTERVIEW.
        fragments.add(OfflineCourseFragment.newInstance(1))
        fragments.add(OfflineCourseFragment.newInstance(2))

        titles.add("系统课")
        titles.add("公开课")
        titles.add("考情课")
        titles.add("解析课")
        titles.add("笔试班")
        titles.add("面试班")
    }

    override fun setIndicatorView(indicatorContainer: MagicIndicator?) {
        super.setIndicatorView(indicatorContainer)

        indicatorContainer?.navigator = CommonNavigator(this.context).apply {
            adapter = object : CommonNavigatorAdapter() {
                override fun getCount(): Int {
                    return getFragments().size
                }

                override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                    return CommonPagerTitleView(context).apply {
                        this.setContentView(R.layout.common_tab_titla)

                        val tv_test =
                            this.findViewById<TextView>(R.id.tv_tab_title)
                        val iv_test =
                            this.findViewById<ImageView>(R.id.img_tab_titla)

                        tv_test.text = getTitles()[index]

                        // The extra image is chosen by title text, not by index. Renaming these
                        // titles in initFragments silently hides the image.
                        if (tv_test.text == "面试班" || tv_test.text == "笔试班") {
                            iv_test.visibility = View.VISIBLE
                        } else {
                            iv_test.visibility = View.GONE
                        }
                        onPagerTitleChangeListener =
                            object : CommonPagerTitleView.OnPagerTitleChangeListener {
                                override fun onSelected(index: Int, totalCount: Int) {
                                    // Selected and deselected use the same size, so only the
                                    // colour marks the current tab.
                                    tv_test.setTextSize(
                                        TypedValue.COMPLEX_UNIT_PX,
                                        Core.getDimen(R.dimen.x32)
                                    )
                                    tv_test.setTextColor(Core.getColor(R.color.ColorMain))
                                }

                                override fun onDeselected(index: Int, totalCount: Int) {
                                    tv_test.setTextSize(
                                        TypedValue.COMPLEX_UNIT_PX,
                                        Core.getDimen(R.dimen.x32)
                                    )
                                    tv_test.setTextColor(Core.getColor(R.color.TextLite))
                                }

                                override fun onLeave(
                                    index: Int,
                                    totalCount: Int,
                                    leavePercent: Float,
                                    leftToRight: Boolean
                                ) {
                                }

                                override fun onEnter(
                                    index: Int,
                                    totalCount: Int,
                                    enterPercent: Float,
                                    leftToRight: Boolean
                                ) {
                                }
                            }
                        // Tapping a title jumps the pager to the same index, which relies on the
                        // titles and fragments lists being aligned.
                        setOnClickListener { getViewPager()?.currentItem = index }
                    }
                }

                override fun getIndicator(context: Context): IPagerIndicator {
                    return LinePagerIndicator(context).apply {
                        // MODE_EXACTLY draws the line at the fixed x40 width set below, whatever
                        // the title width.
                        mode = LinePagerIndicator.MODE_EXACTLY
                        lineHeight = Core.getDimen(R.dimen.x8)
                        setLineWidth(Core.getDimen(R.dimen.x40))
                        roundRadius = Core.getDimen(R.dimen.x4)
                        startInterpolator = AccelerateInterpolator()
                        endInterpolator = DecelerateInterpolator(1f)
                        yOffset = Core.getDimen(R.dimen.x10)
                        setColors(Core.getColor(R.color.ColorMain))
                    }
                }
            }
        }
    }

    /**
     * Updates the header only once the view exists, or when forced on first load. A call before
     * that is a no-op.
     */
    fun refreshTopIntentLayout(isFirstLoad: Boolean = false) {
        if (mIsViewCreated || isFirstLoad) {
            contentView.findViewById<CustomTopIntentLayout>(R.id.til_intent).setIntentAndArea(
                IntentUtils.getIntentAreaName(),
                IntentUtils.getIntentManageName(),
                IntentUtils.getPaperClassNameByCode(),
                IntentUtils.getPaperSubjectNameByCode()
            )
        }
    }

    /**
     * Refreshes this header first, then every child tab that implements IRefreshIntent. Tabs that
     * don't implement it are skipped.
     */
    override fun onIntentChange() {
        refreshTopIntentLayout()
        for (fragment in getFragments()) {
            if (fragment is IRefreshIntent) {
                fragment.onIntentChange()
            }
        }
    }
}
