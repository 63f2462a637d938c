/*
 * Binds SubjectBean rows as selectable subject tags, drawn only from each bean's isSelect; the
 * adapter keeps no selection state of its own, so code that changes isSelect must notify the
 * adapter to repaint.
 */
package com.cylavia.discuss.ui.notice.adapter

import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cylavia.discuss.R
import com.cylavia.user.model.SubjectBean

class SubNoticeAdapter: BaseQuickAdapter<SubjectBean, BaseViewHolder>(R.layout.recy_notice_subject_item) {
    override fun convert(holder: BaseViewHolder, data: SubjectBean) {
        holder.itemView.findViewById<TextView>(R.id.lin_notice_organization_have1).text = data.subjectName
        // Only 0 draws the grey outlined style with F999 text; any other value, not just 1, draws
        // the notice_bg background with f66CC99 text.
        if(data.isSelect==0){
            holder.itemView.findViewById<TextView>(R.id.lin_notice_organization_have1)
                .setBackgroundResource(R.drawable.shape_btn_wrap_ccc)
            holder.itemView.findViewById<TextView>(R.id.lin_notice_organization_have1)
                .setTextColor(context.resources.getColor(R.color.F999))
        }else{
            holder.itemView.findViewById<TextView>(R.id.lin_notice_organization_have1)
                .setBackgroundResource(R.mipmap.notice_bg)
            holder.itemView.findViewById<TextView>(R.id.lin_notice_organization_have1)
                .setTextColor(context.resources.getColor(R.color.f66CC99))
        }
        holder.itemView.findViewById<TextView>(R.id.lin_notice_organization_have1).text=data.subjectName

    }
}
