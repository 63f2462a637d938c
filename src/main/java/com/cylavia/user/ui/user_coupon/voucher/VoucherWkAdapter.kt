/*
 * Binds course entries into the voucher row layout and marks the checked one with the selected
 * background and the main colour.
 */
package com.cylavia.user.ui.user_coupon.voucher

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cylavia.user.R
import com.cylavia.user.model.UserCouponInfoBean

class VoucherWkAdapter : BaseQuickAdapter<UserCouponInfoBean.CoureseBean,BaseViewHolder>(R.layout.item_voucher_wk){
    override fun convert(holder: BaseViewHolder, bean: UserCouponInfoBean.CoureseBean) {
        holder.itemView.findViewById<TextView>(R.id.tv_name).text = bean.name
        // Both branches set the background and the text colour, so a recycled row never keeps the
        // highlight of a previously bound item.
        if (bean.isCheck) {
            holder.itemView.findViewById<TextView>(R.id.tv_name).setBackgroundResource(R.drawable.bg_voucher_wk_list_select)
            holder.itemView.findViewById<TextView>(R.id.tv_name)
                .setTextColor(context.resources.getColor(R.color.ColorMain))

        } else {
            holder.itemView.findViewById<TextView>(R.id.tv_name).setBackgroundResource(R.drawable.bg_voucher_wk_list_defult)
            holder.itemView.findViewById<TextView>(R.id.tv_name)
                .setTextColor(context.resources.getColor(R.color.c_font_1))

        }
    }

}
