/*
 * Binds class entries into the shared voucher row layout, always in the unselected style, because
 * the class list has no selection state.
 */
package com.cylavia.user.ui.user_coupon.voucher

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cylavia.user.R
import com.cylavia.user.model.UserCouponInfoBean

class VoucherClsssAdapter :BaseQuickAdapter<UserCouponInfoBean.ClassListBean, BaseViewHolder>(
    R.layout.item_voucher_wk
) {
    /**
     * Every row gets the default background and the c_font_1 colour. The text comes from the names
     * field.
     */
    override fun convert(holder: BaseViewHolder, bean: UserCouponInfoBean.ClassListBean) {
        holder.itemView.findViewById<TextView>(R.id.tv_name).text=bean.names
        holder.itemView.findViewById<TextView>(R.id.tv_name).setBackgroundResource(R.drawable.bg_voucher_wk_list_defult)
        holder.itemView.findViewById<TextView>(R.id.tv_name).setTextColor(context.resources.getColor(R.color.c_font_1))


    }
}
