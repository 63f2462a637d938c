/*
 * Drives the confirm-order screen for an online course, from loading coupon, price and address
 * through to starting payment. It reads its launch arguments, asks the presenter for the best
 * coupon, then the price, and, when mHasDataPost is set, the user's addresses; the presenter
 * answers through the on…Success and on…Fail methods below. Submitting creates an order, then runs
 * a balance check: if the balance covers the order, a local success broadcast is sent; otherwise
 * Alipay or WeChat pay parameters are fetched and handed off in another broadcast. The coupon and
 * address pickers report back through onFragmentResult, and mChooseCouponId, mSelectedAddressId
 * and mPayType carry the choices between these steps.
 */
package com.cylavia.course.ui.online_course_confirm_order

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.coorchice.library.SuperTextView
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.cylavia.core.app.Core
import com.cylavia.core.delegate.SwipeBackMVPBaseDelegate
import com.cylavia.core.model.Model
import com.cylavia.core.model.PayCheckResultBean
import com.cylavia.core.ui.CustomPageTitleLayout
import com.cylavia.core.ui.loader.CustomDialog
import com.cylavia.core.utils.common.CommonUtils
import com.cylavia.core.utils.number.NumberUtils
import com.cylavia.core.utils.storage.SpUtils
import com.cylavia.core.utils.thread.ThreadUtils
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.course.R
import com.cylavia.course.model.AliPayBean
import com.cylavia.course.model.OnlineCourseCouponInfoBean
import com.cylavia.course.model.OnlineCourseCreateOrderBean
import com.cylavia.course.model.OnlineCoursePriceBean
import com.cylavia.course.model.ThirdPartyPayBean
import com.cylavia.course.model.WeChatPayBean
import com.cylavia.course.ui.online_course_choose_coupon.OnlineCourseChooseCouponDelegate
import com.cylavia.login.model.UserAddressListContentBean
import com.cylavia.login.ui.address.UserAddressChooseDelegate
import com.cylavia.player.model.OnlineCourseDetailsBean.CourseInfoBean.CourseLiBaoBean

import cpm.nzh.common.utils.TextUtil

import java.util.HashMap

import me.yokeyword.fragmentation.ISupportFragment

/**
 * Built through newInstance, so every value it needs arrives in the arguments Bundle and is read
 * back in initData.
 */
