/*
 * Binds coupon records to the rows of a coupon-picking list, with paging support from
 * LoadMoreModule. The constructor sets one of two modes. When enabled, each row shows the coupon
 * title and a check mark that is ticked only for the coupon whose code equals the preselected
 * code. When disabled, the mark is hidden and the row shows text taken from the coupon's remarks.
 * Every row also gets a rounded amount, a spending threshold, a validity date range and a top
 * margin that depends on its position.
 */
package com.cylavia.course.ui.online_course_choose_coupon.adapter

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cylavia.core.app.Core
import com.cylavia.course.R
import com.cylavia.course.model.OnlineCourseCouponInfoBean
import java.math.BigDecimal

class OnlineCourseChooseCouponAdapter(
    private val mIsEnable: Boolean = true,
    private val mPreChooseCouponCode: String = ""
) : BaseQuickAdapter<OnlineCourseCouponInfoBean, BaseViewHolder>(
    R.layout.item_online_course_choose_coupon
), LoadMoreModule {

    override fun convert(holder: BaseViewHolder, data: OnlineCourseCouponInfoBean) {
        // Amounts are rounded half-up to whole numbers, so 12.5 shows as 13 and 12.4 as 12.
        holder.itemView.findViewById<TextView>(R.id.tv_coupon_count).text =
            BigDecimal(data.amount)
                .setScale(0, BigDecimal.ROUND_HALF_UP).toString()
        holder.itemView.findViewById<TextView>(R.id.tv_coupon_use_count_limit).text =
            "满" + BigDecimal(data.limitAmount)
                .setScale(0, BigDecimal.ROUND_HALF_UP) + "元可用"
        if (mIsEnable) {
            holder.itemView.findViewById<TextView>(R.id.tv_coupon_use_range).text = data.title
            holder.itemView.findViewById<ImageView>(R.id.iv_coupon_choose_mark).visibility =
                View.VISIBLE
            // Both branches set the image because rows are recycled; without the else branch a
            // reused view would keep a stale tick.
            if (TextUtils.equals(data.couponCode, mPreChooseCouponCode)) {
                holder.itemView.findViewById<ImageView>(R.id.iv_coupon_choose_mark)
                    .setImageResource(R.mipmap.checked_mark)
            } else {
                holder.itemView.findViewById<ImageView>(R.id.iv_coupon_choose_mark)
                    .setImageResource(R.drawable.unchecked_mark)
            }
        } else {
            // INVISIBLE rather than GONE keeps the mark's space, so disabled rows keep the same
            // layout.
            holder.itemView.findViewById<ImageView>(R.id.iv_coupon_choose_mark).visibility =
                View.INVISIBLE
            val remarks = data.remarks
            // The text is cleared first so that a recycled row never keeps an earlier coupon's
            // text when the remarks are empty.
            holder.itemView.findViewById<TextView>(R.id.tv_coupon_use_range).text = ""
            if (!TextUtils.isEmpty(remarks)) {
                // Remarks start with a leading marker char, followed by "#"-separated parts
                val subRemarks = remarks.substring(1, remarks.length)
                val arrays = subRemarks.split("#").toTypedArray()
                if (arrays.isNotEmpty()) {
                    holder.itemView.findViewById<TextView>(R.id.tv_coupon_use_range).text =
                        arrays[0]
                }
            }
        }

        val sb = StringBuilder()
        val startTime: Array<String?> = data.startTime.split(" ").toTypedArray()
        val endTime: Array<String?> = data.endTime.split(" ").toTypedArray()
        // Each time is expected as "date time". Only the date part is kept and its dashes become
        // slashes, giving "yyyy/MM/dd - yyyy/MM/dd". Any other shape leaves the date text empty.
        if (startTime.size == 2 && endTime.size == 2) {
            val start: String = startTime[0]!!.replace("-", "/")
            val end: String = endTime[0]!!.replace("-", "/")
            sb.append(start).append(" - ").append(end)
        }
        holder.itemView.findViewById<TextView>(R.id.tv_coupon_use_date).text = sb

        val layoutParams = holder.itemView.layoutParams as ViewGroup.MarginLayoutParams
        // Only the first row gets the extra top spacing. The explicit zero is needed because
        // recycled views keep their old margin.
        if (holder.adapterPosition == 0) {
            layoutParams.topMargin = Core.getDimen(R.dimen.x12).toInt()
        } else {
            layoutParams.topMargin = 0
        }
    }
}
