/*
 * Binds one trade record per row of an order's payment list: record number, time, amount, status
 * and payment channel. Amount and status are first reset to "-" and then overwritten by the branch
 * chosen from tradeType and tradeStatus. The payment channel is mapped on its own from payType,
 * with no link to the trade type. The pay time falls back to createTime when payTime is null or
 * blank.
 */
package com.cylavia.course.ui.offline_course_order_detail.adapter

import android.text.TextUtils
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cylavia.core.utils.number.NumberUtils
import com.cylavia.course.R
import com.cylavia.course.model.OfflineCourseOrderDetailBean

/**
 * 所支付列表Adapter
 */
class OfflineCoursePayRecordAdapter :
        BaseQuickAdapter<OfflineCourseOrderDetailBean.TradeRecordListBean, BaseViewHolder>(
                R.layout.item_offline_course_pay_record) {
    /**
     * Amount and status are written only for the trade types listed below and, except for CHANGE,
     * only for the INIT or SUCCESS status. Any other value shows "-" in these views.
     */
    override fun convert(holder: BaseViewHolder, data: OfflineCourseOrderDetailBean.TradeRecordListBean) {
        with(holder) {
            //流水号
            itemView.findViewById<TextView>(R.id.tv_trade_no).text = data.recordNo
            //付款时间
            itemView.findViewById<TextView>(R.id.tv_pay_time).text =
                    if (data.payTime.isNullOrBlank()) data.createTime else data.payTime
            // Rows are recycled, so both views are reset before the branches run. Without this, a
            // row for an unknown type, or for a status other than INIT or SUCCESS, would keep the
            // previous record's text.
            itemView.findViewById<TextView>(R.id.tv_pay_amount).text = "-"
            itemView.findViewById<TextView>(R.id.tv_pay_status).text = "-"
            if (null != data.tradeType) {
                when (data.tradeType) {
                //收款(支付)
                "PAY", "DEPOSIT", "ALL", "REST", "BUKUAN" -> {
                    val tradeAmount = "¥" + NumberUtils.formatPrice(data.payAmount)
                    // Only DEPOSIT gets the 定金 suffix, giving "¥" + formatted payAmount + "（定金）".
                    // The other collection types show the plain price.
                    itemView.findViewById<TextView>(R.id.tv_pay_amount).text = if (data.tradeType == "DEPOSIT") {
                        "$tradeAmount（定金）"
                    } else {
                        tradeAmount
                    }
                    when {
                        // INIT is shown as a failure, not as pending. Any other status leaves the
                        // "-" set above, while the amount is still written.
                        TextUtils.equals("INIT", data.tradeStatus) ->
                            itemView.findViewById<TextView>(R.id.tv_pay_status).text = "支付失败"
                        TextUtils.equals("SUCCESS", data.tradeStatus) ->
                            itemView.findViewById<TextView>(R.id.tv_pay_status).text = "支付成功"
                    }
                }
                //退款
                "REFUND" -> {
                    // Refund rows show refundAmount instead of payAmount.
                    itemView.findViewById<TextView>(R.id.tv_pay_amount).text = "¥" + NumberUtils.formatPrice(data.refundAmount)
                    when {
                        TextUtils.equals("INIT", data.tradeStatus) ->
                            itemView.findViewById<TextView>(R.id.tv_pay_status).text = "退款失败"
                        TextUtils.equals("SUCCESS", data.tradeStatus) ->
                            itemView.findViewById<TextView>(R.id.tv_pay_status).text = "退款成功"
                    }
                }
                "CUSTOM" -> {
                    itemView.findViewById<TextView>(R.id.tv_pay_amount).text = "¥" + NumberUtils.formatPrice(data.payAmount)
                    when {
                        TextUtils.equals("INIT", data.tradeStatus) ->
                            itemView.findViewById<TextView>(R.id.tv_pay_status).text = "支付失败（自定义支付）"
                        TextUtils.equals("SUCCESS", data.tradeStatus) ->
                            itemView.findViewById<TextView>(R.id.tv_pay_status).text = "支付成功（自定义支付）"
                    }
                }
                "CHANGE" -> {
                    // CHANGE ignores tradeStatus and the amounts: the amount always reads "-" and
                    // the status always reads 已经转班.
                    itemView.findViewById<TextView>(R.id.tv_pay_amount).text = "-"
                    itemView.findViewById<TextView>(R.id.tv_pay_status).text = "已经转班"
                }
            }
            }
            //支付类型
            when {
                // TextUtils.equals returns false for a null payType, so null and unknown channels
                // fall to the else branch. For example, tradeType BUKUAN with payType BUKUAN shows
                // the amount and 线下补款.
                TextUtils.equals("ALIPAY", data.payType) -> itemView.findViewById<TextView>(R.id.tv_pay_type).text = "支付宝"
                TextUtils.equals("WEIXIN", data.payType) -> itemView.findViewById<TextView>(R.id.tv_pay_type).text = "微信"
                TextUtils.equals("NOTPAY", data.payType) -> itemView.findViewById<TextView>(R.id.tv_pay_type).text = "线下支付"
                TextUtils.equals("BUKUAN", data.payType) -> itemView.findViewById<TextView>(R.id.tv_pay_type).text = "线下补款"
                TextUtils.equals("JOINPAY", data.payType) -> itemView.findViewById<TextView>(R.id.tv_pay_type).text = "小程序/网页支付"
                else -> itemView.findViewById<TextView>(R.id.tv_pay_type).text = "-"
            }
        }
    }
}
