/*
 * Runs the payment confirmation screen for an offline course. It reads the student, course type,
 * deposit-remainder flag and recommender id from the fragment arguments, asks the presenter for a
 * pay check, and shows the amounts that come back. The user picks a trade type (rest, small value,
 * big value, deposit or custom), and each pick runs the pay check again with that type; the user
 * also picks a pay channel (Alipay or WeChat). Confirming checks any custom amount and that the
 * chosen app is installed, then asks the presenter to create the order with the amount shown in
 * the to-pay label. The presenter answers through the success and fail methods, which dismiss the
 * loading dialog and clear the in-progress flag; on success they also pass the pay data on through
 * a local broadcast.
 */
package com.cylavia.course.ui.offline_course_confirm_order

import android.os.Bundle
import android.text.Editable
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.coorchice.library.SuperTextView
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.cylavia.core.adapter.TextChangeAdapter
import com.cylavia.core.app.Core
import com.cylavia.core.delegate.SwipeBackMVPBaseDelegate
import com.cylavia.core.ui.CustomPageTitleLayout
import com.cylavia.core.ui.loader.CustomDialog
import com.cylavia.core.utils.common.CommonUtils
import com.cylavia.core.utils.number.NumberUtils
import com.cylavia.core.utils.storage.SpUtils
import com.cylavia.core.utils.thread.ThreadUtils
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.course.R
import com.cylavia.course.model.AliPayBean
import com.cylavia.course.model.OfflineCoursePayCheckBean
import com.cylavia.course.model.ThirdPartyPayBean
import com.cylavia.course.model.WeChatPayBean

/**
 * mTradeType and mPayType are plain strings that the presenter calls send as they are, so
 * mTradeType must be set before getPayAmount or the order call reads it.
 */
class OfflineCourseConfirmOrderPayDelegate : SwipeBackMVPBaseDelegate<OfflineCourseConfirmOrderPayPresenter>() {

    companion object {
        const val KEY_STUDENT_ID = "KEY_STUDENT_ID" // 学生id
        const val KEY_COURSE_TYPE = "KEY_COURSE_TYPE" // 课程的线上课程或者线下课
        const val KEY_IS_DEPOSIT_REMAIN_PAY = "KEY_IS_DEPOSIT_REMAIN_PAY" // 付定金逻辑支付剩余款项
        const val KEY_RECOMMEND_ID = "KEY_RECOMMEND_ID" // 赠送课程 推荐人id


        /**
         * Leaves out KEY_RECOMMEND_ID, so initData reads 0 for the recommender through the Bundle
         * default.
         */
        fun newInstance(studentId: Int, type: Int, isDepositRemainPay: Boolean): OfflineCourseConfirmOrderPayDelegate {
            val delegate = OfflineCourseConfirmOrderPayDelegate()
            val bundle = Bundle()
            bundle.putInt(KEY_STUDENT_ID, studentId)
            bundle.putInt(KEY_COURSE_TYPE, type)
            bundle.putBoolean(KEY_IS_DEPOSIT_REMAIN_PAY, isDepositRemainPay)
            delegate.arguments = bundle
            return delegate
        }

        /**
         * Same as the overload above, but also stores the recommender id that every pay check
         * sends.
         */
        fun newInstance(studentId: Int, type: Int, isDepositRemainPay: Boolean, recommendId: Int): OfflineCourseConfirmOrderPayDelegate {
            val delegate = OfflineCourseConfirmOrderPayDelegate()
            val bundle = Bundle()
            bundle.putInt(KEY_STUDENT_ID, studentId)
            bundle.putInt(KEY_COURSE_TYPE, type)
            bundle.putBoolean(KEY_IS_DEPOSIT_REMAIN_PAY, isDepositRemainPay)
            bundle.putInt(KEY_RECOMMEND_ID, recommendId)
            delegate.arguments = bundle
            return delegate
        }

    }

