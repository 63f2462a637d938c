/*
 * Binds address rows in a management list and forwards each row's set-as-default, edit and delete
 * taps to one registered listener. Each callback receives the row's item and the holder's adapter
 * position. The isFirst value (1 means default) drives the default icon, the label color and the
 * label text. The click lambdas read the listener field when a tap happens. A listener set after
 * binding therefore still receives taps, and while none is set, taps do nothing.
 */
package com.cylavia.login.ui.address.adapter

import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cylavia.core.app.Core
import com.cylavia.core.constant.ConstValue
import com.cylavia.login.R
import com.cylavia.login.model.UserAddressListContentBean

/**
 * 描述：收货地址列表
 */
class UserAddressManageAdapter : BaseQuickAdapter<UserAddressListContentBean, BaseViewHolder>(R.layout.item_user_address_manage) {

    /**
     * 地址管理回调
     */
    interface OnUserAddressManageClickListener {
        /**
         * isFirst carries the row's value at the moment of the tap, so a handler can tell an
         * already-default row (1) from one being newly set.
         */
        fun onSetAsDefaultClick(data: UserAddressListContentBean, isFirst: Int, position: Int)
        fun onEditClick(data: UserAddressListContentBean, position: Int)
        fun onDeleteClick(data: UserAddressListContentBean, position: Int)
    }

    /**
     * Stays null until setOnUserAddressManageClickListener is called. Every use goes through a
     * safe call, so a missing listener only swallows clicks.
     */
    private var mOnUserAddressManageClickListener: OnUserAddressManageClickListener? = null

    fun setOnUserAddressManageClickListener(onUserAddressManageClickListener: OnUserAddressManageClickListener) {
        mOnUserAddressManageClickListener = onUserAddressManageClickListener
    }

    override fun convert(holder: BaseViewHolder, data: UserAddressListContentBean) {
        holder.itemView.findViewById<TextView>(R.id.tv_address_user_name).text = data.receiver
        holder.itemView.findViewById<TextView>(R.id.tv_address_user_phone).text = data.mobile
        // The address line uses the same rule as the choose list: null region parts are skipped
        // and one space precedes the street part.
        holder.itemView.findViewById<TextView>(R.id.tv_address_detail).text =
            StringBuilder().append(data.provinceStr ?: "")
                .append(data.cityStr ?: "")
                .append(data.townStr ?: "")
                .append(' ')
                .append(data.address ?: "").toString()
        // Each branch sets the icon, the color and the label together, because recycled rows would
        // otherwise mix states from different addresses.
        if (data.isFirst == 1) {
            holder.itemView.findViewById<ImageView>(R.id.iv_set_as_default)
                .setImageResource(R.mipmap.checked_mark)
            holder.itemView.findViewById<TextView>(R.id.tv_set_as_default)
                .setTextColor(Core.getColor(R.color.ColorMain))
            holder.itemView.findViewById<TextView>(R.id.tv_set_as_default).text = "已经是默认地址"
        } else {
            holder.itemView.findViewById<ImageView>(R.id.iv_set_as_default)
                .setImageResource(R.drawable.unchecked_mark)
            holder.itemView.findViewById<TextView>(R.id.tv_set_as_default)
                .setTextColor(Core.getColor(R.color.TextLite))
            holder.itemView.findViewById<TextView>(R.id.tv_set_as_default).text = "设置为默认地址"
        }
        holder.itemView.findViewById<LinearLayout>(R.id.ll_set_as_default).setOnClickListener {
            // holder.adapterPosition is read at tap time, not at bind time, so it reflects moves
            // since binding. RecyclerView reports -1 for an item that is being removed.
            mOnUserAddressManageClickListener?.onSetAsDefaultClick(
                data,
                data.isFirst,
                holder.adapterPosition
            )
        }
        // The icon is given the same handler with the same arguments as its container, so a tap on
        // either reports the set-as-default action.
        holder.itemView.findViewById<ImageView>(R.id.iv_set_as_default).setOnClickListener {
            mOnUserAddressManageClickListener?.onSetAsDefaultClick(
                data,
                data.isFirst,
                holder.adapterPosition
            )
        }
        holder.itemView.findViewById<LinearLayout>(R.id.ll_address_edit).setOnClickListener {
            mOnUserAddressManageClickListener?.onEditClick(data, holder.adapterPosition)
        }
        holder.itemView.findViewById<LinearLayout>(R.id.ll_address_delete).setOnClickListener {
            mOnUserAddressManageClickListener?.onDeleteClick(data, holder.adapterPosition)
        }
        // The first row gets ConstValue.COMMON_ITEM_DIVIDER as its top margin and every other row
        // gets 0. The reset is needed because views are recycled.
        val lp = holder.itemView.layoutParams as ViewGroup.MarginLayoutParams
        if (holder.adapterPosition == 0) {
            lp.topMargin = ConstValue.COMMON_ITEM_DIVIDER
        } else {
            lp.topMargin = 0
        }
    }
}
