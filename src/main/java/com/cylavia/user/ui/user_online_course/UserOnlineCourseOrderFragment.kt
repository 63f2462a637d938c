/*
 * Shows the signed-in user's online course orders as a paged list with pull to refresh. The base
 * class gets the layout, list, swipe view, adapter and presenter from the set* methods here, then
 * calls getData for each page. The presenter reports back through onGetDataSuccess or
 * onGetDataFail. Taps on a row's pay, logistics and agreement buttons, and on the row itself, each
 * open another screen on the parent fragment.
 */
package com.cylavia.user.ui.user_online_course

import android.text.TextUtils
import android.view.View

import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cylavia.core.delegate.PullToRefreshFragment
import com.cylavia.core.utils.storage.SpUtils
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.course.ui.online_course_confirm_order.OnlineCourseConfirmOrderDelegate
import com.cylavia.course.ui.online_course_detail.OnlineCourseDetailDelegate
import com.cylavia.login.ui.logistics.LogisticsDelegate
import com.cylavia.user.R
import com.cylavia.user.model.UserOnlineCourseOrderBean
import com.cylavia.user.ui.user_offline_course_agreement.UserOfflineCourseAgreementDelegate
import com.cylavia.user.ui.user_online_course.adapter.UserOnlineCourseOrderAdapter

/**
 * @ClassName: UserOnlineCourseOrderFragment
 * @Description: 用户在线课程订单页面
 */
class UserOnlineCourseOrderFragment : PullToRefreshFragment<UserOnlineCourseOrderBean.OrderListBean, UserOnlineCourseOrderPresenter>() {

    /**
     * The list and swipe views below are looked up by id inside this layout, so both ids must
     * exist in it.
     */
    override fun setContentView(): Any {
        return R.layout.item_user_course_pager
    }

    override fun setRecyclerView(): RecyclerView {
        return contentView.findViewById(R.id.rv_content)
    }

    override fun setSwipeRefreshView(): SwipeRefreshLayout {
        return contentView.findViewById(R.id.srl_container)
    }

    /**
     * The listener holds this same adapter, so each position is resolved against its current data,
     * and a position with no item is ignored.
     */
    override fun setAdapter(): BaseQuickAdapter<UserOnlineCourseOrderBean.OrderListBean, BaseViewHolder> {
        val adapter = UserOnlineCourseOrderAdapter()
        adapter.setOnPayClickListener(object : UserOnlineCourseOrderAdapter.OnPayClickListener {
            override fun onToPayClick(position: Int) {
                val item = adapter.getItem(position) ?: return
                // Only the first order detail is used for payment, and an order with no details
                // does nothing.
                if (item.orderDetailsList.isNotEmpty()) {
                    val bean = item.orderDetailsList.first()
                    // An item with this recharge label is refused with a toast instead of opening
                    // the confirm screen.
                    if (bean.shopName == "账户充值") {
                        ToastUtils.showToast("安卓手机不支持账户充值")
                    } else {
                        // The screen is started from the parent fragment, so nothing opens if
                        // there is none. isOrderDataPost equal to 1 becomes true, and a missing
                        // address is passed as -1.
                        parentSupportFragment?.start(OnlineCourseConfirmOrderDelegate.newInstance(
                                bean.dataId,
                                bean.shopName,
                                bean.price,
                                bean.shopImg,
                                item.isOrderDataPost == 1,
                                item.userAddress?.id ?: -1))
                    }
                }
            }

            override fun onLogisticsClick(position: Int) {
                val item = adapter.getItem(position) ?: return
                // Logistics are only offered when the first detail's courseType is LIVE or COURSE;
                // any other type is silently ignored.
                if (!item.orderDetailsList.isNullOrEmpty() && (item.orderDetailsList[0].courseType == "LIVE" || item.orderDetailsList[0].courseType == "COURSE")) {
                    // A bill code of "0" shows the no-logistics toast instead of opening the
                    // tracking screen.
                    if (TextUtils.equals("0", item.courseBillCode)) {
                        ToastUtils.showToast("暂无物流")
                    } else {
                        parentSupportFragment?.start(LogisticsDelegate.newInstance(item.courseBillCode))
                    }
                }
            }

            override fun onAgreementClick(position: Int) {
                val item = adapter.getItem(position) ?: return
                // The agreement opens only when isAgr is exactly 1, and the second argument is
                // always 0 here.
                if (item.isAgr == 1) {
                    parentSupportFragment?.start(UserOfflineCourseAgreementDelegate.newInstance(item.orderId, 0))
                }
            }
        })
        return adapter
    }

    override fun setPresenter(): UserOnlineCourseOrderPresenter {
        return UserOnlineCourseOrderPresenter(this)
    }

    /**
     * The base class calls this with the page to load and whether it is a refresh. The user id is
     * read from storage on every call.
     */
    override fun getData(currentPage: Int, isRefresh: Boolean) {
        presenter.getUserOnlineCourseOrder(SpUtils.readUserId(), currentPage, isRefresh)
    }

    /**
     * A row tap opens the course detail for the first detail's dataId, with the same recharge
     * check as the pay button.
     */
    override fun onRvItemClick(adapter: BaseQuickAdapter<UserOnlineCourseOrderBean.OrderListBean, BaseViewHolder>, view: View, position: Int) {
        val item = adapter.getItem(position) ?: return
        if (item.orderDetailsList.isNotEmpty()) {
            if (item.orderDetailsList.first().shopName == "账户充值") {
                ToastUtils.showToast("安卓手机不支持账户充值")
            } else {
                parentSupportFragment?.start(OnlineCourseDetailDelegate.newInstance(item.orderDetailsList.first().dataId))
            }
        }
    }
}
