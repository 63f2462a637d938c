/*
 * Binds cached download entries to rows that show a chapter label, a file size and a delete
 * button, and forwards taps to a host listener as adapter positions. The delete button is visible
 * only while an entry's mIsChecked is true, so changing that flag and rebinding switches a row
 * into or out of delete mode.
 */
package com.cylavia.player.adapter

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.coorchice.library.SuperTextView
import com.cylavia.core.utils.string.StringUtils
import com.cylavia.player.R
import com.cylavia.player.model.CacheListBean

class VideoDownloadCacheDetailAdapter : BaseQuickAdapter<CacheListBean, BaseViewHolder>(R.layout.item_video_download_cache_detail) {
    private var mOnItemClickListener: OnItemClickListener? = null

    override fun convert(
        holder: BaseViewHolder,
        data: CacheListBean
    ) {
        // A value of -1 in either index means no numbering, and the label falls back to parent
        // name plus cache name. Otherwise, indexes 2 and 3 give "第2章 第3节 " followed by the cache
        // name.
        holder.itemView.findViewById<TextView>(R.id.tv_chapter_name).text =
            if (data.mParentIndex == -1 || data.mChapterIndex == -1) {
                "${data.mParentName} ${data.mCacheName}"
            } else {
                "第${data.mParentIndex}章 第${data.mChapterIndex}节 ${data.mCacheName}"
            }

        // Visibility is set on both branches so a recycled row never keeps another entry's button
        // state.
        if (data.mIsChecked) {
            holder.itemView.findViewById<SuperTextView>(R.id.iv_delete_download).visibility = View.VISIBLE
        } else {
            holder.itemView.findViewById<SuperTextView>(R.id.iv_delete_download).visibility = View.GONE
        }

        // mFileSize is shown as formatted by StringUtils.formatFileSize.
        holder.itemView.findViewById<TextView>(R.id.tv_file_size).text = StringUtils.formatFileSize(
            data.mFileSize
        )

        // Both callbacks get the position read at click time, not the item.
        holder.itemView.findViewById<SuperTextView>(R.id.iv_delete_download).setOnClickListener {
            val adapterPosition = holder.adapterPosition
            // NO_POSITION appears while the row is being removed or is not yet laid out, and such
            // taps are dropped.
            if (adapterPosition != RecyclerView.NO_POSITION) {
                mOnItemClickListener?.onDeleteClick(adapterPosition)
            }
        }

        holder.itemView.setOnClickListener {
            val adapterPosition = holder.adapterPosition
            if (adapterPosition != RecyclerView.NO_POSITION) {
                mOnItemClickListener?.onItemClick(adapterPosition)
            }
        }
    }

    /**
     * Replaces any earlier listener. Without one, both kinds of tap are ignored.
     */
    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        mOnItemClickListener = onItemClickListener
    }

    /**
     * Callers receive only positions, so they must look up the entry in the adapter's current
     * data.
     */
    interface OnItemClickListener {
        fun onDeleteClick(position: Int)
        fun onItemClick(position: Int)
    }
}
