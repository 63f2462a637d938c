/*
 * Shows subjects as chips. An isSelect of 0 gives the grey outlined chip with F999 text; any other
 * value gives the notice_bg image and f66CC99 text. The state lives in each SubjectBean, so code
 * that changes isSelect must notify the adapter for the chip to repaint.
 */
package com.cylavia.user.ui.user_notice

import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cylavia.user.R
import com.cylavia.user.model.SubjectBean

class UserNoticeAdapter : BaseQuickAdapter<SubjectBean, BaseViewHolder>
    (R.layout.recy_notice_subject_item) {
    override fun convert(holder: BaseViewHolder, data: SubjectBean) {
        holder.itemView.findViewById<TextView>(R.id.lin_notice_organization_have1).text=data.subjectName
        // Only an exact 0 counts as unselected here, while NoticeAreaAdapter treats only 1 as
        // selected. A value such as 2 is drawn differently by the two adapters.
        if(data.isSelect==0){
            holder.itemView.findViewById<TextView>(R.id.lin_notice_organization_have1).setBackgroundResource(R.drawable.shape_btn_wrap_ccc)
            holder.itemView.findViewById<TextView>(R.id.lin_notice_organization_have1).setTextColor(context.resources.getColor(R.color.F999))
        }else {
            holder.itemView.findViewById<TextView>(R.id.lin_notice_organization_have1).setBackgroundResource(R.mipmap.notice_bg)
            holder.itemView.findViewById<TextView>(R.id.lin_notice_organization_have1).setTextColor(context.resources.getColor(R.color.f66CC99))
        }
        holder.itemView.findViewById<TextView>(R.id.lin_notice_organization_have1).text=data.subjectName
    }
}