    override fun setContentView(): Any = R.layout.delegate_offline_course_confirm_order_pay
    private var mStudentId: Int = 0
    /**
     * Only "ALIPAY" and "WEIXIN" are ever assigned, through changePayType, and the value picks
     * which app-installed check runs on confirm.
     */
    private var mPayType = "ALIPAY" // ALIPAY WEIXIN
    /**
     * Starts as REST, so the first pay check in initData prices the full remaining amount.
     */
    private var mTradeType = "REST" // REST、SMALLVALUE、BIGVALUE、DEPOSIT、CUSTOM
    private var mCustomPrice = 0 // 自定义支付金额
    private var mOfflineCourseType = 1 //课程类型
    private var mIsDepositRemainPay = false //是否是剩余定金支付
    /**
     * Set just before the order request and cleared by every success and fail callback below;
     * while it is true, confirm clicks are ignored.
     */
    private var mIsPaying: Boolean = false
    private var loadingDialog: CustomDialog? = null
    /**
     * Latches: once any pay check reports dividedPayment as true, later checks cannot turn the
     * split-payment options off again.
     */
    private var mShowDivide = false //是否显示分次支付
    private var mRecommendId = 0 //赠送课程推荐人id
    /**
     * True only while the CUSTOM option is selected; the pay-check callback reads it to decide
     * what the to-pay label shows.
     */
    var isZidingyiPay = false
    override fun initView(contentView: View, savedInstanceState: Bundle?) {
        contentView.findViewById<CustomPageTitleLayout>(R.id.tl_title).setOnBackClickListener {
            pop()
        }
        // The watcher only acts in CUSTOM mode. The setText("") calls in initPayCountType run
        // after mTradeType has already changed, so they fire this watcher without touching the
        // labels.
        contentView.findViewById<EditText>(R.id.et_custom_price).addTextChangedListener(object : TextChangeAdapter() {
            override fun afterTextChanged(s: Editable) {
                if (mTradeType == "CUSTOM") {
                    //自定义金额支付
                    contentView.findViewById<TextView>(R.id.tv_real_pay_count).text = "¥${NumberUtils.formatPrice(s)}"
                    contentView.findViewById<TextView>(R.id.tv_to_pay_price).text = "¥${NumberUtils.formatPrice(s)}"
                }
            }
        })
    }


    override fun setPresenter(): OfflineCourseConfirmOrderPayPresenter = OfflineCourseConfirmOrderPayPresenter(this)


    override fun initData(presenter: OfflineCourseConfirmOrderPayPresenter) {
        // The elvis defaults apply only when arguments is null; a key missing from a bundle that
        // does exist gives 0 or false from the Bundle getters, so a missing course type reads as
        // 0, not 1.
        mStudentId = arguments?.getInt(KEY_STUDENT_ID) ?: 0
        mOfflineCourseType = arguments?.getInt(KEY_COURSE_TYPE) ?: 1
        mRecommendId = arguments?.getInt(KEY_RECOMMEND_ID) ?: 0
        mIsDepositRemainPay = arguments?.getBoolean(KEY_IS_DEPOSIT_REMAIN_PAY) ?: false

        // The first check goes out with the initial REST trade type; its result arrives in
        // onOfflineCoursePayCheckSuccess.
        presenter.offlineCoursePayCheck(SpUtils.readUserId(), mStudentId, mTradeType, mRecommendId)

    }


