/*
 * Runs the payment screen for one online course. It reads the course, price, balance, address,
 * coupon and class values from the arguments that newInstance stores, shows the prices, and lets
 * the user pick Alipay or WeChat. Confirming asks the presenter to create an order, and the
 * presenter's callbacks then chain through the steps. A created order goes to a balance check. If
 * the balance is short and the chosen app is installed, the third-party pay parameters are fetched
 * and sent out as a local broadcast. Each success path sends a pay-success broadcast, and every
 * failure path ends in a toast.
 */
package com.cylavia.course.ui.online_course_pay

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.coorchice.library.SuperTextView
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.cylavia.core.app.Core
import com.cylavia.core.delegate.SwipeBackMVPBaseDelegate
import com.cylavia.core.model.Model
import com.cylavia.core.model.PayCheckResultBean
import com.cylavia.core.ui.CustomPageTitleLayout
import com.cylavia.core.utils.common.CommonUtils
import com.cylavia.core.utils.number.NumberUtils
import com.cylavia.core.utils.storage.SpUtils
import com.cylavia.core.utils.thread.ThreadUtils
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.course.R
import com.cylavia.course.model.AliPayBean
import com.cylavia.course.model.OnlineCourseCreateOrderBean
import com.cylavia.course.model.ThirdPartyPayBean
import com.cylavia.course.model.WeChatPayBean

import java.util.HashMap

class OnlineCoursePayDelegate : SwipeBackMVPBaseDelegate<OnlineCoursePayPresenter>() {

    override fun setContentView(): Any {
        return R.layout.delegate_online_course_pay
    }

    private var mCourseId: Int = 0
    private var mCoursePrice: String = "0"
    /**
     * Holds "ALIPAY" or "WEIXIN", as set by the two pay rows. Any value other than "ALIPAY" takes
     * the WeChat branch after the balance check.
     */
    private var mPayType: String = "ALIPAY"
    private var mUserBalance: String = "0"
    private var mToPayPrice: String = "0"
    /**
     * Set to true whenever a pay-success broadcast is sent.
     */
    private var mPaySuccess: Boolean = false
    private var mAddressId: Int = -1
    private var mCouponId: String = ""
    private var mEduClassId: String = "0"

    override fun initView(view: View, savedInstanceState: Bundle?) {

        // If arguments is null, each field falls back to the value after the elvis. A missing Int
        // key also reads as 0 through getInt.
        mCourseId = arguments?.getInt(KEY_ONLINE_COURSE_ID) ?: 0
        mCoursePrice = arguments?.getString(KEY_COURSE_PRICE) ?: "0"
        mToPayPrice = arguments?.getString(KEY_TO_PAY_PRICE) ?: "0"
        mUserBalance = arguments?.getString(KEY_USER_BALANCE) ?: "0"
        mAddressId = arguments?.getInt(KEY_ADDRESS_ID) ?: 0
        mCouponId = arguments?.getString(KEY_COUPON_ID) ?: ""
        mEduClassId = arguments?.getString(KEY_EDU_ID) ?: ""

        view.findViewById<CustomPageTitleLayout>(R.id.tl_title)
                .setOnBackClickListener {
                    pop()
                }

        // The price strings go to NumberUtils as passed in, and each result is shown with a ¥
        // prefix.
        view.findViewById<TextView>(R.id.course_price)
                .text = "¥${NumberUtils.formatPrice(mCoursePrice)}"

        view.findViewById<TextView>(R.id.account_money)
                .text = "¥${NumberUtils.formatPrice(mUserBalance)}"

        view.findViewById<TextView>(R.id.need_pay)
                .text = "¥${NumberUtils.formatPrice(mToPayPrice)}"

        // Each pay row swaps the two check icons and records its type, so the icons and mPayType
        // stay in step.
        view.findViewById<LinearLayout>(R.id.ll_alipay)
                .setOnClickListener {
                    view.findViewById<ImageView>(R.id.iv_alipay_select)
                            .setImageResource(R.mipmap.checked_mark)
                    view.findViewById<ImageView>(R.id.iv_wechat_pay_select)
                            .setImageResource(R.drawable.unchecked_mark)
                    mPayType = "ALIPAY"
                }

        view.findViewById<LinearLayout>(R.id.ll_wechat_pay).setOnClickListener {
            view.findViewById<ImageView>(R.id.iv_alipay_select)
                    .setImageResource(R.drawable.unchecked_mark)
            view.findViewById<ImageView>(R.id.iv_wechat_pay_select)
                    .setImageResource(R.mipmap.checked_mark)
            mPayType = "WEIXIN"
        }

        view.findViewById<TextView>(R.id.tv_to_pay_price)
                .text = "¥${NumberUtils.formatPrice(mToPayPrice)}"

        // The user id and the selected pay type are read at click time, so the order uses whatever
        // row is selected when the user confirms.
        view.findViewById<SuperTextView>(R.id.tv_confirm_pay)
                .setOnClickListener {
                    presenter.createOnlineCourseOrder(
                            SpUtils.readUserId(),
                            mCourseId,
                            mPayType,
                            mAddressId,
                            mCouponId,
                            mEduClassId
                    )
                }
    }

    override fun setPresenter(): OnlineCoursePayPresenter {
        return OnlineCoursePayPresenter(this)
    }


    /**
     * An order counts as created only when success is set and entity is present. Its orderId then
     * goes to the balance check with the chosen pay type.
     */
    fun onOnlineCourseCreateOrderSuccess(payResult: Model<OnlineCourseCreateOrderBean>) {

        val entity = payResult.entity
        if (payResult.success && entity != null) {
            ToastUtils.showToast("订单创建成功")
            //对比余额
            presenter.beforePayBalanceCheck(
                    SpUtils.readUserId(),
                    entity.orderId,
                    mPayType
            )
            return
        }
        //特殊情况处理(订单已支付成功)
        if (payResult.message.contains("支付") && payResult.message.contains("成功")) {
            mPaySuccess = true
            sendPaySuccessBroadcast()
            return
        }

        ToastUtils.showToast(payResult.message)
    }


