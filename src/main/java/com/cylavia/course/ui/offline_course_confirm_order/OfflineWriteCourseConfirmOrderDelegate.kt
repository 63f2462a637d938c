/*
 * Runs the order-confirmation screen for a written offline course. It reads the sub-course details
 * from its arguments and shows the name, price and payment choices. It then asks the presenter for
 * the user's addresses, the best coupon and, after the coupon step, the course price. Child
 * screens started for a result (address, class location, remark, referrer) and a voucher activity
 * write into fields that the submit button later sends. Submitting runs in a fixed order: sign-up,
 * then order creation with the chosen pay type, trade type and coupon, then a local broadcast of
 * the payment parameters. mIsPaying blocks double submits and is cleared when sign-up, order
 * creation or payment-parameter fetching fails, and after a payment broadcast.
 */
package com.cylavia.course.ui.offline_course_confirm_order

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.coorchice.library.SuperTextView
import com.cylavia.core.delegate.SwipeBackMVPBaseDelegate
import com.cylavia.core.model.Model
import com.cylavia.core.ui.CustomPageTitleLayout
import com.cylavia.core.ui.loader.CustomDialog
import com.cylavia.core.utils.number.NumberUtils
import com.cylavia.core.utils.storage.SpUtils
import com.cylavia.core.utils.thread.ThreadUtils
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.course.R
import com.cylavia.course.model.AliPayBean
import com.cylavia.course.model.OfflineCourseDetailsContentBean
import com.cylavia.course.model.OfflineCourseDetailsSubBean
import com.cylavia.course.model.OnlineCourseCouponInfoBean
import com.cylavia.course.model.OnlineCoursePriceBean
import com.cylavia.course.model.ThirdPartyPayBean
import com.cylavia.course.model.WeChatPayBean
import com.cylavia.course.ui.offline_course_location.OfflineCourseWriteLocationDelegate
import com.cylavia.course.ui.offline_course_order_detail.OfflineCourseOrderDetailDelegate
import com.cylavia.course.ui.view.CommonUtils
import com.cylavia.login.model.UserAddressListContentBean
import com.cylavia.login.ui.address.UserAddressChooseDelegate
import me.yokeyword.fragmentation.ISupportFragment
import java.util.HashMap

/**
 * The presenter created in setPresenter reports back through the public on... callbacks below;
 * each callback updates fields or views, and some start the next request.
 */
