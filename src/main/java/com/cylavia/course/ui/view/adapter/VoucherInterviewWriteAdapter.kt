/*
 * Binds coupon rows in a list that supports load-more paging, showing the amount, a minimum-spend
 * line, a title, a validity range and an optional selection mark. The isEnable flag picks where
 * the title comes from, and showChoose decides whether the mark appears. A row counts as selected
 * when its couponCode matches SpUtils.getCurrentVoucherCode() at bind time.
 */
package com.cylavia.course.ui.view.adapter

import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cylavia.core.utils.storage.SpUtils
import com.cylavia.course.R
import com.cylavia.course.model.OnlineCourseCouponInfoBean
import java.math.BigDecimal

/**
 * @Description: 代金券（面授方案填写页面）
 */
class VoucherInterviewWriteAdapter(
    private val isEnable: Boolean,
    private val showChoose: Boolean,
    private val mType: Int = -1
) : BaseQuickAdapter<OnlineCourseCouponInfoBean, BaseViewHolder>(R.layout.item_voucher), LoadMoreModule {


    override fun convert(holder: BaseViewHolder, data: OnlineCourseCouponInfoBean) {
        val mDenomination = data.amount
        val mTitle = data.title
        val mUseMoney = data.limitAmount
        val mUserStartData = data.startTime
        val mUserEndData = data.endTime
        holder.itemView.findViewById<TextView>(R.id.tv_price).text = mDenomination
        // limitAmount is rounded to a whole number, so "99.50" shows as 满100元可用.
        holder.itemView.findViewById<TextView>(R.id.tv_subtitle).text = "满" + BigDecimal(mUseMoney).setScale(0, BigDecimal.ROUND_HALF_UP) + "元可用"
        if (isEnable) {
            holder.itemView.findViewById<TextView>(R.id.tv_title).text = mTitle
        } else {
            val remarks = data.remarks
            holder.itemView.findViewById<TextView>(R.id.tv_title).text = ""
            if (!TextUtils.isEmpty(remarks)) {
                // Drops the first character and keeps the text up to the next '#', so "#Expired#x"
                // shows "Expired".
                val substring = remarks.substring(1, remarks.length)
                val split = substring.split("#")
                if (split.isNotEmpty())
                    holder.itemView.findViewById<TextView>(R.id.tv_title).text = split[0]
            }

        }

        val builder = StringBuilder()
        val timesStart = mUserStartData.split(" ")
        val timesEnd = mUserEndData.split(" ")
        // Only start and end times with one space between the date and the clock part are shown. A
        // value like yyyy-MM-dd HH:mm:ss becomes yyyy/MM/dd. Any other shape leaves tv_data empty.
        if (timesStart.size == 2 && timesEnd.size == 2) {
            val dataStart = timesStart[0].replace("-", "/")
            val dataEnd = timesEnd[0].replace("-", "/")
            builder.append(dataStart)
            builder.append(" - ")
            builder.append(dataEnd)
        }
        holder.itemView.findViewById<TextView>(R.id.tv_data).text = builder

        if (showChoose) {
            holder.itemView.findViewById<ImageView>(R.id.iv_choose).visibility = View.VISIBLE
            // A row shows the checked mark only when its couponCode equals the stored current
            // voucher code.
            if (TextUtils.equals(data.couponCode, SpUtils.getCurrentVoucherCode())) {
                holder.itemView.findViewById<ImageView>(R.id.iv_choose).setImageResource(R.mipmap.checked_mark)
            } else {
                holder.itemView.findViewById<ImageView>(R.id.iv_choose).setImageResource(R.drawable.unchecked_mark)
            }
        } else {
            // INVISIBLE rather than GONE keeps the mark's space, so the row layout stays the same.
            holder.itemView.findViewById<ImageView>(R.id.iv_choose).visibility = View.INVISIBLE
        }

        // This styling is set on every bind whatever isEnable or showChoose are, so a recycled row
        // always ends up with it.
        holder.itemView.findViewById<LinearLayout>(R.id.lin_left).setBackgroundResource(R.mipmap.bg_voucher_item_blue_left)
        holder.itemView.findViewById<FrameLayout>(R.id.fra_right).setBackgroundResource(R.mipmap.bg_voucher_item_blue_right)
        holder.itemView.findViewById<TextView>(R.id.tv_price)
            .setTextColor(context.resources.getColor(R.color.ColorMainTap))
        holder.itemView.findViewById<TextView>(R.id.tv_price_dw)
            .setTextColor(context.resources.getColor(R.color.ColorMainTap))
        holder.itemView.findViewById<TextView>(R.id.tv_subtitle)
            .setTextColor(context.resources.getColor(R.color.ColorMainTap))
        holder.itemView.findViewById<LinearLayout>(R.id.lin_wk).visibility = View.GONE
    }

}
