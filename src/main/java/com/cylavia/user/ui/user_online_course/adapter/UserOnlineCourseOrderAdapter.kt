/*
 * Binds order rows in a paginated list and forwards their button clicks to an OnPayClickListener.
 * convert shows the order number and then, only when orderDetailsList has at least one entry,
 * fills several parts of the row. The status label, its colour and the action button come from
 * orderState; the prices, the first detail's shop name, the shipping block and the pay time
 * follow. Afterwards it sets up the agreement button and the row's top margin. The single
 * tv_order_pay button acts as either the logistics button or the pay button depending on the
 * state, and clicks are dropped while no listener has been set through setOnPayClickListener.
 */
package com.cylavia.user.ui.user_online_course.adapter

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.coorchice.library.SuperTextView
import com.cylavia.core.constant.ConstValue
import com.cylavia.core.utils.number.NumberUtils
import com.cylavia.user.R
import com.cylavia.user.model.UserOnlineCourseOrderBean

class UserOnlineCourseOrderAdapter() : BaseQuickAdapter<UserOnlineCourseOrderBean.OrderListBean, BaseViewHolder>(R.layout.item_user_online_course_order),
    LoadMoreModule {

    /**
     * 订单支付点击监听
     */
    interface OnPayClickListener {
        /**
         * 去支付点击
         */
        fun onToPayClick(position: Int)

        /**
         * 去物流
         */
        fun onLogisticsClick(position: Int)

        /**
         * 协议点击
         */
        fun onAgreementClick(position: Int)
    }

    /**
     * Read when a click happens rather than when the row is bound, so rows bound before the
     * listener is set still reach it.
     */
    private var mOnPayClickListener: OnPayClickListener? = null

    override fun convert(holder: BaseViewHolder, data: UserOnlineCourseOrderBean.OrderListBean) {
        //订单编号
        holder.itemView.findViewById<TextView>(R.id.tv_order_no).text = data.orderNo

        // When the detail list is null or empty, this call does not write the status, price,
        // address or time views.
        data.orderDetailsList?.run {
            if (isNotEmpty()) {
                // Only the first detail is used, and only for its shop name.
                val orderDetailsListBean = this[0]
                val userAddress = data.userAddress

                // Any orderState other than the three strings matched below is shown as cancelled.
                with(data.orderState) {
                    when (this) {
                        "SUCCESS" -> {
                            holder.itemView.findViewById<SuperTextView>(R.id.tv_order_pay).visibility = View.VISIBLE
                            //订单状态 已完成
                            holder.itemView.findViewById<TextView>(R.id.tv_order_status).text = "已完成"
                            holder.itemView.findViewById<TextView>(R.id.tv_order_status)
                                .setTextColor(context.resources.getColor(R.color.ColorMain))

                            // When courseBillCode is "0", the label depends on the address: with
                            // no address (null or id 0) the button is hidden, otherwise it shows
                            // the no-logistics text. Any other code shows the view-logistics text.
                            if (TextUtils.equals("0", data.courseBillCode)) {
                                //物流查询 判断是否有地址
                                if (userAddress == null || userAddress.id == 0) {
                                    //无物流
                                    holder.itemView.findViewById<SuperTextView>(R.id.tv_order_pay).visibility = View.GONE
                                } else {
                                    //无物流
                                    holder.itemView.findViewById<SuperTextView>(R.id.tv_order_pay).visibility = View.VISIBLE
                                    holder.itemView.findViewById<SuperTextView>(R.id.tv_order_pay).text = "暂无物流"
                                }
                            } else {
                                holder.itemView.findViewById<SuperTextView>(R.id.tv_order_pay).text = "查看物流"
                            }

                            //物流
                            holder.itemView.findViewById<SuperTextView>(R.id.tv_order_pay).run {
                                setOnClickListener {
                                    // The click goes to onLogisticsClick whatever label is shown.
                                    // adapterPosition is read at click time, so it follows moves
                                    // since binding and may be RecyclerView.NO_POSITION (-1) if
                                    // the row has left the adapter.
                                    mOnPayClickListener?.onLogisticsClick(holder.adapterPosition)
                                }
                            }
                        }
                        "INIT" -> {
                            //去支付
                            holder.itemView.findViewById<SuperTextView>(R.id.tv_order_pay).visibility = View.VISIBLE
                            //支付状态
                            holder.itemView.findViewById<TextView>(R.id.tv_order_status).text = "待支付"
                            holder.itemView.findViewById<TextView>(R.id.tv_order_status)
                                .setTextColor(context.resources.getColor(R.color.Red))
                            holder.itemView.findViewById<SuperTextView>(R.id.tv_order_pay).text = "去付款"
                            holder.itemView.findViewById<SuperTextView>(R.id.tv_order_pay).run {
                                setOnClickListener {
                                    // Passes the position with the same click-time rule as the
                                    // logistics click.
                                    mOnPayClickListener?.onToPayClick(holder.adapterPosition)
                                }
                            }
                        }
                        //已退款
                        "REBATES" -> {
                            holder.itemView.findViewById<SuperTextView>(R.id.tv_order_pay).visibility = View.VISIBLE
                            //支付状态
                            holder.itemView.findViewById<TextView>(R.id.tv_order_status).text = "已退款"
                            holder.itemView.findViewById<TextView>(R.id.tv_order_status)
                                .setTextColor(context.resources.getColor(R.color.Red))
                            // Refunded orders end with the action button hidden, overriding the
                            // VISIBLE set at the start of this branch.
                            holder.itemView.findViewById<SuperTextView>(R.id.tv_order_pay).visibility = View.GONE
                        }
                        //已取消
                        else -> {
                            holder.itemView.findViewById<TextView>(R.id.tv_order_status).text = "已取消"
                            holder.itemView.findViewById<TextView>(R.id.tv_order_status)
                                .setTextColor(context.resources.getColor(R.color.Red))
                            // The action button is hidden for every state that falls through to
                            // this branch.
                            holder.itemView.findViewById<SuperTextView>(R.id.tv_order_pay).visibility = View.GONE
                        }
                    }
                }

                //总价
                holder.itemView.findViewById<TextView>(R.id.tv_total_fee).text = "¥${NumberUtils.formatPrice(data.sumPrice)}"
                //优惠价格
                holder.itemView.findViewById<TextView>(R.id.tv_free_fee).text = "¥${NumberUtils.formatPrice(data.yhPrice)}"
                //实付金额
                holder.itemView.findViewById<TextView>(R.id.tv_real_fee).text = "¥${NumberUtils.formatPrice(data.realPrice)}"
                //商品名称
                holder.itemView.findViewById<TextView>(R.id.tv_order_name).text = orderDetailsListBean.shopName

                //物流信息
                if (userAddress == null || userAddress.id == 0) {
                    //无物流
                    holder.itemView.findViewById<LinearLayout>(R.id.ll_location_container).visibility = View.GONE
                } else {
                    // Uses the same address rule as the logistics button: a null address or an id
                    // of 0 hides the whole block.
                    holder.itemView.findViewById<LinearLayout>(R.id.ll_location_container).visibility = View.VISIBLE
                    //收货人
                    holder.itemView.findViewById<TextView>(R.id.tv_location_user_name).text = userAddress.receiver

                    //联系电话
                    holder.itemView.findViewById<TextView>(R.id.tv_location_user_phone).text = userAddress.mobile

                    //收货地址
                    val province = userAddress.provinceStr ?: ""
                    val city = userAddress.cityStr ?: ""
                    val area = userAddress.townStr ?: ""
                    val address = userAddress.address ?: ""
                    // Null parts become empty strings, but their separating spaces remain; a null
                    // province with city A, town B and address C gives " A B C".
                    holder.itemView.findViewById<TextView>(R.id.tv_location_user_address).text = "$province $city $area $address"
                }

                //支付时间
                holder.itemView.findViewById<TextView>(R.id.tv_order_time).text = data.payTime
            }
        }
        //协议
        if (data.isAgr == 1) {
            //有协议
            holder.itemView.findViewById<SuperTextView>(R.id.tv_order_agreement).visibility = View.VISIBLE
            // The agreement button is shown only when isAgr is exactly 1, and any other value
            // hides it.
            holder.itemView.findViewById<SuperTextView>(R.id.tv_order_agreement).setOnClickListener {
                mOnPayClickListener?.onAgreementClick(holder.adapterPosition)
            }
        } else {
            //无协议
            holder.itemView.findViewById<SuperTextView>(R.id.tv_order_agreement).visibility = View.GONE
        }

        val indexLayoutParams = holder.itemView.layoutParams as ViewGroup.MarginLayoutParams
        // Position 0 gets the divider margin; other positions are reset to 0 because views are
        // recycled across positions.
        if (holder.adapterPosition == 0) {
            //设置分割线
            indexLayoutParams.topMargin = ConstValue.COMMON_ITEM_DIVIDER
        } else {
            indexLayoutParams.topMargin = 0
        }
    }

    /**
     * Replaces any earlier listener; the parameter is non-null, so this cannot clear the listener
     * back to null.
     */
    fun setOnPayClickListener(listener: OnPayClickListener) {
        mOnPayClickListener = listener
    }

}
