/*
 * Shows the user's coupons for one status as a paged, pull-to-refresh list. newInstance puts the
 * status in the arguments bundle, and getIntentOrArgumentsData reads it into mCouponType. That
 * value picks the adapter and row layout and is also sent with every page request through
 * UserCouponSubPresenter, which reports the results back. Only the unused list reacts to taps, on
 * two row areas that open dialogs listing the courses or classes the coupon covers. An online
 * course picked in the first dialog is opened through the parent fragment.
 */
package com.cylavia.user.ui.user_coupon

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cylavia.core.delegate.PullToRefreshFragment
import com.cylavia.core.utils.storage.SpUtils
import com.cylavia.course.ui.online_course_detail.OnlineCourseDetailDelegate
import com.cylavia.user.R
import com.cylavia.user.model.UserCouponInfoBean
import com.cylavia.user.ui.user_coupon.adapter.UserCouponAdapter
import com.cylavia.user.ui.user_coupon.voucher.VoucherClassListDialog
import com.cylavia.user.ui.user_coupon.voucher.VoucherWkListDialog

/**
 * description：我的优惠券 碎片
 */
class UserCouponSubFragment :
    PullToRefreshFragment<UserCouponInfoBean, UserCouponSubPresenter>() {

    companion object {
        const val KEY_COUPON_TYPE = "KEY_COUPON_TYPE"
        /**
         * Status codes sent to the server as status and used to choose the list style: 1 unused, 2
         * used, 3 unable.
         */
        const val TYPE_COUPON_UNUSED =1
        const val TYPE_COUPON_USED =2
        const val TYPE_COUPON_UNABLE =3

        fun newInstance(type: Int): UserCouponSubFragment {
            val fragment = UserCouponSubFragment()
            val bundle = Bundle()
            bundle.putInt(KEY_COUPON_TYPE, type)
            fragment.arguments = bundle
            return fragment
        }
    }
    /**
     * Holds unused until getIntentOrArgumentsData reads the real value from the arguments.
     */
    private var mCouponType:Int =TYPE_COUPON_UNUSED
    override fun setContentView(): Any {
        return R.layout.item_user_coupon_view_pager
    }

    override fun setSwipeRefreshView(): SwipeRefreshLayout {
        return contentView.findViewById(R.id.srl_container)
    }

    override fun setRecyclerView(): RecyclerView {
        return contentView.findViewById(R.id.rv_content)

    }
    private lateinit var userAdapter:UserCouponAdapter
    override fun setAdapter(): BaseQuickAdapter<UserCouponInfoBean, BaseViewHolder> {
        // The branch reads mCouponType, so the arguments must already have been read when the base
        // fragment calls this; otherwise every page gets the unused layout and click handling.
        if (mCouponType ==TYPE_COUPON_UNUSED){
            userAdapter= UserCouponAdapter(true,R.layout.item_user_coupon_enable)
            // Child clicks are delivered only for view ids registered here, so both lin_wk and
            // lin_class must be added for the listener below to see them.
            userAdapter.addChildClickViewIds(R.id.lin_wk)
            userAdapter.addChildClickViewIds(R.id.lin_class)
            userAdapter.setOnItemChildClickListener { adapter, view, position ->
                if (view.id==R.id.lin_wk){
                    // The coupon is taken from the adapter's current data at the clicked position;
                    // if that entry is null, no dialog opens.
                    val bean=userAdapter.data?.get(position)
                    if (bean!=null){
                        val popup= VoucherWkListDialog(context!!,bean.title,bean.courseList)
                        // The course dialog does not close on an outside touch, while the class
                        // dialog below does.
                        popup.setCanceledOnTouchOutside(false)
                        popup.setOnSeeOnlineClickListener(object :
                            VoucherWkListDialog.OnTvGoClickListener {
                            override fun onTvGoClick(wkId: Int) {
                                // The course detail page is started through the parent fragment;
                                // if there is no parent, nothing opens.
                                parentSupportFragment?.start(
                                    OnlineCourseDetailDelegate
                                        .newInstance(wkId)
                                )
                            }

                        })
                        popup.show()
                    }

                }
                if (view.id==R.id.lin_class){
                    val bean=userAdapter.data?.get(position)
                    if (bean!=null){
                        val popup= VoucherClassListDialog(requireContext(),bean.title,bean.classList)
                        popup.setCanceledOnTouchOutside(true)
                        popup.show()
                    }

                }

            }

        }else{
            // Used and unable coupons share one layout with the flag set to false, and they get no
            // child click handling.
            userAdapter= UserCouponAdapter(false,R.layout.item_user_coupon_unable)
        }
        return userAdapter
    }

    override fun setPresenter(): UserCouponSubPresenter {
        return UserCouponSubPresenter(this)
    }

    override fun getIntentOrArgumentsData() {
        // With no bundle the type falls back to unused; a bundle without the key gives 0 from
        // getInt, which matches none of the type constants.
        mCouponType = arguments?.getInt(KEY_COUPON_TYPE) ?: TYPE_COUPON_UNUSED
    }

    override fun getData(currentPage: Int, isRefresh: Boolean) {
        // The stored user id is read on each request and sent along with this page's status code.
        presenter.getUserCouponSubData(SpUtils.readUserId(),mCouponType,currentPage,isRefresh)
    }

    override fun onRvItemClick(
        adapter: BaseQuickAdapter<UserCouponInfoBean, BaseViewHolder>,
        view: View,
        position: Int
    ) {

    }
}