    /**
     * 付款类型判断
     */
    fun onOfflineCoursePayCheckSuccess(payInfo: OfflineCoursePayCheckBean) {

        // Once mShowDivide is true this check is skipped, which keeps the split options visible
        // across later checks.
        if (!mShowDivide) {
            mShowDivide = payInfo.dividedPayment
        }
        contentView.findViewById<TextView>(R.id.tv_need_pay_count).text = "¥${NumberUtils.formatPrice(payInfo.payable)}"
        // A null paid amount is shown as zero.
        if (payInfo.payAmount != null) {
            contentView.findViewById<TextView>(R.id.tv_paid_count).text = "¥${NumberUtils.formatPrice(payInfo.payAmount)}"
        } else {
            contentView.findViewById<TextView>(R.id.tv_paid_count).text = "¥0.00"
        }
        // The remaining amount is payable minus paid; for example payable 3000 and payAmount 1000
        // show ¥2000 in both labels. If either value is null, both labels show zero.
        if (payInfo.payable != null && payInfo.payAmount != null) {
            contentView.findViewById<TextView>(R.id.tv_total_need_paid_count).text =
                    "¥${NumberUtils.formatPrice(payInfo.payable.toFloat().minus(payInfo.payAmount.toFloat()))}"
            contentView.findViewById<TextView>(R.id.tv_full_price).text =
                    "¥${NumberUtils.formatPrice(payInfo.payable.toFloat().minus(payInfo.payAmount.toFloat()))}"
        } else {
            contentView.findViewById<TextView>(R.id.tv_total_need_paid_count).text = "¥0.00"
            contentView.findViewById<TextView>(R.id.tv_full_price).text = "¥0.00"
        }
        // toPayPrice comes from the server for the trade type sent in this check, so this label
        // follows the selected option.
        contentView.findViewById<TextView>(R.id.tv_real_pay_count).text = "¥${NumberUtils.formatPrice(payInfo.toPayPrice)}"

        // The pay-check callback runs again after every option change, so the option listeners are
        // set again each time; setOnClickListener replaces the previous listener and does not add
        // another.
        initPayCountView(payInfo)

        contentView.findViewById<LinearLayout>(R.id.ll_alipay).setOnClickListener {
            changePayType("ALIPAY")
        }
        contentView.findViewById<LinearLayout>(R.id.ll_wechat_pay).setOnClickListener {
            changePayType("WEIXIN")
        }
        // In CUSTOM mode the amount shows what is already typed, or zero if nothing is; the
        // watcher then overwrites it.
        if (isZidingyiPay) {
            val typed = contentView.findViewById<EditText>(R.id.et_custom_price).text
            contentView.findViewById<TextView>(R.id.tv_to_pay_price).text =
                    if (typed.isEmpty()) "¥0.0" else "¥${NumberUtils.formatPrice(typed)}"
        } else {
            contentView.findViewById<TextView>(R.id.tv_to_pay_price).text = "¥${NumberUtils.formatPrice(payInfo.toPayPrice)}"
        }

        // Confirm runs its steps in order: custom amount check, app-installed check, in-progress
        // guard, loading dialog, then the order request. Each early return happens before
        // mIsPaying is set.
        contentView.findViewById<SuperTextView>(R.id.tv_confirm_pay).setOnClickListener {

            // 判断用户输入的金额是否符合要求
               if (mTradeType == "CUSTOM") {
                val customPrice = contentView.findViewById<EditText>(R.id.et_custom_price).text.toString().trim()
                try {
                    // toInt accepts only whole numbers, so input such as "12.5" or an empty field
                    // throws and ends in the invalid-amount toast.
                    val price = customPrice.toInt()
                    if (price <= 0) {
                        ToastUtils.showToast("请输入有效金额")
                        return@setOnClickListener
                    }
                    // The custom amount may not exceed payable minus the amount already paid, with
                    // null treated as zero; with payable 3000 and paid 1000, 2500 is rejected and
                    // 2000 is accepted.
                    if (price > payInfo.payable.toFloat() - (payInfo.payAmount?.toFloat() ?: 0f)) {
                        ToastUtils.showToast("输入的金额大于还需支付的总金额")
                        return@setOnClickListener
                    }
                    mCustomPrice = price
                } catch (e: Exception) {
                    ToastUtils.showToast("请输入有效金额")
                    return@setOnClickListener
                }
            }

            // The installed-app checks come before mIsPaying is set, so a missing app does not
            // block later attempts.
            if (mPayType == "ALIPAY" && !CommonUtils.checkAliPayInstalled(Core.getApplicationContext())) {
                ToastUtils.showToast("请先安装支付宝")
                return@setOnClickListener
            } else if (mPayType == "WEIXIN" && !WXAPIFactory.createWXAPI(context, null).isWXAppInstalled) {
                ToastUtils.showToast("请先安装微信")
                return@setOnClickListener
            }

            // Ignores taps while a request is in flight.
            if (mIsPaying) {
                return@setOnClickListener
            }
            mIsPaying = true

            loadingDialog = CustomDialog(requireContext())
            loadingDialog?.show()
            // The amount sent is read from the label, not from mCustomPrice: in CUSTOM mode it is
            // the text the watcher formatted, and otherwise it is the server's toPayPrice.
            val price = contentView.findViewById<TextView>(R.id.tv_to_pay_price).text.toString()
            // The label's text starts with "¥", so the substring from index 1 skips it.
            val price2 = price.substring(1)

            // The presenter's result comes back through the pay-params and order-fail callbacks
            // below.
            presenter.createOfflineCourseOrder(SpUtils.readUserId(), mStudentId, mPayType, mTradeType, price2)

        }
    }

    /**
     * Any other string leaves both the selection and its marks unchanged.
     */
    private fun changePayType(payType: String) {
        if (payType == "ALIPAY") {
            mPayType = "ALIPAY"
            contentView.findViewById<ImageView>(R.id.iv_alipay_select).setImageResource(R.mipmap.checked_mark)
            contentView.findViewById<ImageView>(R.id.iv_wechat_pay_select).setImageResource(R.drawable.unchecked_mark)
        } else if (payType == "WEIXIN") {
            mPayType = "WEIXIN"
            contentView.findViewById<ImageView>(R.id.iv_alipay_select).setImageResource(R.drawable.unchecked_mark)
            contentView.findViewById<ImageView>(R.id.iv_wechat_pay_select).setImageResource(R.mipmap.checked_mark)
        }
    }

