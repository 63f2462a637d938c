/*
 * Shows the user's offline course orders in a pull-to-refresh list and sends each row action to
 * another screen. getData passes loading to UserOfflineCourseOrderPresenter, which calls back
 * onGetDataSuccess or onGetDataFail. The adapter's click listener reads the tapped order and
 * starts the logistics, order detail, address edit, service, payment or agreement screen on the
 * parent fragment. Agreement taps first query the server in getAgreementData, and the reply
 * decides between a PDF viewer, the agreement screen and a web preview. An EventBus subscription,
 * active from onCreate to onDestroy, also opens the agreement screen from events posted elsewhere.
 */
package com.cylavia.user.ui.user_offline_course

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lzy.imagepicker.util.PermisstionUtilsView
import com.lzy.okgo.OkGo
import com.cylavia.core.address.Address
import com.cylavia.core.delegate.PullToRefreshFragment
import com.cylavia.core.model.Model
import com.cylavia.core.net.NetCallBacks
import com.cylavia.core.utils.LGUtil
import com.cylavia.core.utils.storage.SpType
import com.cylavia.core.utils.storage.SpUtils
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.course.ui.offline_course_confirm_order.OfflineCourseConfirmOrderPayDelegate
import com.cylavia.course.ui.offline_course_order_detail.OfflineCourseOrderDetailDelegate
import com.cylavia.login.model.UserAddressListContentBean
import com.cylavia.login.ui.address.UserAddressEditDelegate
import com.cylavia.login.ui.logistics.LogisticsDelegate
import com.cylavia.login.ui.service.ServiceDelegate
import com.cylavia.player.model.ClassAgreementBean
import com.cylavia.player.ui.video_pdf.PdfViewOnlineActivity
import com.cylavia.user.R
import com.cylavia.user.model.OfflineCourseOrderBean
import com.cylavia.user.model.UserOfflineCourseOrderBean
import com.cylavia.user.ui.user_offline_course.adapter.UserOfflineCourseOrderAdapter
import com.cylavia.user.ui.user_offline_course_agreement.ClassAgreementWebActivity
import com.cylavia.user.ui.user_offline_course_agreement.MsgEvent
import com.cylavia.user.ui.user_offline_course_agreement.UserOfflineCourseAgreementDelegate
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class UserOfflineCourseOrderFragment : PullToRefreshFragment<UserOfflineCourseOrderBean, UserOfflineCourseOrderPresenter>(false) {
    companion object {
        /**
         * Request code sent with the address edit screen in onEditClick, so the result of that
         * screen can be matched to this request.
         */
        const val REQUEST_FOR_OFFLINE_COURSE_ADDRESS_EDIT = 10001
    }

    private var perUtilsView: PermisstionUtilsView? = null
    override fun setContentView(): Any {
        return R.layout.item_user_course_pager
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This pairs with the unregister in onDestroy. Without it onEvent never fires, and without
        // the unregister the bus would keep a reference to this fragment after it is destroyed.
        EventBus.getDefault().register(this)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>,
                                            grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Runs after the base handling, so any permission notice is hidden once the user has
        // answered.
        perUtilsView?.hidePermissionNotice()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Runs on the main thread because it starts a fragment. The event's studentId, value and type
     * go straight to the agreement screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: MsgEvent) {
        this.parentSupportFragment?.start(UserOfflineCourseAgreementDelegate.newInstance(event.studentId, event.value, event.type))
    }

    override fun setRecyclerView(): RecyclerView {
        val rv = contentView.findViewById<RecyclerView>(R.id.rv_content)
        return rv
    }

    override fun setSwipeRefreshView(): SwipeRefreshLayout {
        val srl = contentView.findViewById<SwipeRefreshLayout>(R.id.srl_container)
        return srl
    }

    override fun setAdapter(): BaseQuickAdapter<UserOfflineCourseOrderBean, BaseViewHolder> {
        val adapter = UserOfflineCourseOrderAdapter()
        adapter.setOnOrderItemClickListener(object : UserOfflineCourseOrderAdapter.OnOrderItemClickListener {
            override fun onLogisticsClick(position: Int) {
                // getItem can return null for a stale position, so each handler returns quietly
                // instead of failing.
                val userOfflineCourseOrderBean = adapter.getItem(position) ?: return
                // A missing express record and a bill code of exactly "0" both mean no shipment,
                // so either case shows a toast instead of the tracking page.
                if (userOfflineCourseOrderBean.classExpress != null && !TextUtils.equals("0", userOfflineCourseOrderBean.classExpress.billCode)) {
                    val billCode = userOfflineCourseOrderBean.classExpress.billCode
                    this@UserOfflineCourseOrderFragment.parentSupportFragment?.start(LogisticsDelegate.newInstance(billCode))
                } else {
                    ToastUtils.showToast("暂无物流")
                }
            }

            override fun onOrderClick(position: Int) {
                val userOfflineCourseOrderBean = adapter.getItem(position) ?: return
                this@UserOfflineCourseOrderFragment.parentSupportFragment?.start(OfflineCourseOrderDetailDelegate.newInstance(userOfflineCourseOrderBean.id))
            }

            override fun onEditClick(position: Int) {
                val userOfflineCourseOrderBean = adapter.getItem(position) ?: return
                // Copies the order's delivery fields into a new address bean so the edit screen
                // opens prefilled. The order id is passed as the last argument.
                val userAddressListContentBean = UserAddressListContentBean()
                userAddressListContentBean.id = userOfflineCourseOrderBean.addressId
                userAddressListContentBean.provinceStr = userOfflineCourseOrderBean.province
                userAddressListContentBean.cityStr = userOfflineCourseOrderBean.city
                userAddressListContentBean.townStr = userOfflineCourseOrderBean.district
                userAddressListContentBean.address = userOfflineCourseOrderBean.address
                userAddressListContentBean.mobile = userOfflineCourseOrderBean.phone
                userAddressListContentBean.receiver = userOfflineCourseOrderBean.name
                // Started for a result from the parent fragment and tagged with
                // REQUEST_FOR_OFFLINE_COURSE_ADDRESS_EDIT.
                this@UserOfflineCourseOrderFragment.parentSupportFragment?.startForResult(UserAddressEditDelegate.newInstance(false, 0, userAddressListContentBean, true, userOfflineCourseOrderBean.id), REQUEST_FOR_OFFLINE_COURSE_ADDRESS_EDIT)
            }

            override fun onQueryClick(position: Int) {
                // The position is not used, so every row opens the same service screen.
                this@UserOfflineCourseOrderFragment.parentSupportFragment?.start(ServiceDelegate.newInstance())
            }

            override fun onPayClick(position: Int) {
                val userOfflineCourseOrderBean = adapter.getItem(position) ?: return
                // An order without its order record cannot be paid, because the pay screen needs
                // order.studentId.
                userOfflineCourseOrderBean.order ?: return
                val order = userOfflineCourseOrderBean.order

                val remarks = userOfflineCourseOrderBean.remarks
                // Remarks that contain either of the two marker words block in-app payment and
                // only show a toast. The first match wins.
                if (remarks.contains("拼团")) {
                    ToastUtils.showToast("请在小程序支付拼团订单")
                } else if (userOfflineCourseOrderBean.remarks.contains("砍价")) {
                    ToastUtils.showToast("请在小程序支付砍价订单")
                } else {
                    // Orders with types 2 must pass review first: verification 0 or 2 stops with a
                    // toast, and any other value goes on to payment with type 2. Every other types
                    // value pays with type 1. The last argument is true only when status is 7. For
                    // example, types 2, verification 1 and status 7 give newInstance(studentId, 2,
                    // true).
                    if (userOfflineCourseOrderBean.types == 2) {
                        when (userOfflineCourseOrderBean.verification) {
                            0 -> {
                                ToastUtils.showToast("请等待审核")
                            }
                            2 -> {
                                ToastUtils.showToast("审核未通过")
                            }
                            else -> {
                                this@UserOfflineCourseOrderFragment.parentSupportFragment?.start(OfflineCourseConfirmOrderPayDelegate.newInstance(order.studentId, 2, userOfflineCourseOrderBean.status == 7))
                            }
                        }
                    } else {
                        this@UserOfflineCourseOrderFragment.parentSupportFragment?.start(OfflineCourseConfirmOrderPayDelegate.newInstance(order.studentId, 1, userOfflineCourseOrderBean.status == 7))
                    }
                }

            }

            override fun onAgreementClick(position: Int) {
                val userOfflineCourseOrderBean = adapter.getItem(position) ?: return
                // Both the row and its order must exist. The order's studentId and the row's isAgr
                // select the agreement on the server.
                val order = adapter.getItem(position)?.order ?: return
                this@UserOfflineCourseOrderFragment.getAgreementData(order.studentId, userOfflineCourseOrderBean.isAgr, userOfflineCourseOrderBean, order)
            }

        })
        return adapter
    }

    /**
     * Asks the server for one student's class agreement and opens the viewer the reply calls for.
     * uid and sign are read from stored preferences, so the request depends on a logged-in user.
     */
    fun getAgreementData(studentId: Int, isAgr: Int, item: UserOfflineCourseOrderBean, order: OfflineCourseOrderBean) {
        OkGo.post<Model<ClassAgreementBean>>(Address.TeacherAddress.QUERY_CLASS_AGREEMENT1)
                .params("studentId", studentId)
                .params("isAgr", isAgr)
                .params("uid", SpUtils.readUserId())
                .params("App-Version", "2.0.2")
                .params("sign", SpUtils.readString(SpType.USER_SIGN))
                .execute(object : NetCallBacks<Model<ClassAgreementBean>>() {
                    override fun onResult(data: Model<ClassAgreementBean>) {
                        val classAgreementBean = data.entity
                        // Status 7 on the agreement record is checked first. A PDF opens if a path
                        // is present, and the toast appears in every status 7 case, even after the
                        // PDF has opened.
                        if (classAgreementBean?.agr != null && classAgreementBean.agr.status == 7) {
                            if (classAgreementBean.agr.pdfpathShow.isNotEmpty()) {
                                PdfViewOnlineActivity.startAction(this@UserOfflineCourseOrderFragment.context, classAgreementBean.agr.pdfpathShow)
                            }
                            ToastUtils.showToast("协议已经作废，请联系带班老师")
                        } else {
                            // The agreement screen opens when the reply flags a PDF (ispdf 1 with
                            // a non-blank pdfUrl), or when the record's status is 5, 8 or 9,
                            // whatever ispdf is.
                            if ((data.entity?.ispdf != null && data.entity?.ispdf == 1 && !data.entity?.pdfUrl.isNullOrBlank())
                                    || data.entity?.agr?.status == 5 || data.entity?.agr?.status == 8 || data.entity?.agr?.status == 9) {
                                // entity cannot be null here, because each condition above can
                                // only be true when entity is present.
                                val url = data.entity!!.pdfUrl
                                val pdfName = url.substringBeforeLast("?")
                                        .substringAfterLast("/")
                                this@UserOfflineCourseOrderFragment.parentSupportFragment?.start(UserOfflineCourseAgreementDelegate.newInstance(order.studentId, item.isAgr, item.type))
                            } else {
                                // With ispdf 0 the agreement is shown as a web preview. Its
                                // address is built from isAgr, studentId, the user id and the
                                // sign.
                                if (data.entity?.ispdf != null && data.entity?.ispdf == 0) {
                                    val url = "https://www.app.example/H10/index.html#/protocolsPreview/" + isAgr + "/" + studentId + "/" + SpUtils.readUserId() + "?sign=" + SpUtils.readString(SpType.USER_SIGN)
                                    // The sign is left out of the log
                                    LGUtil.v("url=" + url.substringBefore("?sign="))
                                    // The stored flag is keyed by isAgr and studentId joined with
                                    // an underscore. For example, isAgr 1 and studentId 42 give
                                    // "1_42". When the flag is set, the agreement screen opens
                                    // instead of the web preview.
                                    if (SpUtils.getFagr(isAgr.toString() + "_" + studentId)) {
                                        this@UserOfflineCourseOrderFragment.parentSupportFragment?.start(UserOfflineCourseAgreementDelegate.newInstance(order.studentId, item.isAgr, item.type))
                                    } else {
                                        ClassAgreementWebActivity.startAction(this@UserOfflineCourseOrderFragment.context, url, "在线协议预览", studentId, isAgr, item.type)
                                    }

                                } else {
                                    // Reached when the status is not 5, 8 or 9 and ispdf is
                                    // missing, is 1 with a blank pdfUrl, or has any value other
                                    // than 0 and 1.
                                    ToastUtils.showToast("网络错误")
                                }
                            }
                        }
                    }
                })
    }

    /**
     * Row taps do nothing here. All row actions go through the listener set in setAdapter.
     */
    override fun onRvItemClick(adapter: BaseQuickAdapter<UserOfflineCourseOrderBean, BaseViewHolder>, view: View, position: Int) {
    }

    override fun setPresenter(): UserOfflineCourseOrderPresenter {
        return UserOfflineCourseOrderPresenter(this)
    }

    /**
     * currentPage is ignored, so the presenter always loads the whole order list for the stored
     * user id. isRefresh is passed through so the reply comes back with the same flag.
     */
    override fun getData(currentPage: Int, isRefresh: Boolean) {
        presenter.getUserOfflineCourseOrderData(SpUtils.readUserId(), isRefresh)
    }


}
