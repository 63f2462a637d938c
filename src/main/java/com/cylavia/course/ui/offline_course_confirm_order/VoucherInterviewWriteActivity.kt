/*
 * Shows the coupons available for one class and returns the one the user taps. The class id comes
 * from the "classId" intent extra, and the list is loaded from the same coupon query the presenter
 * uses. Pull-to-refresh resets the page to 1 and reloads. Tapping a coupon stores its code through
 * SpUtils, then finishes with RESULT_OK and the code under "couponCode".
 */
package com.cylavia.course.ui.offline_course_confirm_order

import android.app.Activity
import android.content.Intent
import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.cylavia.core.address.Address
import com.cylavia.core.model.Model
import com.cylavia.core.net.LoaderNetCallBacks
import com.cylavia.core.utils.storage.SpUtils
import com.cylavia.course.R
import com.cylavia.course.model.OnlineCourseCouponBean
import com.cylavia.course.model.OnlineCourseCouponInfoBean
import com.cylavia.course.ui.view.adapter.VoucherInterviewWriteAdapter

import cpm.nzh.common.base.BaseActivity

class VoucherInterviewWriteActivity :BaseActivity(){
    /**
     * Stays 0 until initData reads the intent extra, and 0 is also used when the extra is missing.
     */
    private var mClassId = 0
    /**
     * Decides whether a successful load replaces the adapter's data (page 1) or appends to it.
     */
    private var mCurrentPage = 1
    private var mVoucherAdapter: VoucherInterviewWriteAdapter? = null

    override fun initLayout(): Int {
        return R.layout.activity_inter_write_voucher
    }

    override fun initView() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        findViewById<SwipeRefreshLayout>(R.id.swipe_voucher).setColorSchemeColors(resources.getColor(R.color.ColorMain))
        findViewById<SwipeRefreshLayout>(R.id.swipe_voucher).setOnRefreshListener {
            mCurrentPage = 1
            getNetData()
        }
        // The spinner is turned on before the first load, and both request callbacks turn it off.
        findViewById<SwipeRefreshLayout>(R.id.swipe_voucher)?.isRefreshing = true
        val linearLayoutManager = LinearLayoutManager(this)
        //设置垂直方向
        linearLayoutManager.orientation = RecyclerView.VERTICAL
        //设置布局管理器为recyclerView设置LayoutManager
        findViewById<RecyclerView>(R.id.rv_voucher).layoutManager = linearLayoutManager
    }



    override fun initData() {
        mClassId = intent.getIntExtra("classId", 0)
        // The request is asynchronous, so the adapter created below is normally set by the time
        // the callback runs. The callbacks still access it with ?.
        getNetData()

        mVoucherAdapter = VoucherInterviewWriteAdapter(true, true, 0)
        findViewById<RecyclerView>(R.id.rv_voucher).adapter = mVoucherAdapter
        mVoucherAdapter!!.setOnItemClickListener { adapter, view, position ->
            val voucherInfoBean = adapter.getItem(position) as OnlineCourseCouponInfoBean
            // The same code is both stored and returned, so the caller can read it from either
            // place.
            SpUtils.putCurrentVoucherCode(voucherInfoBean.couponCode)
            val intent = Intent()
            intent.putExtra("couponCode", voucherInfoBean.couponCode)
            setResult(Activity.RESULT_OK, intent)
            finish()

        }


    }

    private fun getNetData() {
        // The user id comes from SpUtils instead of a parameter, and the paging values are the
        // same fixed ones the presenter sends.
        OkGo.post<Model<OnlineCourseCouponBean>>(Address.TeacherAddress.URL_ONLINE_COURSE_QUERY_BEST_COUPON)
            .params("dataType", "CLASS")
            .params("userId", SpUtils.readUserId())
            .params("dataId", mClassId)
            .params("type", 1)
            .params("pageSize", 1)
            .params("currentPage", 1)
            .tag(this)
            .execute(object : LoaderNetCallBacks<Model<OnlineCourseCouponBean>>(this, true) {
                override fun onResult(dataBaseModel: Model<OnlineCourseCouponBean>) {
                    val couponBeanList = dataBaseModel.entity?.availableCouponList
                    // A null or empty result shows the nodata view but does not clear items
                    // already in the adapter.
                    if (couponBeanList.isNullOrEmpty()) {
                        mVoucherAdapter?.setEmptyView(R.layout.nodata)
                        findViewById<SwipeRefreshLayout>(R.id.swipe_voucher)?.apply { isRefreshing = false }
                    } else {
                        if (1 == mCurrentPage) {
                            mVoucherAdapter?.setNewData(couponBeanList)
                        } else {
                            mVoucherAdapter?.addData(couponBeanList)
                        }
                        // Fewer than 10 coupons marks load-more as finished. For example, 3 items
                        // call loadMoreEnd(false), while 10 or more call loadMoreComplete.
                        if (couponBeanList.size < 10) {
                            mVoucherAdapter?.loadMoreModule?.loadMoreEnd(false)
                        } else {
                            mVoucherAdapter?.loadMoreModule?.loadMoreComplete()
                        }
                        findViewById<SwipeRefreshLayout>(R.id.swipe_voucher)?.apply { isRefreshing = false }
                    }
                }

                // On failure only the empty view and the spinner change, and any listed coupons
                // stay.
                override fun onError(response: Response<Model<OnlineCourseCouponBean>>) {
                    mVoucherAdapter?.setEmptyView(R.layout.nodata)
                    findViewById<SwipeRefreshLayout>(R.id.swipe_voucher)?.apply { isRefreshing = false }

                }
            })
    }

}
