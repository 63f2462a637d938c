/*
 * Binds a list of attachment path strings to rows, labelling each with its one-based position and
 * the text after its last slash.
 */
package com.cylavia.teacher.notice

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cylavia.discuss.R

/**
 * @Description: 招生公告
 */
class AnnouFileAdapter constructor(separated: List<String>) : BaseQuickAdapter<String, BaseViewHolder>(
        R.layout.recy_notice_file_item,
        separated as MutableList<String>
) , LoadMoreModule {

    override fun convert(holder: BaseViewHolder, data: String) {
       // When there is no slash, lastIndexOf gives -1, so the start is 0 and the whole string is
       // kept; "a/b/c.pdf" becomes "c.pdf".
       val substring = data.substring( data.lastIndexOf("/") + 1,data.length)
        // The number is the row position plus one, so the first row reads 附件1.
        holder.setText(R.id.file_item,"附件${holder.position +1}  $substring")
    }

}