    /**
     * Each option row is shown or hidden from the pay-check flags. A click on a row sets
     * mTradeType and then calls initPayCountType, which updates the marks and prices the new type.
     */
    private fun initPayCountView(payInfo: OfflineCoursePayCheckBean) {
        contentView.findViewById<LinearLayout>(R.id.ll_pay_full_container)
            .setOnClickListener {
                mTradeType = "REST"
                initPayCountType()
            }
        // Uses the latched mShowDivide rather than this response's flag.
        if (mShowDivide) {
            contentView.findViewById<LinearLayout>(R.id.ll_pay_count_type_container).visibility = View.VISIBLE
            contentView.findViewById<LinearLayout>(R.id.ll_pay_small_value_container)
                .setOnClickListener {
                    mTradeType = "SMALLVALUE"
                    initPayCountType()
                }
            contentView.findViewById<TextView>(R.id.tv_small_value)
                .text = "¥${NumberUtils.formatPrice(payInfo.smallValue)}"
            contentView.findViewById<LinearLayout>(R.id.ll_pay_big_value)
                .setOnClickListener {
                    mTradeType = "BIGVALUE"
                    initPayCountType()
                }
            contentView.findViewById<TextView>(R.id.tv_big_value)
                .text = "¥${NumberUtils.formatPrice(payInfo.bigValue)}"
        } else {
            contentView.findViewById<LinearLayout>(R.id.ll_pay_count_type_container).visibility = View.GONE
        }

        // The deposit row shows when the server offers a deposit or when this screen pays a
        // deposit remainder. In remainder mode it shows earnest minus the amount paid; for example
        // earnest 500 and paid 200 show ¥300.
        if (payInfo.showDeposit || mIsDepositRemainPay) {
            contentView.findViewById<LinearLayout>(R.id.ll_deposit_container).visibility = View.VISIBLE
            if (mIsDepositRemainPay) {
                contentView.findViewById<TextView>(R.id.tv_deposit_pay).text = "剩余定金"
                contentView.findViewById<TextView>(R.id.tv_earnest_price)
                    .text = "¥${NumberUtils.formatPrice(payInfo.earnest.toFloat() - payInfo.payAmount.toFloat())}"
            } else {
                contentView.findViewById<TextView>(R.id.tv_deposit_pay).text = "定金支付"
                contentView.findViewById<TextView>(R.id.tv_earnest_price)
                    .text = "¥${NumberUtils.formatPrice(payInfo.earnest)}"
            }


            contentView.findViewById<LinearLayout>(R.id.ll_deposit_container)
                .setOnClickListener {
                    mTradeType = "DEPOSIT"
                    initPayCountType()
                }
        } else {
            contentView.findViewById<LinearLayout>(R.id.ll_deposit_container).visibility = View.GONE
        }
        // The custom-amount row appears only when the server marks this price as custom-capable.
        if (payInfo.isCustomPriceType) {
            contentView.findViewById<LinearLayout>(R.id.ll_custom_container).visibility = View.VISIBLE
            contentView.findViewById<LinearLayout>(R.id.ll_custom_container)
                .setOnClickListener {
                    mTradeType = "CUSTOM"
                    initPayCountType()
                }
        } else {
            contentView.findViewById<LinearLayout>(R.id.ll_custom_container).visibility = View.GONE
        }
    }

