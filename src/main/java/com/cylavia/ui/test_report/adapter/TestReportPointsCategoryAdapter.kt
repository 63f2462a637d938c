/*
 * Shows examination points as a flattened tree in one list, each row with its name, an expand
 * icon, answered, correct and wrong counts, and top and bottom connector lines. Tapping a row with
 * children either inserts its childCategory rows below it or removes every deeper row after it.
 * refreshLevel then recomputes isStart and isEnd over the whole list so the next binds draw the
 * connector lines correctly. Expansion state is kept on the beans in expanded.
 */
package com.cylavia.ui.test_report.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cylavia.model.ExamV2ExaminationPointListBean
import com.cylavia.practice.R

class TestReportPointsCategoryAdapter :
    BaseQuickAdapter<ExamV2ExaminationPointListBean, BaseViewHolder>(R.layout.item_test_report_lib_category_point) {

    override fun convert(holder: BaseViewHolder, data: ExamV2ExaminationPointListBean) {
        holder.itemView.findViewById<TextView>(R.id.tv_item_name).text =
            data.examinationPointContent
        // The top line is hidden on rows marked isStart and the bottom line on rows marked isEnd;
        // INVISIBLE keeps the space so row content stays aligned.
        showPointLine(holder, !data.isStart, !data.isEnd)
        if (data.expanded) {
            holder.itemView.findViewById<ImageView>(R.id.iv_chooseState).setImageResource(R.mipmap.category_sub)
        } else {
            holder.itemView.findViewById<ImageView>(R.id.iv_chooseState).setImageResource(R.mipmap.category_plus)
        }
        // Rows without children drop any click listener left from a recycled holder and show the
        // point icon instead of plus or minus.
        if (data.childCategory != null && data.childCategory.size > 0) {

            holder.itemView.setOnClickListener {
                if (data.hasChild) {
                    expandChild(data, holder, holder.adapterPosition)
                }
            }
        } else {
            holder.itemView.setOnClickListener(null)
            holder.itemView.findViewById<ImageView>(R.id.iv_chooseState)
                .setImageResource(R.mipmap.category_point)
        }
        holder.itemView.findViewById<TextView>(R.id.tv_total_correct).text =
            "已答" + data.doneQstNum + "题，答对" + data.correctQstNum + "题，答错" + data.wrongQstNum + "题"
    }

    // Recomputes the start/end markers that drive the connecting point lines
    private fun refreshLevel() {
        data.forEachIndexed { index, item ->
            item.isStart = false
            item.isEnd = false
            if (item.level == 0) {
                item.isStart = true
                item.isEnd = !item.expanded
            }
            // Every row's final isEnd comes from here: true when the next row is level 0 or the
            // row is last, so levels 0,1,1,0 give false,false,true,true.
            if (index < itemCount - 1) {
                val next = this.getItem(index + 1) ?: return
                item.isEnd = next.level == 0
            } else {
                item.isEnd = true
            }
        }
    }

    private fun showPointLine(itemHolder: BaseViewHolder, top: Boolean?, bottom: Boolean?) {
        if (top != null) {
            if (top) {
                itemHolder.itemView.findViewById<ImageView>(R.id.iv_point_line_top).visibility =
                    View.VISIBLE
            } else {
                itemHolder.itemView.findViewById<ImageView>(R.id.iv_point_line_top).visibility =
                    View.INVISIBLE
            }
        }
        if (bottom != null) {
            if (bottom) {
                itemHolder.itemView.findViewById<ImageView>(R.id.iv_point_line_bottom).visibility =
                    View.VISIBLE
            } else {
                itemHolder.itemView.findViewById<ImageView>(R.id.iv_point_line_bottom).visibility =
                    View.INVISIBLE
            }
        }

    }

    private fun expandChild(
        itemBean: ExamV2ExaminationPointListBean,
        itemHolder: BaseViewHolder,
        position: Int,
    ) {
        if (itemBean.expanded) {
            itemBean.expanded = false
            itemHolder.itemView.findViewById<ImageView>(R.id.iv_chooseState)
                .setImageResource(R.mipmap.category_plus)
            val temp: MutableList<ExamV2ExaminationPointListBean> = ArrayList()
            // Collapse gathers the consecutive rows deeper than the tapped one and stops at the
            // first row with an equal or lower level; a missing item compares as -1 and also stops
            // the loop. Descendants are marked collapsed, so a later expand shows only direct
            // children.
            for (i in position + 1 until itemCount) {
                if (itemBean.level < this.getItem(i)?.level ?: -1) {
                    this.getItem(i)?.expanded = false
                    temp.add(this.getItem(i) ?: return)
                } else {
                    break
                }
            }
            data.removeAll(temp)
            refreshLevel()
            notifyItemRangeRemoved(position + 1, temp.size)
            // Rows after the change are rebound because their positions and connector flags shift.
            notifyItemRangeChanged(position + 1, itemCount - (position + 1))
        } else {
            itemBean.expanded = true
            itemHolder.itemView.findViewById<ImageView>(R.id.iv_chooseState)
                .setImageResource(R.mipmap.category_sub)
            // Expanding inserts only the direct childCategory list right after the tapped row.
            data.addAll(position + 1, itemBean.childCategory)
            refreshLevel()
            notifyItemRangeInserted(position + 1, itemBean.childCategory.size)
            notifyItemRangeChanged(position + 1, itemCount - (position + 1))

        }
        // Rebinds the tapped row so its icon and lines match the recomputed flags.
        notifyItemChanged(position)
    }
}
