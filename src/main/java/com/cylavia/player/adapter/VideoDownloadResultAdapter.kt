/*
 * Binds each cached course summary to a download-result row, showing the course name, the chapter
 * count followed by 节, and a formatted file size. The divider under a row is hidden only when the
 * row sits at the last adapter position, so the list ends without a trailing line.
 */
package com.cylavia.player.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cylavia.core.utils.string.StringUtils
import com.cylavia.player.R
import com.cylavia.player.model.CacheListBean

class VideoDownloadResultAdapter :
    BaseQuickAdapter<CacheListBean, BaseViewHolder>(R.layout.item_video_download_result) {

    override fun convert(holder: BaseViewHolder, data: CacheListBean) {

        holder.itemView.findViewById<TextView>(R.id.tv_real_name).text = data.mCourseName
        holder.itemView.findViewById<TextView>(R.id.tv_download_count).text = "${data.mChapterCount}节"
        holder.itemView.findViewById<TextView>(R.id.tv_file_size).text =
            StringUtils.formatFileSize(
                data.mFileSize
            )
        if (holder.adapterPosition == itemCount - 1) {
            // INVISIBLE rather than GONE keeps the divider's space, so every row keeps the same
            // height.
            holder.itemView.findViewById<ImageView>(R.id.iv_divide_line).visibility = View.INVISIBLE
        } else {
            holder.itemView.findViewById<ImageView>(R.id.iv_divide_line).visibility = View.VISIBLE
        }
    }
}
