/*
 * One page of the coupon picker: a pull-to-refresh, paged list of a course's coupons, either
 * usable or unusable depending on the type argument. Arguments from newInstance are read into
 * fields by getIntentOrArgumentsData. setAdapter then builds the adapter from the type and the
 * preselected code. getData forwards each page request, along with the stored user id, to the
 * presenter. The presenter answers through onGetDataSuccess or onGetDataFail. A tapped item is
 * handed to whatever listener the parent set.
 */
package com.cylavia.course.ui.online_course_choose_coupon

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cylavia.core.delegate.PullToRefreshFragment
import com.cylavia.core.utils.storage.SpUtils
import com.cylavia.course.R
import com.cylavia.course.model.OnlineCourseCouponInfoBean
import com.cylavia.course.ui.online_course_choose_coupon.adapter.OnlineCourseChooseCouponAdapter

/**
 * Description: 在线课程选择优惠券page子页面
 */
class OnlineCourseChooseCouponSubFragment : PullToRefreshFragment<OnlineCourseCouponInfoBean, OnlineCourseChooseCouponSubPresenter>() {

    private var mCourseId: Int = 0//课程id
    /**
     * Holds TYPE_COUPON_ENABLE or TYPE_COUPON_UNABLE; it selects both the adapter mode and which
     * list the presenter returns.
     */
    private var mCouponType: Int = TYPE_COUPON_ENABLE//优惠券类型
    private var mPreChooseCouponCode: String = ""//优惠券编码

    private var mCouponChooseListener: OnCouponChooseListener? = null


    override fun setContentView(): Any = R.layout.item_online_course_choose_coupon_view_pager

    override fun setRecyclerView(): RecyclerView = contentView.findViewById(R.id.rv_content)

    override fun setSwipeRefreshView(): SwipeRefreshLayout = contentView.findViewById(R.id.srl_container)

    override fun getIntentOrArgumentsData() {
        mCourseId = arguments?.getInt(KEY_COURSE_ID) ?: 0
        // A missing KEY_COUPON_TYPE yields 0 from getInt, not TYPE_COUPON_ENABLE; the elvis only
        // covers null arguments.
        mCouponType = arguments?.getInt(KEY_COUPON_TYPE) ?: TYPE_COUPON_ENABLE
        mPreChooseCouponCode = arguments?.getString(KEY_PRE_CHOOSE_COUPON_CODE) ?: ""
    }

    override fun setAdapter(): BaseQuickAdapter<OnlineCourseCouponInfoBean, BaseViewHolder> {
        // This reads mCouponType and mPreChooseCouponCode, so it builds the intended adapter only
        // if getIntentOrArgumentsData has already run. The first argument is true only for the
        // usable page.
        return OnlineCourseChooseCouponAdapter(mCouponType == TYPE_COUPON_ENABLE, mPreChooseCouponCode)
    }

    override fun setPresenter(): OnlineCourseChooseCouponSubPresenter =
            OnlineCourseChooseCouponSubPresenter(this)

    override fun getData(currentPage: Int, isRefresh: Boolean) {
        // The user id is read from storage on every request, so each page and each refresh uses
        // the currently stored id.
        presenter.queryOnlineCourseChooseCouponData(SpUtils.readUserId(), mCourseId, mCouponType, currentPage, isRefresh)
    }

    override fun onRvItemClick(adapter: BaseQuickAdapter<OnlineCourseCouponInfoBean, BaseViewHolder>, view: View, position: Int) {
        // getItem returns null for a position outside the data, and mCouponChooseListener may be
        // unset; in either case the tap is ignored.
        adapter.getItem(position)?.let {
            mCouponChooseListener?.onCouponChoose(it)
        }
    }

    /*****************************************view action************************************/
    /**
     * 设置优惠券选择监听
     */
    fun setOnCouponChooseListener(onCouponChooseListener: OnCouponChooseListener) {
        // Only one listener is kept, so a later call replaces the earlier one.
        this.mCouponChooseListener = onCouponChooseListener
    }

    /**
     * 优惠券选择回调
     */
    interface OnCouponChooseListener {
        fun onCouponChoose(coupon: OnlineCourseCouponInfoBean)
    }


    companion object {
        const val KEY_COURSE_ID = "KEY_COURSE_ID"
        const val KEY_COUPON_TYPE = "KEY_COUPON_TYPE"
        const val KEY_PRE_CHOOSE_COUPON_CODE = "KEY_PRE_CHOOSE_COUPON_CODE"

        /**
         * These values, 1 and 2, are sent unchanged as the request's "type" parameter (1 for
         * usable, 2 for unusable).
         */
        const val TYPE_COUPON_ENABLE = 1
        const val TYPE_COUPON_UNABLE = 2

        /**
         * [couponType] [TYPE_COUPON_ENABLE] 可用优惠券
         * [couponType] [TYPE_COUPON_UNABLE]不可用优惠券
         */
        fun newInstance(courseId: Int, couponType: Int, preChooseCouponCode: String = ""): OnlineCourseChooseCouponSubFragment {
            return OnlineCourseChooseCouponSubFragment().apply {

                arguments = Bundle().apply {
                    putInt(KEY_COURSE_ID, courseId)
                    putInt(KEY_COUPON_TYPE, couponType)
                    putString(KEY_PRE_CHOOSE_COUPON_CODE, preChooseCouponCode)
                }
            }
        }
    }
}