    /**
     * Clears all five option marks and then checks the one that matches mTradeType. Every branch
     * ends with getPayAmount, so the screen is priced again for the new type.
     */
    private fun initPayCountType() {
        contentView.findViewById<ImageView>(R.id.iv_pay_full).setImageResource(R.drawable.unchecked_mark)
        contentView.findViewById<ImageView>(R.id.iv_pay_small_value).setImageResource(R.drawable.unchecked_mark)
        contentView.findViewById<ImageView>(R.id.iv_pay_big_value).setImageResource(R.drawable.unchecked_mark)
        contentView.findViewById<ImageView>(R.id.iv_pay_deposit).setImageResource(R.drawable.unchecked_mark)
        contentView.findViewById<ImageView>(R.id.iv_pay_custom).setImageResource(R.drawable.unchecked_mark)
        when (mTradeType) {
            "REST" -> {
                contentView.findViewById<ImageView>(R.id.iv_pay_full).setImageResource(R.mipmap.checked_mark)
                // Emptying and disabling the field means a custom amount typed earlier does not
                // carry into a fixed-amount option.
                contentView.findViewById<EditText>(R.id.et_custom_price).setText("")
                contentView.findViewById<EditText>(R.id.et_custom_price).isEnabled = false
                isZidingyiPay = false
                getPayAmount()
            }
            "SMALLVALUE" -> {
                contentView.findViewById<ImageView>(R.id.iv_pay_small_value).setImageResource(R.mipmap.checked_mark)
                contentView.findViewById<EditText>(R.id.et_custom_price).setText("")
                contentView.findViewById<EditText>(R.id.et_custom_price).isEnabled = false
                isZidingyiPay = false
                getPayAmount()
            }
            "BIGVALUE" -> {
                contentView.findViewById<ImageView>(R.id.iv_pay_big_value).setImageResource(R.mipmap.checked_mark)
                contentView.findViewById<EditText>(R.id.et_custom_price).setText("")
                contentView.findViewById<EditText>(R.id.et_custom_price).isEnabled = false
                isZidingyiPay = false
                getPayAmount()
            }
            "DEPOSIT" -> {
                contentView.findViewById<ImageView>(R.id.iv_pay_deposit).setImageResource(R.mipmap.checked_mark)
                contentView.findViewById<EditText>(R.id.et_custom_price).setText("")
                contentView.findViewById<EditText>(R.id.et_custom_price).isEnabled = false
                isZidingyiPay = false
                getPayAmount()
            }
            "CUSTOM" -> {
                contentView.findViewById<ImageView>(R.id.iv_pay_custom).setImageResource(R.mipmap.checked_mark)
                // CUSTOM keeps any text already typed and only enables the field; the pay-check
                // callback then shows that text or zero.
                contentView.findViewById<EditText>(R.id.et_custom_price).isEnabled = true
                isZidingyiPay = true
                getPayAmount()
            }
        }
    }

    /**
     * 根据不同支付方式获取对应还需支付金额的价格
     */
    private fun getPayAmount() {
        // Sends the current mTradeType, which is how each option gets its own server price.
        presenter.offlineCoursePayCheck(SpUtils.readUserId(), mStudentId, mTradeType, mRecommendId)
    }

    /**
     * Only shows the message. mTradeType and the marks keep the new selection, while the amounts
     * keep their last shown values.
     */
    fun onOfflineCoursePayCheckFail(msg: String) {
        ToastUtils.showToast(msg)
    }


    /**
     * 获取阿里支付信息成功
     */
    fun onGetAliPayOfflineCourseParamsSuccess(payResult: ThirdPartyPayBean?, aliPayBean: AliPayBean?) {
        // The dialog is dismissed on the calling thread before the work moves to a background
        // thread.
        loadingDialog?.dismiss()
        // Each bean is added only when it is non-null, while the course type is always added. The
        // broadcast is sent and mIsPaying is cleared from the background thread.
        ThreadUtils.runOnSubThread {
            val map = HashMap<String, Any>()
            if (payResult != null) {
                map["KEY_ALI_PAY_RESULT"] = payResult
            }
            if (aliPayBean != null) {
                map["KEY_ALI_PAY_NATIVE_RESULT"] = aliPayBean
            }
            map["KEY_COURSE_TYPE"] = mOfflineCourseType
            sendLocalBroadcast("INTENT_FILTER_ALIPAY_RESULT", map)
            mIsPaying = false
        }
    }


    /**
     * 获取微信支付信息成功
     */
    fun onGetWeChatPayOfflineCourseParamsSuccess(payResult: ThirdPartyPayBean?, weChatPayBean: WeChatPayBean?) {
        loadingDialog?.dismiss()
        // Mirrors the Alipay path, with WeChat-specific map keys and the WeChat broadcast filter.
        ThreadUtils.runOnSubThread {
            val map = HashMap<String, Any>()
            if (payResult != null) {
                map["KEY_WE_CHAT_PAY_RESULT"] = payResult
            }
            if (weChatPayBean != null) {
                map["KEY_WE_CHAT_PAY_NATIVE_RESULT"] = weChatPayBean
            }
            map["KEY_COURSE_TYPE"] = mOfflineCourseType
            sendLocalBroadcast("INTENT_FILTER_WE_CHAT_PAY_RESULT", map)
            mIsPaying = false
        }
    }

    /**
     * 获取支付信息失败
     */
    fun onGetPayOfflineCourseParamsFail(msg: String) {
        // Clearing mIsPaying here lets the user tap confirm again after a failure.
        loadingDialog?.dismiss()
        ToastUtils.showToast(msg)
        mIsPaying = false
    }

    /**
     * Order creation failure takes the same path: dismiss, toast, and clear the in-progress flag.
     */
    fun onCreateOfflineCourseOrderFail(msg: String) {
        loadingDialog?.dismiss()
        ToastUtils.showToast(msg)
        mIsPaying = false
    }

}
