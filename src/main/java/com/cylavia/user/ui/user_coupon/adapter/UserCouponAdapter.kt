/*
 * Fills each coupon row for a list that supports load-more paging. It shows the amount and minimum
 * spend as whole numbers, a scope line picked by the range code, and a start-to-end date span. It
 * also shows or hides two extra sections by range code. The base adapter calls convert once per
 * bound row, and the row layout can be swapped through the constructor.
 */
package com.cylavia.user.ui.user_coupon.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cylavia.core.app.Core
import com.cylavia.user.R
import com.cylavia.user.model.UserCouponInfoBean
import java.math.BigDecimal

class UserCouponAdapter(private val mIsEnable: Boolean = true, layoutResId: Int = R.layout.item_user_coupon_enable) :BaseQuickAdapter<UserCouponInfoBean,BaseViewHolder>(layoutResId), LoadMoreModule {
    override fun convert(holder: BaseViewHolder, data: UserCouponInfoBean) {
        // The amount is rounded half up to zero decimals, so 12.5 shows as 13 and 12.4 as 12. The
        // minimum spend on the next line is rounded the same way.
        holder.itemView.findViewById<TextView>(R.id.tv_coupon_count).text = BigDecimal((data.amount)).setScale(0, BigDecimal.ROUND_HALF_UP).toString()
        holder.itemView.findViewById<TextView>(R.id.tv_coupon_use_count_limit).text= "满" + BigDecimal((data.limitAmount)).setScale(0, BigDecimal.ROUND_HALF_UP) + "元可用"
        // Only range codes 2, 3, 4, 9, 10, 11 and 12 set the scope text here. Codes 2 and 11
        // append a name taken from the subject and class-type objects.
        when(data.range){
            2->  holder.itemView.findViewById<TextView>(R.id.tv_coupon_use_range).text="适用于32学苑"+data.subject.subjectName+"专业下班级"
            3-> holder.itemView.findViewById<TextView>(R.id.tv_coupon_use_range).text="适用于32学苑指定课程"
            4->  holder.itemView.findViewById<TextView>(R.id.tv_coupon_use_range).text="适用于32学苑所有网课"
            9-> holder.itemView.findViewById<TextView>(R.id.tv_coupon_use_range).text="适用于32学苑所有班级"
            10->  holder.itemView.findViewById<TextView>(R.id.tv_coupon_use_range).text="适用于32学苑指定班级"
            11->  holder.itemView.findViewById<TextView>(R.id.tv_coupon_use_range).text="适用于32学苑"+data.classTypeObj.typeName+"专业下班级"
            12->{
                // For range 12, type 1 selects the written-test class wording, and any other type
                // selects the interview class wording.
                if (data.type==1)
                    holder.itemView.findViewById<TextView>(R.id.tv_coupon_use_range).text="适用于32学苑笔试班级"
                else
                    holder.itemView.findViewById<TextView>(R.id.tv_coupon_use_range).text="适用于32学苑面试班级"

            }

        }
        // Each time string is split on spaces. A value shaped like "Y-M-D h:m:s" yields two parts,
        // and only the date part is kept, with its dashes turned into slashes, giving "Y/M/D".
        val startTime = data.startTime.split(" ").toMutableList()
        var endTime = data.endTime.split(" ").toMutableList()
        val useTime = StringBuilder()
        // If either time does not split into exactly two parts, useTime stays empty and the date
        // view shows blank text.
        if (startTime.size == 2 && endTime.size == 2) {
            startTime[0] = startTime[0].replace("-", "/")
            endTime[0] = endTime[0].replace("-", "/")
            useTime
                .append(startTime[0]).append(" - ")
                .append(endTime[0])
        }
        holder.itemView.findViewById<TextView>(R.id.tv_coupon_use_date).text=useTime
        val lp = holder.itemView.layoutParams as ViewGroup.MarginLayoutParams
        // Only the first row gets the x12 top margin. Every other row is reset to 0, because a
        // recycled view may still carry the margin from an earlier first row.
        if (holder.adapterPosition == 0) {
            lp.topMargin = Core.getDimen(R.dimen.x12).toInt()
        } else {
            lp.topMargin = 0
        }
        // The course section appears only for range 3 (specified courses) when a course list is
        // present.
        if(data.range==3&&data.courseList!=null)
            holder.itemView.findViewById<LinearLayout>(R.id.lin_wk).visibility=View.VISIBLE
        else
            holder.itemView.findViewById<LinearLayout>(R.id.lin_wk).visibility=View .GONE

        // The class section appears only for range 10 (specified classes).
        if(data.range==10)
            holder.itemView.findViewById<LinearLayout>(R.id.lin_class).visibility=View.VISIBLE
        else
            holder.itemView.findViewById<LinearLayout>(R.id.lin_class).visibility=View .GONE

    }

}