class OnlineCourseConfirmOrderDelegate :
    SwipeBackMVPBaseDelegate<OnlineCourseConfirmOrderPresenter>() {
    companion object {

        const val KEY_COURSE_ID = "KEY_COURSE_ID"
        const val KEY_COURSE_NAME = "KEY_COURSE_NAME"
        const val KEY_COURSE_PRICE = "KEY_COURSE_PRICE"
        const val KEY_COURSE_IMAGE = "KEY_COURSE_IMAGE"
        const val KEY_COURSE_LIBAO = "KEY_COURSE_LIBAO"
        const val KEY_COURSE_EDU_CLASS_ID = "KEY_COURSE_EDU_CLASS_ID"
        const val KEY_HAS_DATA_POST = "KEY_HAS_DATA_POST"
        const val KEY_PRE_ADDRESS_ID = "KEY_PRE_ADDRESS_ID"
        /**
         * Request codes that onFragmentResult uses to tell a coupon-picker result from an
         * address-picker result.
         */
        const val REQUEST_FOR_COUPON = 10000
        const val REQUEST_FOR_USER_ADDRESS = 10001

        /**
         * preAddressId of -1 means no address is preselected. A null liBaoBean is stored as a null
         * Serializable, and the eduCourseClassId default of "0" is forwarded unchanged to the
         * price and order requests.
         */
        fun newInstance(
            courseId: Int,
            courseName: String,
            coursePrice: String,
            courseImage: String,
            hasDataPost: Boolean,
            preAddressId: Int = -1,
            liBaoBean: CourseLiBaoBean? = null,
            eduCourseClassId: String = "0"
        ): OnlineCourseConfirmOrderDelegate {
            val fragment = OnlineCourseConfirmOrderDelegate()
            val bundle = Bundle()
            bundle.putInt(KEY_COURSE_ID, courseId)
            bundle.putString(KEY_COURSE_NAME, courseName)
            bundle.putString(KEY_COURSE_PRICE, coursePrice)
            bundle.putString(KEY_COURSE_IMAGE, courseImage)
            bundle.putBoolean(KEY_HAS_DATA_POST, hasDataPost)
            bundle.putInt(KEY_PRE_ADDRESS_ID, preAddressId)
            bundle.putSerializable(KEY_COURSE_LIBAO, liBaoBean)
            bundle.putString(KEY_COURSE_EDU_CLASS_ID, eduCourseClassId)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Assigned only when the arguments hold a non-null bean; initPriceView reads its
     * courseClassName.
     */
    var libaoBean: CourseLiBaoBean? = null

    private var mCourseId: Int = 0
    private var mCourseName: String = ""
    private var mCoursePrice: String = "0"
    private var mToPayPrice: String = "0"
    private var mUserBalance: String = "0"
    private var mCourseImage = ""
    /**
     * A blank value means no coupon. It is sent with both the price query and the order creation,
     * so the shown price and the created order use the same coupon.
     */
    private var mChooseCouponId = ""
    /**
     * -1 marks that no address is preset or selected. mSelectedAddressId gets a real id only in
     * initUserAddressView.
     */
    private var mPreAddressId = -1
    private var mSelectedAddressId = -1
    private var mHasDataPost = false
    private var mEduClassId: String = "0"

    private var loadingDialog: CustomDialog? = null

    /**
     * Either "ALIPAY" or "WEIXIN". onBeforePayBalanceCheckSuccess treats any value other than
     * "ALIPAY" as WeChat.
     */
    private var mPayType = "ALIPAY"

    private var mPaySuccess = false

    override fun setContentView(): Any = R.layout.delegate_online_course_confirm_order

    override fun setPresenter() = OnlineCourseConfirmOrderPresenter(this)

    override fun initView(contentView: View, savedInstanceState: Bundle?) {
        contentView.findViewById<CustomPageTitleLayout>(R.id.tl_title).setOnBackClickListener {
            pop()
        }
        contentView.findViewById<LinearLayout>(R.id.ll_coupon_choose)
            .setOnClickListener {
                startForResult(
                    OnlineCourseChooseCouponDelegate.newInstance(
                        mCourseId,
                        mChooseCouponId
                    ),
                    REQUEST_FOR_COUPON
                )
            }

        contentView.findViewById<SuperTextView>(R.id.tv_submit_order)
            .setOnClickListener {
                // When mHasDataPost is true, an order can't be created until an address has been
                // selected.
                if (mHasDataPost && (mSelectedAddressId == -1)) {
                    ToastUtils.showToast("未添加地址")
                } else {
                    // A fresh dialog is made on each submit. It stays open while order creation,
                    // balance check and pay-parameter requests chain, and is dismissed when that
                    // chain succeeds, fails or hands off.
                    loadingDialog = CustomDialog(requireContext())
                    loadingDialog?.show()
                    //先创建订单
                    presenter.createOnlineCourseOrder(
                        SpUtils.readUserId(),
                        mCourseId,
                        mPayType,
                        mSelectedAddressId,
                        mChooseCouponId,
                        mEduClassId
                    )
                }
            }

        // The two pay rows act as a radio pair: each click swaps both check icons and sets
        // mPayType, and nothing is sent until submit.
        contentView.findViewById<LinearLayout>(R.id.ll_ali_pay).setOnClickListener {
            contentView.findViewById<ImageView>(R.id.iv_alipay_select)
                .setImageResource(R.mipmap.pay_checked)
            contentView.findViewById<ImageView>(R.id.iv_wechat_pay_select)
                .setImageResource(R.drawable.unchecked_mark)
            mPayType = "ALIPAY"
        }
        contentView.findViewById<LinearLayout>(R.id.ll_wechat_pay).setOnClickListener {
            contentView.findViewById<ImageView>(R.id.iv_alipay_select)
                .setImageResource(R.drawable.unchecked_mark)
            contentView.findViewById<ImageView>(R.id.iv_wechat_pay_select)
                .setImageResource(R.mipmap.pay_checked)
            mPayType = "WEIXIN"
        }
    }

    @SuppressLint("SetTextI18n")
    override fun initData(presenter: OnlineCourseConfirmOrderPresenter) {
        // Missing arguments fall back to the defaults given by the elvis operators.
        mCourseId = arguments?.getInt(KEY_COURSE_ID) ?: 0
        mCourseName = arguments?.getString(KEY_COURSE_NAME) ?: ""
        mCourseImage = arguments?.getString(KEY_COURSE_IMAGE) ?: ""
        mHasDataPost = arguments?.getBoolean(KEY_HAS_DATA_POST) ?: false
        mPreAddressId = arguments?.getInt(KEY_PRE_ADDRESS_ID) ?: -1
        val libaoBean = arguments?.getSerializable(KEY_COURSE_LIBAO) as CourseLiBaoBean?
        mEduClassId = arguments?.getString(KEY_COURSE_EDU_CLASS_ID) ?: ""
        if (libaoBean != null) {
            this.libaoBean = libaoBean
        }
        // The coupon comes first because the price depends on it. Both coupon callbacks go on to
        // the price query, so the price loads whether or not a coupon is found.
        presenter.queryBestCoupon(SpUtils.readUserId(), mCourseId)
        // The address section is shown and queried only for mHasDataPost; initPriceView applies
        // the same visibility rule again.
        if (mHasDataPost) {
            contentView.findViewById<LinearLayout>(R.id.ll_address_container)
                .visibility = View.VISIBLE
            presenter.queryUserAddress(SpUtils.readUserId())
        }
    }

    fun onQueryBestCouponSuccess(
        isSuccess: Boolean,
        couponList: List<OnlineCourseCouponInfoBean>?
    ) {
        // The first coupon in the list is taken as the best one. A failed reply or an empty list
        // leaves mChooseCouponId as it was (blank at start).
        if (isSuccess && !couponList.isNullOrEmpty()) {
            mChooseCouponId = couponList.first().couponCode
        }
        getOnlineCoursePrice()
    }

    /**
     * A failed coupon query is not fatal; pricing continues without a coupon.
     */
    fun onQueryBestCouponFail(msg: String) {
        ToastUtils.showToast(msg)
        getOnlineCoursePrice()
    }

    private fun getOnlineCoursePrice() {
        presenter.queryCoursePrice(
            SpUtils.readUserId(),
            mCourseId,
            mChooseCouponId,
            mEduClassId
        )
    }

    fun onQueryCoursePriceSuccess(
        isSuccess: Boolean,
        result: OnlineCoursePriceBean?
    ) {
        // The fields are stored before initPriceView because it reads mToPayPrice and mUserBalance
        // from them rather than from result.
        if (isSuccess && result != null) {
            mToPayPrice = result.payPrice
            mUserBalance = result.userAccountBalance
            mCoursePrice = result._sumPrice
            initPriceView(result)
        } else {
            // With no coupon, a failed price closes the screen. With a coupon, the coupon is
            // cleared and the price is asked for again; that retry has a blank coupon, so a second
            // failure ends in pop() and the retry can't loop.
            if (mChooseCouponId.isBlank()) {
                ToastUtils.showToast("课程已下架")
                pop()
            } else {
                ToastUtils.showToast("代金券已失效")
                mChooseCouponId = ""
                getOnlineCoursePrice()
            }
        }
    }

    /**
     * Only a toast: the content stays hidden, because sv_content becomes visible only in
     * initPriceView.
     */
    fun onQueryCoursePriceFail(msg: String) {
        ToastUtils.showToast(msg)
    }

    @SuppressLint("SetTextI18n")
    private fun initPriceView(result: OnlineCoursePriceBean) {
        // The content and buy bar stay hidden until the first successful price reply.
        contentView.findViewById<ScrollView>(R.id.sv_content)
            .visibility = View.VISIBLE
        contentView.findViewById<LinearLayout>(R.id.ll_buy_container)
            .visibility = View.VISIBLE

        if (mHasDataPost) {
            contentView.findViewById<LinearLayout>(R.id.ll_address_container)
                .visibility = View.VISIBLE
        } else {
            contentView.findViewById<LinearLayout>(R.id.ll_address_container)
                .visibility = View.GONE
        }
        contentView.findViewById<TextView>(R.id.tv_course_name).text = mCourseName
        contentView.findViewById<TextView>(R.id.tv_course_price).text =
            "¥${NumberUtils.formatPrice(result._sumPrice)}"
        contentView.findViewById<TextView>(R.id.tv_total_price).text =
            "¥${NumberUtils.formatPrice(result._sumPrice)}"
        contentView.findViewById<TextView>(R.id.tv_real_price).text =
            "¥${NumberUtils.formatPrice(mToPayPrice)}"
        contentView.findViewById<TextView>(R.id.tv_yu_price).text =
            "¥${NumberUtils.formatPrice(mUserBalance)}"
        contentView.findViewById<TextView>(R.id.tv_pay_price).text =
            "¥${NumberUtils.formatPrice(mToPayPrice)}"

        // The package name is shown only when present and is never hidden again on later price
        // reloads.
        if (TextUtil.isNotEmpty(libaoBean?.courseClassName)) {
            contentView.findViewById<TextView>(R.id.tv_libao_name).visibility =
                View.VISIBLE
            contentView.findViewById<TextView>(R.id.tv_libao_name).text =
                libaoBean?.courseClassName
        }

        // Without a coupon, the balance line shows the smaller of balance and _sumPrice. For
        // example, balance 50 and _sumPrice 30 shows the formatted 30, while balance 20 shows
        // "¥20" as the raw, unformatted string.
        if (mChooseCouponId.isBlank()) {
            contentView.findViewById<TextView>(R.id.tv_coupon_title).text = "暂无"
            contentView.findViewById<TextView>(R.id.tv_coupon_title)
                .setTextColor(Core.getColor(R.color.TextPlus))
            if (mUserBalance.toDouble() > result._sumPrice.toDouble()) {
                contentView.findViewById<TextView>(R.id.tv_yu_price).text =
                    "¥${NumberUtils.formatPrice(result._sumPrice)}"
            } else {
                contentView.findViewById<TextView>(R.id.tv_yu_price).text =
                    "¥${mUserBalance}"
            }
        } else {
            // The discount is _sumPrice minus sumPrice. For example, 99 − 79 gives 20, shown as
            // "-¥" followed by the formatted 20.
            val minusCouponPrice = NumberUtils.formatPrice(
                result._sumPrice.toDouble()
                        - result.sumPrice.toDouble()
            )
            contentView.findViewById<TextView>(R.id.tv_coupon_title).text =
                "-¥$minusCouponPrice"

            // The balance is compared with the discounted total (_sumPrice minus the discount). If
            // the balance is larger, the amount to pay is shown; otherwise the raw balance is
            // shown. For example, balance 100 against 99 − 20 = 79 shows mToPayPrice.
            if (mUserBalance.toDouble() > NumberUtils.formatPrice(
                    result._sumPrice?.toDouble()
                        ?.minus(minusCouponPrice.toDouble())
                ).toDouble()
            ) {
                contentView.findViewById<TextView>(R.id.tv_yu_price).text =
                    "¥${NumberUtils.formatPrice(mToPayPrice)}"
            } else {
                contentView.findViewById<TextView>(R.id.tv_yu_price).text =
                    "¥${mUserBalance}"
            }
            contentView.findViewById<TextView>(R.id.tv_coupon_title)
                .setTextColor(Core.getColor(R.color.Red))
        }
    }

    @SuppressLint("SetTextI18n")
    fun onQueryUserAddressSuccess(
        isSuccess: Boolean,
        addressList: List<UserAddressListContentBean>?
    ) {
        // In the loop, with no preset id the first address flagged isFirst == 1 is taken; with a
        // preset id, the address whose id matches is taken. The first match stops the loop.
        if (isSuccess && !addressList.isNullOrEmpty()) {
            for (address in addressList) {
                if (mPreAddressId == -1 && address.isFirst == 1) {
                    initUserAddressView(address)
                    break
                }
                if (mPreAddressId == address.id) {
                    initUserAddressView(address)
                    break
                }
            }

            // Still -1 here means the loop matched nothing and no earlier selection exists, for
            // example when the preset id is not in the list.
            if (mSelectedAddressId == -1) {
                // only the first address of the list is checked for being the default one
                val firstAddress = addressList.first()
                if (firstAddress.isFirst == 1) {
                    initUserAddressView(firstAddress)
                }
            }
            // With no address chosen, the add-new card replaces the detail card.
            if (mSelectedAddressId == -1) {
                addNewAddressShow()
            } else {
                contentView.findViewById<CardView>(R.id.ll_add_new_address_mark)
                    .visibility = View.GONE
                contentView.findViewById<CardView>(R.id.ll_address_detail_container)
                    .visibility = View.VISIBLE
                contentView.findViewById<TextView>(R.id.tv_address_detail)
                    .visibility = View.VISIBLE
            }
            // Set again on each successful query; the current mSelectedAddressId is passed so the
            // picker knows which address is checked.
            contentView.findViewById<LinearLayout>(R.id.ll_address_container)
                .setOnClickListener {
                    startForResult(
                        UserAddressChooseDelegate.newInstance(
                            0,
                            mSelectedAddressId
                        ),
                        REQUEST_FOR_USER_ADDRESS
                    )
                }
        } else {
            // A failed or empty reply clears the selection, so submit is blocked again for
            // mHasDataPost orders.
            mSelectedAddressId = -1
            addNewAddressShow()
        }
    }

    /**
     * Fills the address card and is the only place that stores a real address id, which the order
     * creation then sends. Null address parts become empty strings: province "A", city null, town
     * "C" and address "D" gives "AC D".
     */
    private fun initUserAddressView(userAddress: UserAddressListContentBean) {
        contentView.findViewById<CardView>(R.id.ll_add_new_address_mark)
            .visibility = View.GONE
        contentView.findViewById<CardView>(R.id.ll_address_detail_container)
            .visibility = View.VISIBLE
        contentView.findViewById<CardView>(R.id.ll_address_detail_container)
            .visibility = View.VISIBLE
        contentView.findViewById<TextView>(R.id.tv_address_user_name).text =
            userAddress.receiver
        contentView.findViewById<TextView>(R.id.tv_address_user_phone).text =
            userAddress.mobile
        contentView.findViewById<TextView>(R.id.tv_address_detail).text =
            "${userAddress.provinceStr ?: ""}${userAddress.cityStr ?: ""}${userAddress.townStr ?: ""} ${userAddress.address ?: ""}"
        mSelectedAddressId = userAddress.id
        if (userAddress.isFirst == 1) {
            contentView.findViewById<ImageView>(R.id.tv_is_default).visibility = View.VISIBLE
        } else {
            contentView.findViewById<ImageView>(R.id.tv_is_default).visibility = View.GONE
        }
    }

    @SuppressLint("SetTextI18n")
    private fun addNewAddressShow() {
        contentView.findViewById<CardView>(R.id.ll_add_new_address_mark)
            .visibility = View.VISIBLE
        contentView.findViewById<CardView>(R.id.ll_address_detail_container)
            .visibility = View.GONE
        contentView.findViewById<TextView>(R.id.tv_address_detail)
            .visibility = View.GONE
        contentView.findViewById<CardView>(R.id.ll_add_new_address_mark)
            .setOnClickListener {
                startForResult(
                    UserAddressChooseDelegate.newInstance(0),
                    REQUEST_FOR_USER_ADDRESS
                )
            }
    }

    fun onQueryUserAddressFail(msg: String) {
        ToastUtils.showToast(msg)
    }

    /**
     * On success the order id goes straight to the balance check and the dialog stays open. On
     * failure, a message containing both literal substrings 支付 and 成功 is treated as already paid
     * and sends the success broadcast instead of a toast.
     */
    fun onOnlineCourseCreateOrderSuccess(payResult: Model<OnlineCourseCreateOrderBean>) {
        val result = payResult.entity
        if (payResult.success && result != null) {
            ToastUtils.showToast("订单创建成功")
            presenter.beforePayBalanceCheck(
                SpUtils.readUserId(),
                result.orderId,
                mPayType
            )
        } else {
            loadingDialog?.dismiss()
            if (payResult.message.contains("支付") && payResult.message.contains("成功")) {
                mPaySuccess = true
                sendPaySuccessBroadcast()
            } else {
                ToastUtils.showToast(payResult.message)
            }
        }
    }

    /**
     * Sent through LocalBroadcastManager, so only receivers in this process registered for this
     * action get it. If the fragment has no context, nothing is sent.
     */
    private fun sendPaySuccessBroadcast() {
        //发送支付成功的广播，跳转至我的订单界面
        val intent = Intent().apply {
            action = "INTENT_FILTER_PAY_SUCCESS_JUMP_TO_ORDER"
            putExtra("KEY_COURSE_TYPE", 0)
            `package` = "com.cylavia.teacher"
        }
        context?.let { LocalBroadcastManager.getInstance(it).sendBroadcast(intent) }
    }

    /**
     * success means the order was settled from the balance. A failure message containing 不足 moves
     * to third-party payment chosen by mPayType. Any other failure ends with a generic
     * network-error toast.
     */
    fun onBeforePayBalanceCheckSuccess(
        orderId: Int,
        result: Model<PayCheckResultBean>
    ) {
        if (result.success) {
            mPaySuccess = true
            loadingDialog?.dismiss()
            sendPaySuccessBroadcast()
        } else {
            if (result.message.contains("不足")) {
                when (mPayType) {
                    "ALIPAY" -> {
                        // The installed-app checks stop pay parameters from being requested when
                        // the device can't open the matching app; in that case the dialog is
                        // closed here.
                        if (CommonUtils.checkAliPayInstalled(Core.getApplicationContext())) {
                            presenter.getAliPayParams(orderId)
                        } else {
                            loadingDialog?.dismiss()
                            ToastUtils.showToast("请先安装支付宝")
                        }
                    }
                    else -> {
                        val msgApi =
                            WXAPIFactory.createWXAPI(context, null)
                        val isWxAppInstalled = msgApi.isWXAppInstalled
                        if (isWxAppInstalled) {
                            presenter.getWeChatPayParams(orderId)
                        } else {
                            loadingDialog?.dismiss()
                            ToastUtils.showToast("请先安装微信")
                        }
                    }
                }
            } else {
                loadingDialog?.dismiss()
                ToastUtils.showToast("网络错误")
            }

        }
    }

    /**
     * The dialog closes before the handoff. The map is built on a background thread, and a null
     * bean is left out of the map rather than stored as null. KEY_COURSE_TYPE 0 matches the value
     * in the success broadcast.
     */
    fun onGetAliPayParamsSuccess(
        payResult: ThirdPartyPayBean?,
        aliPayBean: AliPayBean?
    ) {
        loadingDialog?.dismiss()
        ThreadUtils.runOnSubThread {
            val map = HashMap<String, Any?>()
            payResult?.let {
                map["KEY_ALI_PAY_RESULT"] = it
            }
            aliPayBean?.let {
                map["KEY_ALI_PAY_NATIVE_RESULT"] = it
            }
            map["KEY_COURSE_TYPE"] = 0
            sendLocalBroadcast("INTENT_FILTER_ALIPAY_RESULT", map)
        }
    }

    /**
     * Same handoff as the Alipay path, but with the WeChat keys and action.
     */
    fun onGetWeChatPayParamsSuccess(
        payResult: ThirdPartyPayBean?,
        weChatPayBean: WeChatPayBean?
    ) {
        loadingDialog?.dismiss()
        ThreadUtils.runOnSubThread {
            val map = HashMap<String, Any?>()
            payResult?.let {
                map["KEY_WE_CHAT_PAY_RESULT"] = it
            }
            weChatPayBean?.let {
                map["KEY_WE_CHAT_PAY_NATIVE_RESULT"] = it
            }
            map["KEY_COURSE_TYPE"] = 0
            sendLocalBroadcast("INTENT_FILTER_WE_CHAT_PAY_RESULT", map)
        }
    }

    /**
     * Each remaining failure callback ends the submit chain: it closes the loading dialog and
     * shows the presenter's message.
     */
    fun onOnlineCourseCreateOrderFail(msg: String) {
        loadingDialog?.dismiss()
        ToastUtils.showToast(msg)
    }

    fun onBeforePayBalanceCheckFail(msg: String) {
        loadingDialog?.dismiss()
        ToastUtils.showToast(msg)
    }

    fun onGetAliPayParamsFail(msg: String) {
        loadingDialog?.dismiss()
        ToastUtils.showToast(msg)
    }

    fun onGetWeChatPayParamsFail(msg: String) {
        loadingDialog?.dismiss()
        ToastUtils.showToast(msg)
    }

    /**
     * A coupon result with no bean returns without changes. Otherwise the coupon is replaced and
     * the price is queried again, and onQueryCoursePriceSuccess drops the coupon if the server
     * rejects it.
     */
    override fun onFragmentResult(requestCode: Int, resultCode: Int, data: Bundle?) {
        super.onFragmentResult(requestCode, resultCode, data)
        when {
            (requestCode == REQUEST_FOR_COUPON) && (resultCode == ISupportFragment.RESULT_OK) -> {
                val result =
                    data?.getSerializable("RESULT_KEY_FOR_COUPON") as OnlineCourseCouponInfoBean?
                        ?: return
                mChooseCouponId = result.couponCode
                getOnlineCoursePrice()
            }
            (requestCode == REQUEST_FOR_USER_ADDRESS) && (resultCode == ISupportFragment.RESULT_OK) -> {
                val result =
                    data?.getSerializable("RESULT_KEY_FOR_CHECKED_ADDRESS") as UserAddressListContentBean?
                if (result == null) {
                    // With no address returned, the list is queried again. mSelectedAddressId is
                    // not reset first, so an earlier selection survives if the loop finds no
                    // match.
                    presenter.queryUserAddress(SpUtils.readUserId())
                } else {
                    initUserAddressView(result)
                }
            }
        }
    }
}
