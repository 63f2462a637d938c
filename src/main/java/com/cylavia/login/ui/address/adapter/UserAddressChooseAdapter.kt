/*
 * Binds one shipping-address record into a row of a selection list. The row shows the receiver,
 * the phone and a single address line built from the region parts and the street. A colored tag is
 * prefixed to the address when isFirst is 1, and a checked or unchecked mark is shown depending on
 * isCheck. Only the first row gets a top margin. The adapter handles no clicks itself.
 */
package com.cylavia.login.ui.address.adapter

import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cylavia.core.app.Core
import com.cylavia.core.constant.ConstValue
import com.cylavia.login.R
import com.cylavia.login.model.UserAddressListContentBean

/**
 * 描述：收货地址选择
 */
class UserAddressChooseAdapter : BaseQuickAdapter<UserAddressListContentBean, BaseViewHolder>(R.layout.item_user_address_choose) {
    override fun convert(holder: BaseViewHolder, data: UserAddressListContentBean) {
        holder.itemView.findViewById<TextView>(R.id.tv_address_user_name).text = data.receiver
        holder.itemView.findViewById<TextView>(R.id.tv_address_user_phone).text = data.mobile
        // Null parts become empty strings, so a missing province, city or town drops out without
        // gaps. One space always separates the region from the street, e.g. "P" + "C" + "T" + " "
        // + "12 Road" gives "PCT 12 Road".
        val addressDetail: String = StringBuilder().append(data.provinceStr ?: "")
            .append(data.cityStr ?: "")
            .append(data.townStr ?: "")
            .append(' ')
            .append(data.address ?: "").toString()
        if (data.isFirst == 1) {
            val s: Spannable = SpannableString("[默认地址]$addressDetail")
            // The range 0 to 6 matches the length of the six-character bracket tag prefixed above,
            // so only the tag is colored. Changing the tag text means changing this end index too.
            s.setSpan(
                ForegroundColorSpan(Core.getColor(R.color.ColorMain)),
                0,
                6,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            holder.itemView.findViewById<TextView>(R.id.tv_address_detail).text = s
        } else {
            holder.itemView.findViewById<TextView>(R.id.tv_address_detail).text = addressDetail
        }
        // Both branches set an image because row views are reused. Dropping one would leave a
        // stale mark from an earlier row.
        if (data.isCheck) {
            holder.itemView.findViewById<ImageView>(R.id.iv_check_mark).setImageResource(R.mipmap.checked_mark)
        } else {
            holder.itemView.findViewById<ImageView>(R.id.iv_check_mark)
                .setImageResource(R.drawable.unchecked_mark)
        }
        // The cast requires the row's layout params to be MarginLayoutParams. The else branch
        // resets the margin to 0 so a recycled first-row view does not keep its extra gap.
        val lp = holder.itemView.layoutParams as ViewGroup.MarginLayoutParams
        if (holder.adapterPosition == 0) {
            lp.topMargin = ConstValue.COMMON_ITEM_DIVIDER
        } else {
            lp.topMargin = 0
        }
    }
}
