/*
 * Fills each row of the item_dialog_sign_position_list layout from an
 * OfflineInterviewCourseSignPositionListBean, showing only fields of its classPost.
 */
package com.cylavia.course.ui.view.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cylavia.course.R
import com.cylavia.course.model.OfflineInterviewCourseSignPositionListBean

/**
 * @Description: 线下面授报名岗位列表adapter
 */
class SignPositionListAdapter : BaseQuickAdapter<OfflineInterviewCourseSignPositionListBean, BaseViewHolder>(
    R.layout.item_dialog_sign_position_list
) {


    override fun convert(holder: BaseViewHolder, data: OfflineInterviewCourseSignPositionListBean) {
        val classPost = data.classPost
        val tvPositionName = holder.itemView.findViewById<TextView>(R.id.tv_position_name)
        // The row text joins depaName and depaPost with one space, so depaName "A" and depaPost
        // "B" show as "A B".
        tvPositionName.text = "${classPost.depaName} ${classPost.depaPost}"
    }
}
