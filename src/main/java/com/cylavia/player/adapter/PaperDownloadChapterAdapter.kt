/*
 * Renders a flat list of chapter-section items as collapsible chapter cards: consecutive items
 * that share a parentId form one card, whose first row shows the chapter title and whose later
 * rows hide it. convert looks at the previous and next items to choose margins, title visibility
 * and bottom corners, so each row's look depends on its neighbours' parentIds. Tapping a title
 * flips isOpen on every item of that chapter and rebinds that range. Tapping an expanded row
 * reports it to the registered OnItemClickListener.
 */
package com.cylavia.player.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.coorchice.library.SuperTextView
import com.cylavia.core.app.Core
import com.cylavia.core.constant.ConstValue
import com.cylavia.player.R
import com.cylavia.player.model.OnlineCourseDetailsBean

/**
 * Grouping works on adjacency: only the previous and next items' parentIds are compared, so items
 * of one chapter form a single card only when they sit next to each other in the data list.
 */
class PaperDownloadChapterAdapter : BaseQuickAdapter<OnlineCourseDetailsBean.FKpointsBean.ChildKpointsBean, PaperDownloadChapterAdapter.ViewHolder>(R.layout.item_paper_download_chapter) {
    /**
     * Stays null until setOnItemClickListener is called, and taps on expanded rows do nothing
     * while it is null.
     */
    private var mOnItemClickListener: OnItemClickListener? = null

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        mOnItemClickListener = onItemClickListener
    }

    /**
     * Assigning layoutParams back makes the row lay out again. The cast requires the item root's
     * params to be MarginLayoutParams, or it throws ClassCastException. Passing 0 joins the row to
     * its neighbour inside one card.
     */
    private fun setTopMargin(holder: ViewHolder, margin: Int = ConstValue.COMMON_ITEM_DIVIDER) {
        val layoutParams = holder.itemView.layoutParams as ViewGroup.MarginLayoutParams
        layoutParams.topMargin = margin
        holder.itemView.layoutParams = layoutParams
    }

    private fun setBottomMargin(holder: ViewHolder, margin: Int = ConstValue.COMMON_ITEM_DIVIDER) {
        val layoutParams = holder.itemView.layoutParams as ViewGroup.MarginLayoutParams
        layoutParams.bottomMargin = margin
        holder.itemView.layoutParams = layoutParams
    }

    /**
     * Rounded bottom corners on the title are wanted only when the chapter is collapsed, so an
     * expanded title sits flush against the rows beneath it.
     */
    private fun setParentTitleCorner(holder: ViewHolder, showCorner: Boolean) {
        holder.itemView.findViewById<SuperTextView>(R.id.tv_parent_title_bg).apply {
            setLeftBottomCornerEnable(showCorner)
            setRightBottomCornerEnable(showCorner)
        }
    }

    /**
     * The radius is set on every call as well as the enable flags, so a recycled view does not
     * keep the previous row's radius.
     */
    private fun setChildContentCorner(
        holder: ViewHolder,
        showCorner: Boolean,
        corner: Float = Core.getDimen(R.dimen.x16)
    ) {
        holder.itemView.findViewById<SuperTextView>(R.id.tv_child_content_bg).apply {
            // - 设置子view的底部圆角
            setCorner(corner)
            setLeftBottomCornerEnable(showCorner)
            setRightBottomCornerEnable(showCorner)
        }
    }

    override fun convert(
        holder: ViewHolder,
        currentData: OnlineCourseDetailsBean.FKpointsBean.ChildKpointsBean
    ) {
        // This is the position at bind time. It is used for the neighbour lookups and is also
        // captured by both click lambdas below.
        val adapterPosition = holder.adapterPosition
        // The arrow points up when the item is expanded and down when it is collapsed.
        if (currentData.isOpen) {
            holder.itemView.findViewById<ImageView>(R.id.iv_chapter_parent_marker)
                .setImageResource(R.mipmap.arrow_gray_up)
        } else {
            holder.itemView.findViewById<ImageView>(R.id.iv_chapter_parent_marker)
                .setImageResource(R.mipmap.arrow_gray_down)
        }

        // - 如果是第一项, 则直接设置圆角
        if (adapterPosition > 0) {
            val preData = getItem(adapterPosition - 1) ?: return
            // - 如果上一个item的parentId等于当前的parentId,
            // -      表示上一个item和当前item将会合并成统一的视图(即直接追加)
            if (preData.parentId == currentData.parentId) {
                setTopMargin(holder, 0)
                holder.itemView.findViewById<FrameLayout>(R.id.fl_parent_title_container)
                    .visibility = View.GONE
                changeChildItemVisibility(currentData, holder)
            } else { // - 否则,
                setTopMargin(holder)
                // - 设置父项标题的底部圆角, 仅在收起时显示
                setParentTitleCorner(holder, !currentData.isOpen)
                holder.itemView.findViewById<FrameLayout>(R.id.fl_parent_title_container)
                    .visibility = View.VISIBLE
                changeChildItemVisibility(currentData, holder)
            }
        } else {
            setTopMargin(holder)
            // - 设置父项标题的底部圆角, 仅在收起时显示
            setParentTitleCorner(holder, !currentData.isOpen)
            holder.itemView.findViewById<FrameLayout>(R.id.fl_parent_title_container)
                .visibility = View.VISIBLE
            changeChildItemVisibility(currentData, holder)
        }

        // - 如果是最后一项, 则
        if (adapterPosition == itemCount - 1) {
            setBottomMargin(holder)
            setChildContentCorner(holder, true)
        } else { // - 不是最后一项
            val nextData = getItem(adapterPosition + 1) ?: return
            setBottomMargin(holder, 0)
            // - 如果两项parentId相等, 则表明属于同一父项, 父项的title无识别性, 所以还是不设置圆角
            //   否则, 表明不同父项, 所以给点识别性
            val prePosSame = nextData.parentId == currentData.parentId
            setChildContentCorner(holder, !prePosSame, if (prePosSame) 0f else Core.getDimen(R.dimen.x16))
        }

        // Every item whose parentId matches the bound row flips isOpen. positionStart records the
        // first such index and the local itemCount, which shadows the adapter property, counts
        // them. Clicking chapter A in the example gives notifyItemRangeChanged(0, 2).
        holder.itemView.findViewById<FrameLayout>(R.id.fl_parent_title_container).setOnClickListener {
            var positionStart = -1
            var itemCount = 0
            data.forEachIndexed { index, childKpointsBean ->
                val anotherData = getItem(adapterPosition) ?: return@forEachIndexed
                if (childKpointsBean.parentId == anotherData.parentId) {
                    if (positionStart == -1) {
                        positionStart = index
                    }
                    itemCount++
                    childKpointsBean.isOpen = !childKpointsBean.isOpen
                }
            }
            // Skips the refresh when no item matched.
            if (positionStart != -1 && itemCount != 0) {
                notifyItemRangeChanged(positionStart, itemCount)
            }
        }

        holder.itemView.findViewById<TextView>(R.id.tv_chapter_parent_name).text =
            "第" + currentData.parentIndex + "章 " + currentData.parentName

        // Collapsed rows stop here: their child container is already GONE, so section text, live
        // time and the row click listener are not bound.
        if (!currentData.isOpen) return
        holder.itemView.findViewById<TextView>(R.id.tv_chapter_child_no).text =
            "第" + currentData.childIndex + "节 "
        holder.itemView.findViewById<TextView>(R.id.tv_chapter_child_name).text =
            currentData.name

        // A courseVideoType of 1 shows the time row filled with liveTime, and any other value
        // hides it.
        if (currentData.courseVideoType == 1) {
            holder.itemView.findViewById<LinearLayout>(R.id.ll_chapter_child_time_container)
                .visibility = View.VISIBLE
            holder.itemView.findViewById<TextView>(R.id.tv_chapter_child_time).text =
                currentData.liveTime
        } else {
            holder.itemView.findViewById<LinearLayout>(R.id.ll_chapter_child_time_container)
                .visibility = View.GONE
        }

        // Reports the bind-time position, not the position at the moment of the click.
        holder.itemView.setOnClickListener {
            mOnItemClickListener?.onItemClick(adapterPosition, currentData)
        }
    }

    /**
     * This is called on every binding path, so a recycled view never keeps another item's content
     * visibility.
     */
    private fun changeChildItemVisibility(data: OnlineCourseDetailsBean.FKpointsBean.ChildKpointsBean, holder: ViewHolder) {
        if (data.isOpen) {
            holder.itemView.findViewById<FrameLayout>(R.id.fl_child_content_container)
                .visibility = View.VISIBLE
        } else {
            holder.itemView.findViewById<FrameLayout>(R.id.fl_child_content_container)
                .visibility = View.GONE
        }
    }

    inner class ViewHolder(itemView: View) : BaseViewHolder(itemView)

    /**
     * The host implements this to react to taps on expanded section rows.
     */
    interface OnItemClickListener {
        fun onItemClick(position: Int, data: OnlineCourseDetailsBean.FKpointsBean.ChildKpointsBean)
    }
}
