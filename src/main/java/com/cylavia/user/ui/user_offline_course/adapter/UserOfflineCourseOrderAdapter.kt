/*
 * Binds one offline-course order to a row and passes taps on the row and its buttons to a single
 * listener. `convert` sets the order time and number and a type icon. From `status` it picks a
 * state icon and which of the edit and pay buttons show. It then sets the title and subtitle, the
 * review label and the pay-button styling, and the total, paid and remaining fees. It also decides
 * whether the query, logistics and agreement controls show. Rows are reused, so each visibility is
 * set on every path, and click handlers read the holder's position when tapped, not when bound.
 */
package com.cylavia.user.ui.user_offline_course.adapter

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.coorchice.library.SuperTextView
import com.cylavia.core.constant.ConstValue
import com.cylavia.core.utils.number.NumberUtils
import com.cylavia.user.R
import com.cylavia.user.model.UserOfflineCourseOrderBean
import java.math.BigDecimal

/**
 * Items are whole `UserOfflineCourseOrderBean` objects. `LoadMoreModule` enables the base
 * adapter's paging support.
 */
class UserOfflineCourseOrderAdapter() : BaseQuickAdapter<UserOfflineCourseOrderBean, BaseViewHolder>(R.layout.item_user_offline_course_order), LoadMoreModule {

    /**
     * Stays null until `setOnOrderItemClickListener` is called. Until then, every click handler
     * bound below does nothing because of the safe calls.
     */
    private var mOnOrderItemClickListener: OnOrderItemClickListener? = null

