/*
 * Hosts the user's coupons as three swipeable pages under a MagicIndicator tab strip, inside a
 * swipe-back fragment whose back control pops it. The base class takes the layout, indicator and
 * ViewPager from the overrides and fills them from the lists built in initFragments. Each page is
 * a UserCouponSubFragment that loads the coupons for a single status.
 */
package com.cylavia.user.ui.user_coupon

import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.cylavia.core.delegate.SwipeBackIndicatorWithViewPagerBaseDelegate
import com.cylavia.core.ui.CustomPageTitleLayout
import com.cylavia.user.R

import java.util.ArrayList

import net.lucode.hackware.magicindicator.MagicIndicator

/**
 * description：我的优惠券
 */
class UserCouponDelegate : SwipeBackIndicatorWithViewPagerBaseDelegate(true) {

    companion object {
        fun newInstance(): UserCouponDelegate {
            return UserCouponDelegate()
        }
    }
    override fun setContentView(): Any {
        return R.layout.delegate_user_coupon
    }

    override fun setIndicatorContainer(): MagicIndicator = contentView.findViewById(R.id.mi_coupon_type)

    override fun setViewPager(): ViewPager = contentView.findViewById(R.id.vp_coupon)


    /**
     * Finds the title bar inside the contentView passed in and pops this fragment when its back
     * control is pressed.
     */
    override fun initView(contentView: View,savedInstanceState: Bundle?) {
        contentView.findViewById<CustomPageTitleLayout>(R.id.tl_title).setOnBackClickListener{
            pop()
        }
    }

    /**
     * Fragments and titles are paired by index, so both lists must be filled in the same order and
     * keep the same length: unused first, used second, then the unable-status page, whose tab is
     * titled as expired.
     */
    override fun initFragments(
        fragments: ArrayList<Fragment>,
        titles: ArrayList<String>
    ) {
        fragments.add(UserCouponSubFragment.newInstance(UserCouponSubFragment.TYPE_COUPON_UNUSED))//未使用
        fragments.add(UserCouponSubFragment.newInstance(UserCouponSubFragment.TYPE_COUPON_USED))//已使用
        fragments.add(UserCouponSubFragment.newInstance(UserCouponSubFragment.TYPE_COUPON_UNABLE))//不可用

        titles.add("未使用")
        titles.add("已使用")
        titles.add("已过期")

    }


}