    private fun sendPaySuccessBroadcast() {
        val intent = Intent()
        // KEY_COURSE_TYPE 0 is the same tag that the Alipay and WeChat broadcasts carry.
        intent.action = "INTENT_FILTER_PAY_SUCCESS_JUMP_TO_ORDER"
        intent.putExtra("KEY_COURSE_TYPE", 0)
        intent.`package` = "com.cylavia.teacher"
        // When the delegate is detached, context is null and no broadcast is sent.
        context?.let {
            LocalBroadcastManager.getInstance(it).sendBroadcast(intent)
        }
    }

    /**
     * A successful check means the balance covered the order, so no third-party payment is
     * started.
     */
    fun onBeforePayBalanceCheckSuccess(orderId: Int, result: Model<PayCheckResultBean>) {
        if (result.success) {
            mPaySuccess = true
            sendPaySuccessBroadcast()
        } else {
            //余额不足
            if (result.message.contains("不足")) {
                if (mPayType == "ALIPAY") {
                    // The install check runs before any parameters are requested, so a missing app
                    // never reaches the presenter.
                    if (CommonUtils.checkAliPayInstalled(Core.getApplicationContext())) {
                        presenter.getAliPayParams(orderId)

                    } else {
                        ToastUtils.showToast("请先安装支付宝")
                    }
                } else {
                    val api = WXAPIFactory.createWXAPI(context, null)
                    if (api.isWXAppInstalled) {
                        presenter.getWeChatPayParams(orderId)
                    } else {
                        ToastUtils.showToast("请先安装微信")
                    }
                }
            } else {
                ToastUtils.showToast("网络错误")
            }
        }
    }

    fun onGetAliPayParamsSuccess(payResult: ThirdPartyPayBean?, aliPayBean: AliPayBean?) {
        // The payload is built on a background thread. A null argument just leaves its key out of
        // the map, but KEY_COURSE_TYPE is always added.
        ThreadUtils.runOnSubThread {
            val map = HashMap<String, Any>()
            payResult?.let {
                map.put("KEY_ALI_PAY_RESULT", it)
            }
            aliPayBean?.let {
                map.put("KEY_ALI_PAY_NATIVE_RESULT", it)
            }
            map.put("KEY_COURSE_TYPE", 0)
            sendLocalBroadcast("INTENT_FILTER_ALIPAY_RESULT", map)
        }
    }

    fun onGetWeChatPayParamsSuccess(payResult: ThirdPartyPayBean?, weChatPayBean: WeChatPayBean?) {
        // Mirrors onGetAliPayParamsSuccess, using the WeChat keys and action.
        ThreadUtils.runOnSubThread {
            val map = HashMap<String, Any>()
            payResult?.let {
                map.put("KEY_WE_CHAT_PAY_RESULT", it)
            }
            weChatPayBean?.let {
                map.put("KEY_WE_CHAT_PAY_NATIVE_RESULT", it)
            }
            map.put("KEY_COURSE_TYPE", 0)
            sendLocalBroadcast("INTENT_FILTER_WE_CHAT_PAY_RESULT", map)
        }
    }


    /**
     * Each failure callback shows the presenter's message as a toast and changes no state.
     */
    fun onOnlineCourseCreateOrderFail(msg: String) {
        ToastUtils.showToast(msg)
    }


    fun onBeforePayBalanceCheckFail(msg: String) {
        ToastUtils.showToast(msg)
    }


    fun onGetAliPayParamsFail(msg: String) {
        ToastUtils.showToast(msg)
    }


    fun onGetWeChatPayParamsFail(msg: String) {
        ToastUtils.showToast(msg)
    }

    companion object {

        const val KEY_ONLINE_COURSE_ID = "KEY_ONLINE_COURSE_ID"
        const val KEY_COURSE_PRICE = "KEY_COURSE_PRICE"
        /**
         * The stored key string is "KEY_PAY_PRICE", not the constant's name, so any code reading
         * the bundle by literal must use that string.
         */
        const val KEY_TO_PAY_PRICE = "KEY_PAY_PRICE"
        const val KEY_ADDRESS_ID = "KEY_ADDRESS_ID"
        const val KEY_USER_BALANCE = "KEY_USER_BALANCE"
        const val KEY_COUPON_ID = "KEY_COUPON_ID"
        const val KEY_EDU_ID = "KEY_EDU_ID"

        /**
         * This is the way to build the delegate so that initView finds all seven arguments under
         * the keys above.
         */
        fun newInstance(
                courseId: Int,
                coursePrice: String,
                toPayPrice: String,
                userBalance: String,
                addressId: Int,
                couponId: String,
                mEduClassId: String
        ): OnlineCoursePayDelegate {
            val delegate = OnlineCoursePayDelegate()
            val bundle = Bundle()
            bundle.putInt(KEY_ONLINE_COURSE_ID, courseId)
            bundle.putString(KEY_COURSE_PRICE, coursePrice)
            bundle.putString(KEY_TO_PAY_PRICE, toPayPrice)
            bundle.putString(KEY_USER_BALANCE, userBalance)
            bundle.putInt(KEY_ADDRESS_ID, addressId)
            bundle.putString(KEY_COUPON_ID, couponId)
            bundle.putString(KEY_EDU_ID, mEduClassId)
            delegate.arguments = bundle
            return delegate

        }

    }
}