    override fun convert(holder: BaseViewHolder, data: UserOfflineCourseOrderBean) {
        // The pay time is preferred. A null or blank `payTime` falls back to `createTime`, and a
        // missing order shows a fixed placeholder.
        if (data.order != null) {
            holder.getView<TextView>(R.id.tv_class_time).text =
                if (data.order.payTime.isNullOrBlank()) data.order.createTime else data.order.payTime
        } else {
            holder.getView<TextView>(R.id.tv_class_time).text = "未知"
        }
        // A missing order or order number leaves the prefix followed by an empty string.
        holder.getView<TextView>(R.id.tv_class_sub_time).text = "订单编号：${data.order?.orderNo ?: ""}"
        if (data.type == 1) {
            holder.getView<ImageView>(R.id.img_type).setImageResource(R.mipmap.kkb)
        } else if (data.type == 2) {
            holder.getView<ImageView>(R.id.img_type).setImageResource(R.mipmap.kkm)
        }

        // The state icon is made visible again on every bind because the `else` branch below hides
        // it, and a reused row would otherwise stay hidden.
        holder.getView<ImageView>(R.id.img_state).visibility = View.VISIBLE
        // The edit button shows only for status 0. The pay button shows for 0, 1, 7 and 11, and
        // neither shows for 2, 3, 4 and 6. Any other value, for example 5, also hides the state
        // icon.
        when (data.status) {
            0 -> {
                holder.getView<ImageView>(R.id.img_state).setImageResource(R.mipmap.swzf)
                holder.getView<SuperTextView>(R.id.tv_edit_student_info).visibility = View.VISIBLE
                holder.getView<SuperTextView>(R.id.tv_pay).visibility = View.VISIBLE
            }
            1 -> {
                holder.getView<ImageView>(R.id.img_state).setImageResource(R.mipmap.bfzf)
                holder.getView<SuperTextView>(R.id.tv_edit_student_info).visibility = View.GONE
                holder.getView<SuperTextView>(R.id.tv_pay).visibility = View.VISIBLE
            }
            2 -> {
                holder.getView<ImageView>(R.id.img_state).setImageResource(R.mipmap.wqzf)
                holder.getView<SuperTextView>(R.id.tv_edit_student_info).visibility = View.GONE
                holder.getView<SuperTextView>(R.id.tv_pay).visibility = View.GONE
            }
            3 -> {
                holder.getView<ImageView>(R.id.img_state).setImageResource(R.mipmap.yjzb)
                holder.getView<SuperTextView>(R.id.tv_edit_student_info).visibility = View.GONE
                holder.getView<SuperTextView>(R.id.tv_pay).visibility = View.GONE
            }
            4 -> {
                holder.getView<ImageView>(R.id.img_state).setImageResource(R.mipmap.ddtk)
                holder.getView<SuperTextView>(R.id.tv_edit_student_info).visibility = View.GONE
                holder.getView<SuperTextView>(R.id.tv_pay).visibility = View.GONE
            }
            6 -> {
                holder.getView<ImageView>(R.id.img_state).setImageResource(R.mipmap.ddzf)
                holder.getView<SuperTextView>(R.id.tv_edit_student_info).visibility = View.GONE
                holder.getView<SuperTextView>(R.id.tv_pay).visibility = View.GONE
            }
            7, 11 -> {
                holder.getView<ImageView>(R.id.img_state).setImageResource(R.mipmap.bfdj)
                holder.getView<SuperTextView>(R.id.tv_edit_student_info).visibility = View.GONE
                holder.getView<SuperTextView>(R.id.tv_pay).visibility = View.VISIBLE
            }
            else -> {
                holder.getView<ImageView>(R.id.img_state).visibility = View.GONE
                holder.getView<SuperTextView>(R.id.tv_edit_student_info).visibility = View.GONE
                holder.getView<SuperTextView>(R.id.tv_pay).visibility = View.GONE
            }
        }

        // An empty `packageName` uses the class name as the title and hides the subtitle.
        // Otherwise the package is the title and the class name is the subtitle. The subtitle text
        // is set either way on the next step.
        if (TextUtils.isEmpty(data.packageName)) {
            holder.getView<TextView>(R.id.tv_class_name).text = data.className
            holder.getView<TextView>(R.id.tv_class_sub_name).visibility = View.GONE
        } else {
            holder.getView<TextView>(R.id.tv_class_name).text = data.packageName
            holder.getView<TextView>(R.id.tv_class_sub_name).visibility = View.VISIBLE
        }
        holder.getView<TextView>(R.id.tv_class_sub_name).text = data.className

        // `types == 1` makes `lin_check` INVISIBLE, not GONE, so it keeps its space in the layout.
        // It still sets the status text to approved and the pay button to the `empty1` background.
        if (data.types == 1) {
            holder.getView<LinearLayout>(R.id.lin_check).visibility = View.INVISIBLE
            holder.getView<TextView>(R.id.tv_check_status).text = "审核通过"
            holder.getView<TextView>(R.id.tv_check_status).setTextColor(context.resources.getColor(R.color.colorGr))
            holder.getView<SuperTextView>(R.id.tv_pay).setBackgroundResource(R.drawable.common_btn_bg_empty1)
            holder.getView<SuperTextView>(R.id.tv_pay).setTextColor(context.resources.getColor(R.color.White))
        } else {
            holder.getView<LinearLayout>(R.id.lin_check).visibility = View.VISIBLE
            // `verification` 0 gives an orange pending label and the `empty2` pay background. A
            // value of 1 gives approved, and any other value gives a red rejected label, both with
            // `empty1`. Pay text is white in all cases.
            when (data.verification) {
                0 -> {
                    holder.getView<TextView>(R.id.tv_check_status).text = "等待审核"
                    holder.getView<TextView>(R.id.tv_check_status).setTextColor(context.resources.getColor(R.color.colorOr))
                    holder.getView<SuperTextView>(R.id.tv_pay).setBackgroundResource(R.drawable.common_btn_bg_empty2)
                    holder.getView<SuperTextView>(R.id.tv_pay).setTextColor(context.resources.getColor(R.color.White))
                }
                1 -> {
                    holder.getView<TextView>(R.id.tv_check_status).text = "审核通过"
                    holder.getView<TextView>(R.id.tv_check_status).setTextColor(context.resources.getColor(R.color.colorGr))
                    holder.getView<SuperTextView>(R.id.tv_pay).setBackgroundResource(R.drawable.common_btn_bg_empty1)
                    holder.getView<SuperTextView>(R.id.tv_pay).setTextColor(context.resources.getColor(R.color.White))
                }
                else -> {
                    holder.getView<TextView>(R.id.tv_check_status).text = "审核被拒"
                    holder.getView<TextView>(R.id.tv_check_status).setTextColor(context.resources.getColor(R.color.Red))
                    holder.getView<SuperTextView>(R.id.tv_pay).setBackgroundResource(R.drawable.common_btn_bg_empty1)
                    holder.getView<SuperTextView>(R.id.tv_pay).setTextColor(context.resources.getColor(R.color.White))
                }
            }
        }


        // The query button needs both the manager name and the mobile to be non-blank. If either
        // is null or blank, it is hidden.
        if (data.classManageName.isNullOrBlank().not() && data.classManagerMobile.isNullOrBlank().not()) {
            holder.getView<SuperTextView>(R.id.tv_query).visibility = View.VISIBLE
        } else {
            holder.getView<SuperTextView>(R.id.tv_query).visibility = View.GONE
        }

        holder.getView<TextView>(R.id.tv_total_fee).text = "¥${NumberUtils.formatPrice(data.payable)}"
        holder.getView<TextView>(R.id.tv_paid_fee).text = "¥${NumberUtils.formatPrice(data.paidIn)}"
        // The remaining-fee row is shown only for status 0 or 1, and the remaining fee is
        // `payable` minus `paidIn` computed as `BigDecimal`. For example, "100.00" and "30.00"
        // give 70.00 before formatting. If building either `BigDecimal` or formatting throws, the
        // catch hides the row, even for status 0 or 1.
        try {
            when (data.status) {
                0, 1 -> holder.getView<LinearLayout>(R.id.ll_remain_fee_container).visibility = View.VISIBLE
                else -> holder.getView<LinearLayout>(R.id.ll_remain_fee_container).visibility = View.GONE
            }
            holder.getView<TextView>(R.id.tv_remain_fee).text = "¥${NumberUtils.formatPrice(BigDecimal(data.payable).subtract(BigDecimal(data.paidIn)))}"
        } catch (e: Exception) {
            holder.getView<LinearLayout>(R.id.ll_remain_fee_container).visibility = View.GONE
        }
        // The logistics button shows whenever a `classExpress` object is present, whatever its
        // contents.
        if (data.classExpress == null) {
            holder.getView<SuperTextView>(R.id.tv_view_logistics).visibility = View.GONE
        } else {
            holder.getView<SuperTextView>(R.id.tv_view_logistics).visibility = View.VISIBLE
        }

        // The agreement link shows only when `classIsAgr` is exactly 1.
        if (data.classIsAgr == 1) {
            holder.getView<TextView>(R.id.tv_agreement).visibility = View.VISIBLE
        } else {
            holder.getView<TextView>(R.id.tv_agreement).visibility = View.GONE
        }

        // Handlers are set again on every bind so they replace those of the row's last item. Each
        // one reads `adapterPosition` at tap time, so it reports the row's current position, which
        // RecyclerView gives as `NO_POSITION` (-1) for an item already removed.
        holder.getView<SuperTextView>(R.id.tv_view_logistics).setOnClickListener {
            mOnOrderItemClickListener?.onLogisticsClick(holder.adapterPosition)
        }
        holder.itemView.setOnClickListener {
            mOnOrderItemClickListener?.onOrderClick(holder.adapterPosition)
        }
        holder.getView<SuperTextView>(R.id.tv_pay).setOnClickListener {
            mOnOrderItemClickListener?.onPayClick(holder.adapterPosition)
        }
        holder.getView<SuperTextView>(R.id.tv_edit_student_info).setOnClickListener {
            mOnOrderItemClickListener?.onEditClick(holder.adapterPosition)
        }
        holder.getView<SuperTextView>(R.id.tv_query).setOnClickListener {
            mOnOrderItemClickListener?.onQueryClick(holder.adapterPosition)
        }
        holder.getView<TextView>(R.id.tv_agreement).setOnClickListener {
            mOnOrderItemClickListener?.onAgreementClick(holder.adapterPosition)
        }
        // The cast needs the parent to give the row `MarginLayoutParams`. Only position 0 gets the
        // `COMMON_ITEM_DIVIDER` top margin, and every other row is reset to 0 for reuse.
        val layoutParams = holder.itemView.layoutParams as ViewGroup.MarginLayoutParams
        if (holder.adapterPosition == 0) {
            layoutParams.topMargin = ConstValue.COMMON_ITEM_DIVIDER
        } else {
            layoutParams.topMargin = 0
        }
    }

    /**
     * Replaces any listener set before. The handlers bound in `convert` look the field up at tap
     * time, so rows bound earlier use the new listener too.
     */
    fun setOnOrderItemClickListener(listener: OnOrderItemClickListener) {
        this.mOnOrderItemClickListener = listener
    }

    /**
     * Each callback gets only the adapter position at tap time. The receiver must map it back to
     * the order item itself, and it may get -1 for a row being removed.
     */
    interface OnOrderItemClickListener {

        fun onOrderClick(position: Int)

        fun onPayClick(position: Int)

        fun onEditClick(position: Int)

        fun onQueryClick(position: Int)

        fun onAgreementClick(position: Int)

        fun onLogisticsClick(position: Int)
    }
}
