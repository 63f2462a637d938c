/*
 * A two-tab coupon picker for one course, built on a ViewPager with a MagicIndicator: the first
 * page lists usable coupons and the second lists unusable ones. newInstance stores the course id
 * and the preselected coupon code in arguments. initFragments reads them back and passes them to
 * each sub-page. Only the usable page is given a choose listener. When a coupon there is tapped,
 * it is put in a Bundle under RESULT_KEY_FOR_COUPON, sent back with setFragmentResult(-1, ...),
 * and then this screen pops itself.
 */
package com.cylavia.course.ui.online_course_choose_coupon

import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.cylavia.core.delegate.SwipeBackIndicatorWithViewPagerBaseDelegate
import com.cylavia.core.ui.CustomPageTitleLayout
import com.cylavia.course.R
import com.cylavia.course.model.OnlineCourseCouponInfoBean

import net.lucode.hackware.magicindicator.MagicIndicator

/**
 * Description: 在线课程选择优惠券
 */
class OnlineCourseChooseCouponDelegate : SwipeBackIndicatorWithViewPagerBaseDelegate(true) {

    private var mCourseId: Int = 0
    private var mPreChooseCouponCode: String = ""//优惠券编码

    override fun setContentView(): Any = R.layout.delegate_online_course_choose_coupon

    override fun setIndicatorContainer(): MagicIndicator = contentView.findViewById(R.id.mi_coupon_type)

    override fun setViewPager(): ViewPager = contentView.findViewById(R.id.vp_coupon)

    override fun initView(contentView: View, savedInstanceState: Bundle?) {
        contentView.findViewById<CustomPageTitleLayout>(R.id.tl_title).setOnBackClickListener {
            pop()
        }
    }

    override fun initFragments(fragments: ArrayList<Fragment>, titles: ArrayList<String>) {
        // Bundle.getInt gives 0 and getString gives null for a missing key, so the elvis defaults
        // apply mainly when arguments itself is null.
        mCourseId = arguments?.getInt(KEY_COURSE_ID) ?: 0
        mPreChooseCouponCode = arguments?.getString(KEY_PRE_CHOOSE_COUPON_CODE) ?: ""

        OnlineCourseChooseCouponSubFragment.newInstance(mCourseId,
                OnlineCourseChooseCouponSubFragment.TYPE_COUPON_ENABLE,
                mPreChooseCouponCode)
                .also {
                    // The listener is attached before the page is added, so a tap can be delivered
                    // as soon as the page exists.
                    it.setOnCouponChooseListener(object : OnlineCourseChooseCouponSubFragment.OnCouponChooseListener {
                        override fun onCouponChoose(coupon: OnlineCourseCouponInfoBean) {
                            Bundle().let {
                                it.putSerializable(RESULT_KEY_FOR_COUPON, coupon)
                                // The result is set before pop() so that the caller receives the
                                // chosen coupon when this screen closes.
                                setFragmentResult(-1, it)
                            }
                            pop()
                        }

                    })
                }.let {
                    fragments.add(it)
                }

        // The unusable page gets no listener, so a tap there does nothing: onRvItemClick calls the
        // listener through a safe call.
        fragments.add(OnlineCourseChooseCouponSubFragment.newInstance(mCourseId,
                OnlineCourseChooseCouponSubFragment.TYPE_COUPON_UNABLE))

        // Titles are added in the same order as fragments, so tab 0 labels the usable page and tab
        // 1 the unusable one; reordering one list without the other mislabels the tabs.
        titles.add("可用")
        titles.add("不可用")
    }

    companion object {
        const val RESULT_KEY_FOR_COUPON = "RESULT_KEY_FOR_COUPON"
        const val KEY_COURSE_ID = "KEY_COURSE_ID"
        const val KEY_PRE_CHOOSE_COUPON_CODE = "KEY_PRE_CHOOSE_COUPON_CODE"

        /**
         * 创建OnlineCourseChooseCouponDelegate
         */
        fun newInstance(courseId: Int,
                        preChooseCouponCode: String = "") = OnlineCourseChooseCouponDelegate().apply {

            arguments = Bundle().apply {
                putInt(KEY_COURSE_ID, courseId)
                putString(KEY_PRE_CHOOSE_COUPON_CODE, preChooseCouponCode)
            }
        }
    }
}
