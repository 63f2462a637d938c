/*
 * Binds each area's name into a plain row that has no selection state.
 */
package com.cylavia.user.ui.user_notice

import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cylavia.user.R
import com.cylavia.user.model.AreaBean

class NoticeChooseAreaAdapter: BaseQuickAdapter<AreaBean, BaseViewHolder>
    (R.layout.dialog_notice_choose_area_item) {
    override fun convert(holder: BaseViewHolder, data: AreaBean) {
        holder.itemView.findViewById<TextView>(R.id.tv_aera_pro_name).text=data.areaName
    }
}
