/*
 * Binds each string item as the plain text of tv_question_resource in the item_test_source row
 * layout.
 */
package com.cylavia.ui.look_parse.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cylavia.practice.R

class QuestionResourceAdapter :
    BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_test_source) {
    override fun convert(holder: BaseViewHolder, data: String) {
        holder.itemView.findViewById<TextView>(R.id.tv_question_resource)!!.text = data
    }
}