class OfflineWriteCourseConfirmOrderDelegate :
    SwipeBackMVPBaseDelegate<OfflineWriteCourseConfirmOrderPresenter>() {

    /**
     * Comes from the arguments and is sent only with the sign-up request.
     */
    private var mCourseId: Int = 0
    private var mSubCourseId: Int = 0
    /**
     * Holds one of "REST" (full payment), "SMALLVALUE", "BIGVALUE" or "DEPOSIT". Only for "REST"
     * does a price query result overwrite the amount-to-pay text.
     */
    private var mTradeType: String = "REST"
    /**
     * Holds "ALIPAY" or "WEIXIN"; only changePayType changes it, and it is sent when the order is
     * created.
     */
    private var mPayType: String = "ALIPAY"
    /**
     * Set when submit starts a request, so repeated taps do nothing until a failure or payment
     * callback clears it.
     */
    private var mIsPaying: Boolean = false
    /**
     * Copied from dividedPayment in initData; when false, the small and big value options stay
     * hidden and are never wired.
     */
    private var mIsDivide: Boolean = false
    /**
     * These amounts stay as server strings and are formatted with NumberUtils.formatPrice only for
     * display.
     */
    private var mEarnest: String? = null
    private var mBigValue: String? = null
    private var mSmallValue: String? = null
    private var mPrice: String? = null
    /**
     * Decides whether the book-delivery tip is visible; it defaults to true when the argument is
     * absent.
     */
    private var mHasBooks: Boolean = true
    /**
     * 线下课地址ID
     */
    private var mSelectedLocationId: Int = -1
    /**
     * 报名的用户的地址ID
     */
    private var mSelectedAddressId: Int = -1
    /**
     * 备注
     */
    private var mRemark: String = ""
    /**
     * 推荐人ID和手机号码
     */
    private var mRecommendId: Int = 0
    /**
     * Only used to prefill the referrer screen and to decide the "(已填)" label; the id is what gets
     * sent.
     */
    private var mRecommendPhone: String = ""
    /**
     * Assigned in initData from the arguments; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mSubCourseDetails: OfflineCourseDetailsSubBean
    private var loadingDialog: CustomDialog? = null
    /**
     * An empty string means no coupon; it is filled by the best-coupon query or by the voucher
     * activity result.
     */
    private var mChooseCouponId: String = ""//选中的课券ID
    /**
     * Replaced by sumPrice from each successful price query and used to work out the coupon
     * discount.
     */
    private var mToPayPrice: String = "0"

    override fun setContentView(): Any = R.layout.delegate_offline_write_course_confirm_order

    override fun setPresenter(): OfflineWriteCourseConfirmOrderPresenter =
        OfflineWriteCourseConfirmOrderPresenter(this)

    override fun initView(contentView: View, savedInstanceState: Bundle?) {
        contentView.findViewById<CustomPageTitleLayout>(R.id.tl_title).apply {
            // Back pops this fragment off the stack, and any screen state is dropped with it.
            setOnBackClickListener { pop() }
        }

        contentView.findViewById<LinearLayout>(R.id.ll_address_detail_container)
            .setOnClickListener {
                // Passes the current address id so the chooser can mark it; the result comes back
                // through onFragmentResult.
                startForResult(UserAddressChooseDelegate.newInstance(0, mSelectedAddressId) as ISupportFragment, REQUEST_FOR_USER_ADDRESS)
            }

        contentView.findViewById<LinearLayout>(R.id.ll_add_new_address_mark).setOnClickListener {
            // Shown only when no address is chosen, so no current id is passed.
            startForResult(
                UserAddressChooseDelegate.newInstance(0) as ISupportFragment,
                REQUEST_FOR_USER_ADDRESS
            )
        }

        contentView.findViewById<LinearLayout>(R.id.ll_choose_write_course_location)
            .setOnClickListener {
                //上课地点选择
                startForResult(
                    OfflineCourseWriteLocationDelegate.newInstance(
                        mSelectedLocationId,
                        mSubCourseDetails
                    ) as ISupportFragment, REQUEST_FOR_WRITE_COURSE_LOCATION
                )
            }

        contentView.findViewById<LinearLayout>(R.id.ll_remark_container).setOnClickListener {
            //添加备注
            startForResult(
                OfflineCourseConfirmOrderRemarkDelegate.newInstance(mRemark) as ISupportFragment,
                REQUEST_FOR_REMARK
            )
        }

        contentView.findViewById<LinearLayout>(R.id.ll_recommend_container).setOnClickListener {
            //推荐人
            startForResult(
                OfflineCourseConfirmOrderRecommendDelegate.newInstance(
                    mRecommendPhone
                ) as ISupportFragment, REQUEST_FOR_RECOMMEND_USER
            )
        }

        contentView.findViewById<LinearLayout>(R.id.ll_alipay).setOnClickListener {
            changePayType("ALIPAY")
        }

        contentView.findViewById<LinearLayout>(R.id.ll_wechat_pay).setOnClickListener {
            changePayType("WEIXIN")
        }

        contentView.findViewById<SuperTextView>(R.id.tv_submit_order).setOnClickListener {
            //提交订单
            if (mSelectedAddressId <= 0) {
                ToastUtils.showToast("未选地址")
                return@setOnClickListener
            }
            if (mSelectedLocationId <= 0) {
                ToastUtils.showToast("未选上课地址")
                return@setOnClickListener
            }
            // The loading dialog stays up across sign-up and order creation; it is dismissed only
            // by a failure or payment callback.
            if (!mIsPaying) {
                mIsPaying = true
                loadingDialog = CustomDialog(requireContext()).apply { show() }
                getPresenter().signUpOfflineWriteCourse(
                    SpUtils.readUserId(),
                    mCourseId,
                    mSubCourseId,
                    mSelectedAddressId,
                    mSelectedLocationId,
                    mRemark,
                    mRecommendId,
                    mChooseCouponId
                )
            }
        }
        contentView.findViewById<LinearLayout>(R.id.lin_choose_voucher).setOnClickListener {
            //选择课券
            val intent =
                Intent(context, VoucherInterviewWriteActivity::class.java)
            // The voucher screen filters by the sub-course id; its result returns through
            // onActivityResult under REQUEST_FOR_VOUVHER.
            intent.putExtra("classId", mSubCourseId)
            startActivityForResult(intent, REQUEST_FOR_VOUVHER)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_FOR_VOUVHER && resultCode == Activity.RESULT_OK && data != null) {
            // A new coupon code changes the payable amount, so the price is queried again right
            // away.
            mChooseCouponId = data.getStringExtra("couponCode").toString()
            getOnlineCoursePrice()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the voucher code that onQueryBestCouponSuccess stored, so it does not carry over
        // to another order screen.
        SpUtils.putCurrentVoucherCode("")
    }

    /**
     * 改变支付方式
     */
    private fun changePayType(payType: String) {
        // Any value other than "ALIPAY" selects WeChat Pay.
        if (payType == "ALIPAY") {
            contentView.findViewById<ImageView>(R.id.iv_alipay_select)
                .setImageResource(R.mipmap.checked_mark)
            contentView.findViewById<ImageView>(R.id.iv_wechat_pay_select)
                .setImageResource(R.drawable.unchecked_mark)
            mPayType = "ALIPAY"
        } else {
            contentView.findViewById<ImageView>(R.id.iv_alipay_select)
                .setImageResource(R.drawable.unchecked_mark)
            contentView.findViewById<ImageView>(R.id.iv_wechat_pay_select)
                .setImageResource(R.mipmap.checked_mark)
            mPayType = "WEIXIN"
        }
    }

    override fun initData(presenter: OfflineWriteCourseConfirmOrderPresenter) {
        // Fields are filled before any view work, because the view helpers called below read
        // mIsDivide, mEarnest, mPrice and mSubCourseDetails.
        mCourseId = arguments?.getInt(OfflineWriteCourseConfirmOrderDelegate.KEY_OFFLINE_COURSE_ID)
            ?: 0
        mSubCourseDetails =
            arguments?.getSerializable(OfflineWriteCourseConfirmOrderDelegate.KEY_OFFLINE_SUB_COURSE_DETAILS) as OfflineCourseDetailsSubBean
        // Each of these !! lookups throws if classInfo is null.
        mSubCourseId =  mSubCourseDetails.classInfo!!.id
        mPrice = mSubCourseDetails.classInfo!!.price
        mEarnest = mSubCourseDetails.classInfo!!.earnest
        mBigValue = mSubCourseDetails.bigValue
        mSmallValue = mSubCourseDetails.smallValue
        mIsDivide =  mSubCourseDetails.dividedPayment
        mHasBooks = arguments?.getBoolean(KEY_HAS_BOOKS, true) ?: true

        // With a package name the title reads "package（names）"; otherwise only names is shown.
        contentView.findViewById<TextView>(R.id.tv_course_name).text =
            if (!mSubCourseDetails.classInfo!!.packageName.isNullOrBlank()) {
                "${mSubCourseDetails.classInfo!!.packageName}（${mSubCourseDetails.classInfo!!.names}）"
            } else {
                mSubCourseDetails.classInfo!!.names
            }

        // The price shows as "免费" (free) when it is blank or when its formatted text equals
        // "0.00"; otherwise it shows as "¥" plus the formatted text.
        if (mPrice.isNullOrBlank()) {
            contentView.findViewById<TextView>(R.id.tv_course_price).text = "免费"
        } else {
            val formatString = NumberUtils.formatPrice(mPrice)
            if (TextUtils.equals(formatString, "0.00")) {
                contentView.findViewById<TextView>(R.id.tv_course_price).text = "免费"
            } else {
                contentView.findViewById<TextView>(R.id.tv_course_price).text = "¥${formatString}"
            }
        }
        if (mHasBooks) {
            contentView.findViewById<TextView>(R.id.tv_book_send_tip)
                .visibility = VISIBLE
        } else {
            contentView.findViewById<TextView>(R.id.tv_book_send_tip)
                .visibility = GONE
        }
        // initPayTypeView wires the options first, then initTradeTypeView marks the default "REST"
        // choice.
        initPayTypeView()
        initTradeTypeView()
        showFirstCourseLocation()
        // The two requests run separately; the price is requested only from the coupon callbacks,
        // so it always uses whatever coupon that step picked.
        presenter.getUserAddressData(SpUtils.readUserId())
        presenter.queryBestCoupon(SpUtils.readUserId(), mSubCourseId)
    }

    /**
     * 初始化订购付款方式
     */
    private fun initPayTypeView() {
        // Unlike the other options, full payment queries the price again, because its amount comes
        // from the server rather than from a stored field.
        contentView.findViewById<LinearLayout>(R.id.ll_pay_full_container)
            .setOnClickListener {
                mTradeType = "REST"
                initTradeTypeView()
                getOnlineCoursePrice()
            }
        // The split-payment options are wired and labelled only when divided payment is allowed;
        // otherwise their container stays hidden.
        if (mIsDivide) {
            contentView.findViewById<LinearLayout>(R.id.ll_trade_type_container).visibility =
                VISIBLE
            contentView.findViewById<LinearLayout>(R.id.ll_pay_small_value)
                .setOnClickListener {
                    mTradeType = "SMALLVALUE"
                    initTradeTypeView()
                }
            contentView.findViewById<TextView>(R.id.tv_small_value).text =
                "¥" + NumberUtils.formatPrice(mSmallValue)


            contentView.findViewById<LinearLayout>(R.id.ll_pay_big_value).setOnClickListener {
                mTradeType = "BIGVALUE"
                initTradeTypeView()
            }
            contentView.findViewById<TextView>(R.id.tv_big_value).text =
                "¥" + NumberUtils.formatPrice(mBigValue)


        } else {
            contentView.findViewById<LinearLayout>(R.id.ll_trade_type_container).visibility = GONE
        }

        // The deposit option appears only when an earnest amount exists, and tapping it switches
        // the amount to pay to that earnest.
        if (mEarnest.isNullOrBlank()) {
            //没有定金
            contentView.findViewById<LinearLayout>(R.id.ll_deposit_container).visibility = GONE
        } else {
            contentView.findViewById<LinearLayout>(R.id.ll_deposit_container).visibility =
                VISIBLE
            contentView.findViewById<LinearLayout>(R.id.ll_deposit_container)
                .setOnClickListener {
                    mTradeType = "DEPOSIT"
                    initTradeTypeView()
                }
        }
    }

    /**
     * 初始化交易方式，比如全款、分期、定金。
     */
    private fun initTradeTypeView() {
        // All four marks are cleared first so that exactly one is checked afterwards; an unknown
        // trade type leaves all four unchecked.
        contentView.findViewById<ImageView>(R.id.iv_pay_full)
            .setImageResource(R.drawable.unchecked_mark)
        contentView.findViewById<ImageView>(R.id.iv_pay_small_value)
            .setImageResource(R.drawable.unchecked_mark)
        contentView.findViewById<ImageView>(R.id.iv_pay_big_value)
            .setImageResource(R.drawable.unchecked_mark)
        contentView.findViewById<ImageView>(R.id.iv_pay_deposit)
            .setImageResource(R.drawable.unchecked_mark)
        NumberUtils.formatPrice(mPrice)
        when (mTradeType) {
            "REST" -> {
                contentView.findViewById<ImageView>(R.id.iv_pay_full)
                    .setImageResource(R.mipmap.checked_mark)
            }
            "BIGVALUE" -> {
                contentView.findViewById<ImageView>(R.id.iv_pay_big_value)
                    .setImageResource(R.mipmap.checked_mark)
                contentView.findViewById<TextView>(R.id.tv_to_pay_price).text =
                    "¥" + NumberUtils.formatPrice(mBigValue)
            }
            "SMALLVALUE" -> {
                contentView.findViewById<ImageView>(R.id.iv_pay_small_value)
                    .setImageResource(R.mipmap.checked_mark)
                contentView.findViewById<TextView>(R.id.tv_to_pay_price).text =
                    "¥" + NumberUtils.formatPrice(mSmallValue)
            }
            "DEPOSIT" -> {
                contentView.findViewById<ImageView>(R.id.iv_pay_deposit)
                    .setImageResource(R.mipmap.checked_mark)
                contentView.findViewById<TextView>(R.id.tv_to_pay_price).text =
                    "¥" + NumberUtils.formatPrice(mEarnest)
            }
        }
    }

    /**
     * 如果可选上课地点只有1个，则默认选中，否则不选中。
     */
    private fun showFirstCourseLocation() {
        // With a null addrList nothing is preselected, and mSelectedLocationId stays -1.
        val addrList = mSubCourseDetails.addrList ?: return
        // With zero or several locations the user must pick one before submit passes, because the
        // id stays -1.
        if (addrList.size == 1) {
            val location = addrList[0]
            // Marking the entry checked lets the location screen show it as selected when it is
            // opened.
            location.isChecked = true
            // Null address parts become empty text, so missing parts just drop out of the joined
            // string.
            contentView.findViewById<TextView>(R.id.tv_course_location).text = "${location.provinceName
                ?: ""}${location.cityName ?: ""}${location.townName ?: ""}${location.addr ?: ""}"
            mSelectedLocationId = location.id
        }
    }

    /**
     * 获取用户地址成功
     */
    fun onGetUserAddressSuccess(userAddressList: List<UserAddressListContentBean>?) {
        // Only an entry with isFirst() == 1 is applied; without one, the chosen id keeps its old
        // value and the add prompt or current address stays as it was.
        if (userAddressList != null) {
            //寻找默认地址
            val defaultAddress = userAddressList.firstOrNull {
                it.isFirst() == 1//默认状态
            }
            if (defaultAddress != null) {//有默认的地址
                initUserAddressInfo(defaultAddress)
            }
            showOrHideAddressNewAdd()
        } else {//暂无地址信息
            showOrHideAddressNewAdd()
        }
    }

    private fun showOrHideAddressNewAdd() {
        // Only the -1 sentinel counts as no address; any other id shows the detail block.
        if (mSelectedAddressId == -1) {//默认地址为空
            contentView.findViewById<LinearLayout>(R.id.ll_add_new_address_mark).visibility =
                VISIBLE
            contentView.findViewById<LinearLayout>(R.id.ll_address_detail_container).visibility =
                GONE
        } else {
            contentView.findViewById<LinearLayout>(R.id.ll_add_new_address_mark).visibility = GONE
            contentView.findViewById<LinearLayout>(R.id.ll_address_detail_container).visibility =
                VISIBLE
        }
    }

    /**
     * 初始化用户地址信息
     */
    private fun initUserAddressInfo(address: UserAddressListContentBean) {
        contentView.findViewById<LinearLayout>(R.id.ll_add_new_address_mark).visibility = GONE
        contentView.findViewById<LinearLayout>(R.id.ll_address_detail_container).visibility =
            VISIBLE
        contentView.findViewById<TextView>(R.id.tv_address_user_name).text = address.getReceiver()
        contentView.findViewById<TextView>(R.id.tv_address_user_phone).text = address.getMobile()
        // Province, city and town are joined directly, with a single space before the street
        // address.
        contentView.findViewById<TextView>(R.id.tv_address_detail).text = "${address.getProvinceStr()
            ?: ""}${address.getCityStr() ?: ""}${address.getTownStr() ?: ""} ${address.getAddress()
            ?: ""}"
        // This id is what submit sends and what the address chooser receives as the current
        // selection.
        mSelectedAddressId = address.getId()
        if (address.isFirst() == 1) contentView.findViewById<SuperTextView>(R.id.tv_is_default)
            .visibility = VISIBLE else contentView.findViewById<SuperTextView>(R.id.tv_is_default)
            .visibility = GONE
    }

    /**
     * 获取用户地址失败
     */
    fun onGetUserAddressFail(msg: String) {
        ToastUtils.showToast(msg)
    }

    /**
     * 查询用户在此课程中，享受的最大优惠课券
     */
    fun onQueryBestCouponSuccess(
        success: Boolean,
        couponList: MutableList<OnlineCourseCouponInfoBean>?
    ) {
        // The first list entry is taken as the coupon to apply; a false flag or an empty or null
        // list leaves mChooseCouponId unchanged.
        if (success && !couponList.isNullOrEmpty()) {
            val bestCoupon = couponList!![0]
            mChooseCouponId = bestCoupon.couponCode
            // Also saved to storage, which onDestroy clears.
            SpUtils.putCurrentVoucherCode(bestCoupon.couponCode)
        }
        // The price is queried whether or not a coupon was found, so the screen always gets an
        // amount.
        getOnlineCoursePrice()
    }

    fun onQueryBestCouponFail(msg: String) {
        ToastUtils.showToast(msg)
        // Even after a failed coupon query the price is fetched, using the coupon id already held
        // (empty at first).
        getOnlineCoursePrice()
    }

    private fun getOnlineCoursePrice() {
        // Sends the current coupon id; an empty id asks for the price without a coupon.
        getPresenter().queryCoursePrice(SpUtils.readUserId(), mSubCourseId, mChooseCouponId)
    }

    fun onQueryCoursePriceSuccess(success: Boolean, price: OnlineCoursePriceBean?) {
        // A false flag or a null result changes no view, so the previous amounts stay on screen.
        if (success && price != null) {
            mToPayPrice = price.sumPrice
            contentView.findViewById<TextView>(R.id.tv_real_price).text = "¥" + CommonUtils.formatPrice(
                mToPayPrice
            )
            // Split, big-value and deposit choices keep the stored amount that initTradeTypeView
            // already wrote.
            if (mTradeType == "REST") {
                contentView.findViewById<TextView>(R.id.tv_to_pay_price).text = "¥" + CommonUtils.formatPrice(
                    mToPayPrice
                )
            }
            if (mChooseCouponId.isEmpty()) {
                contentView.findViewById<TextView>(R.id.tv_voucher_title).text ="无"
                contentView.findViewById<TextView>(R.id.tv_voucher_title)
                    .setTextColor(context?.resources?.getColor(R.color.TextPlus)!!)
            } else {
                // The discount is list price minus sumPrice. For example, price "1980" and
                // sumPrice "1780" give 200.0, shown as "-¥" with the formatted 200. Either string
                // failing to parse as a number throws NumberFormatException.
                contentView.findViewById<TextView>(R.id.tv_voucher_title).text = "-¥" + NumberUtils.formatPrice(mPrice?.let { it.toDouble() - mToPayPrice.toDouble() })
                contentView.findViewById<TextView>(R.id.tv_voucher_title)
                    .setTextColor(context?.resources?.getColor(R.color.Red)!!)
            }
        }
    }

    fun onQueryCoursePriceFail(msg: String) {
        ToastUtils.showToast(msg)
    }

    override fun onFragmentResult(requestCode: Int, resultCode: Int, data: Bundle?) {
        super.onFragmentResult(requestCode, resultCode, data)
        // A null selection makes the screen reload the address list, so the default address is
        // applied again from the server.
        if (requestCode == REQUEST_FOR_USER_ADDRESS && resultCode == Activity.RESULT_OK) {
            val selectedAddress =
                data?.getSerializable("RESULT_KEY_FOR_CHECKED_ADDRESS") as UserAddressListContentBean?
            if (selectedAddress == null) {
                getPresenter().getUserAddressData(SpUtils.readUserId())
            } else {
                initUserAddressInfo(selectedAddress)
                showOrHideAddressNewAdd()
            }
        } else if (requestCode == REQUEST_FOR_WRITE_COURSE_LOCATION && resultCode == Activity.RESULT_OK && data != null) {//上课地点
            val location =
                data.getSerializable("RESULT_KEY_FOR_WRITE_COURSE_LOCATION") as OfflineCourseDetailsContentBean.OfflineCourseSignUpAddress
            contentView.findViewById<TextView>(R.id.tv_course_location).text = "${location.provinceName
                ?: ""}${location.cityName ?: ""}${location.townName ?: ""}${location.addr ?: ""}"
            // Keeps exactly one entry in addrList marked as checked, matched by id, so the next
            // visit to the location screen shows this choice.
            mSubCourseDetails.addrList?.forEach {
                it.isChecked = it.id == location.id
            }
            mSelectedLocationId = location.id
        } else if (requestCode == REQUEST_FOR_REMARK && resultCode == Activity.RESULT_OK && data != null) {//备注
            mRemark =
                data.getString("RESULT_KEY_FOR_CONTENT") ?: ""
            // The label shows only whether a remark exists; the text itself is kept in mRemark and
            // sent on submit.
            if (mRemark.isNullOrBlank()) {
                contentView.findViewById<TextView>(R.id.tv_remark).text = "(选填)"
            } else {
                contentView.findViewById<TextView>(R.id.tv_remark).text = "(已填)"
            }
        } else if (requestCode == REQUEST_FOR_RECOMMEND_USER && resultCode == Activity.RESULT_OK && data != null) {//推荐人
            mRecommendId =
                data.getInt("RESULT_KEY_FOR_RECOMMEND_ID")
            mRecommendPhone =
                data.getString(
                    "RESULT_KEY_FOR_RECOMMEND_PHONE"
                ) ?: ""
            // The label reads "(已填)" only when both the id is non-zero and the phone is non-blank.
            if (mRecommendId == 0 || mRecommendPhone.isBlank()) {
                contentView.findViewById<TextView>(R.id.tv_recommend).text = "(选填)"
            } else {
                contentView.findViewById<TextView>(R.id.tv_recommend).text = "(已填)"
            }
        }
    }

    /**
     * 报名线下课程成功
     */
    fun onSignUpOfflineWriteCourseSuccess(signUpInfo: Model<String>) {
        if (signUpInfo.success) {
            ToastUtils.showToast("报名成功")
            // The entity is parsed as the order id; a null entity returns here, and a non-numeric
            // one throws NumberFormatException because this branch has no try.
            val orderId = signUpInfo.entity?.toInt() ?: return
            // The dialog stays up; the order-creation callbacks either dismiss it or go on to the
            // payment-parameter callbacks.
            getPresenter().createOfflineCourseOrder(
                SpUtils.readUserId(), orderId, mPayType, mTradeType, mTradeType, mChooseCouponId
            )
        } else {
            loadingDialog?.dismiss()
            // A message containing "已报名" (already signed up) is treated as an existing order: this
            // screen is replaced with that order's detail page.
            if (signUpInfo.message.contains("已报名")) {
                try {
                    ToastUtils.showLongToast("${signUpInfo.message}，跳转到订单页")
                    val orderId = signUpInfo.entity?.toInt() ?: return
                    startWithPop(OfflineCourseOrderDetailDelegate.newInstance(orderId) as ISupportFragment)
                } catch (e: Exception) {
                    ToastUtils.showToast("${signUpInfo.message}，请到“我的”-“我的班级”查看")
                }
            } else {
                ToastUtils.showToast(signUpInfo.message)
            }
            // Cleared only on this failure branch, so the user can submit again.
            mIsPaying = false
        }
    }

    /**
     * 报名线下课程失败
     */
    fun onSignUpOfflineWriteCourseFail(msg: String) {
        loadingDialog?.dismiss()
        ToastUtils.showToast(msg)
        mIsPaying = false
    }

    fun onCreateOfflineWriteCourseOrderFail(msg: String) {
        loadingDialog?.dismiss()
        ToastUtils.showToast(msg)
        mIsPaying = false
    }

    fun onGetAliPayOfflineCourseParamsSuccess(
        payResult: ThirdPartyPayBean?,
        aliPayBean: AliPayBean?
    ) {
        loadingDialog?.dismiss()
        // The payload map is built and broadcast on a background thread, and mIsPaying is cleared
        // on that thread after the broadcast.
        ThreadUtils.runOnSubThread {
            val kv = HashMap<String, Any>()
            if (payResult != null) {
                kv["KEY_ALI_PAY_RESULT"] = payResult
            }
            if (aliPayBean != null) {
                kv["KEY_ALI_PAY_NATIVE_RESULT"] = aliPayBean
            }
            // Course type 1 is sent with every payment broadcast from this screen.
            kv["KEY_COURSE_TYPE"] = 1
            sendLocalBroadcast("INTENT_FILTER_ALIPAY_RESULT", kv)
            mIsPaying = false
        }
    }

    fun onGetWeChatPayOfflineCourseParamsSuccess(
        payResult: ThirdPartyPayBean?,
        weChatPayBean: WeChatPayBean?
    ) {
        loadingDialog?.dismiss()
        // Mirrors the Alipay path but under WeChat keys and the WeChat intent filter.
        ThreadUtils.runOnSubThread {
            val kv = HashMap<String, Any>()
            if (payResult != null) {
                kv["KEY_WE_CHAT_PAY_RESULT"] = payResult
            }
            if (weChatPayBean != null) {
                kv["KEY_WE_CHAT_PAY_NATIVE_RESULT"] = weChatPayBean
            }
            kv["KEY_COURSE_TYPE"] = 1
            sendLocalBroadcast("INTENT_FILTER_WE_CHAT_PAY_RESULT", kv)
            mIsPaying = false
        }
    }


    /**
     * 获取支付参数失败
     */
    fun onGetPayOfflineCourseParamsFail(msg: String) {
        loadingDialog?.dismiss()
        ToastUtils.showToast(msg)
        mIsPaying = false
    }

    companion object {

        /**
         * The request codes differ so that onFragmentResult can tell which child screen returned.
         */
        const val REQUEST_FOR_USER_ADDRESS = 10000

        const val REQUEST_FOR_WRITE_COURSE_LOCATION = 10001
        const val REQUEST_FOR_REMARK = 10002
        const val REQUEST_FOR_RECOMMEND_USER = 10003

        const val KEY_OFFLINE_COURSE_ID = "KEY_OFFLINE_COURSE_ID"
        const val KEY_OFFLINE_SUB_COURSE_DETAILS = "KEY_OFFLINE_SUB_COURSE_DETAILS"
        const val KEY_HAS_BOOKS = "KEY_HAS_BOOKS"

        /**
         * Used with startActivityForResult and onActivityResult, not with the fragment results
         * above.
         */
        private var REQUEST_FOR_VOUVHER = 107//课券选择

        fun newInstance(
            offlineCourseId: Int,
            offlineSubCourseDetails: OfflineCourseDetailsSubBean,
            hasBooks: Boolean
        ) = OfflineWriteCourseConfirmOrderDelegate().apply {
            // These keys are the ones initData reads back; the sub-course details must be present,
            // because initData casts them to a non-null type.
            arguments = Bundle().apply {
                putInt(KEY_OFFLINE_COURSE_ID, offlineCourseId)
                putSerializable(KEY_OFFLINE_SUB_COURSE_DETAILS, offlineSubCourseDetails)
                putSerializable(KEY_HAS_BOOKS, hasBooks)
            }
        }
    }
}
