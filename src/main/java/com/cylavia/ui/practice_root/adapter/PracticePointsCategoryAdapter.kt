/*
 * Renders a flat list of exam points as an expandable tree, where each row shows a name, a
 * five-flower rating from its done and total question counts, the counts, connector lines and an
 * expand icon. Tapping a row that has children calls expandChild, which either splices the
 * children into the adapter data right after the row or removes the deeper-level rows that follow
 * it. After each change, refreshLevel recomputes isStart and isEnd over the whole list. convert
 * reads those flags to draw the connector lines and divider, so the flags must be refreshed before
 * the range notifications rebind rows.
 */
package com.cylavia.ui.practice_root.adapter

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cylavia.model.ExaminationPointListBean
import com.cylavia.practice.R

class PracticePointsCategoryAdapter: BaseQuickAdapter<ExaminationPointListBean, BaseViewHolder>(R.layout.item_practice_category_point) {

    override fun convert(holder: BaseViewHolder, item: ExaminationPointListBean) {
        // This bind-time position is captured by the click listener below, so expandChild works
        // with the index the row had when last bound; the range notifications in expandChild
        // rebind later rows so their captured positions stay current.
        val position = holder.adapterPosition
        holder.itemView.findViewById<TextView>(R.id.tv_item_name).text = item.examinationPointContent

        //根据完成率设置星级
        var starNum = 0
        if (item.doneQstNum != 0) {
            // The float ratio is scaled to five and shifted up by one, then truncated. For
            // example, 3 done of 10 gives 0.3*5+1 = 2.5, which becomes 2 flowers, and 10 of 10
            // gives 6, which still fills only five because the loop stops at 5. A done count of
            // zero leaves zero flowers.
            starNum = (item.doneQstNum * 1f / item.totalQstNum * 5 + 1f).toInt()
        }

        //通过星级动态添加星级图标
        holder.itemView.findViewById<LinearLayout>(R.id.ll_star_container).removeAllViews()

        // The container was just emptied because holders are recycled; without that, every rebind
        // would append another five flowers.
        val starSize = context.resources.getDimension(R.dimen.x32).toInt()
        for (i in 1..5) {
            val imageView = ImageView(context)
            val layoutParams = LinearLayout.LayoutParams(starSize, starSize)
            // Only flowers after the first get a left gap, so the row starts flush with its
            // container.
            if (i != 1) {
                layoutParams.leftMargin = context.resources.getDimension(R.dimen.x15).toInt()
            }
            imageView.layoutParams = layoutParams
            // Positions 1 to starNum use their checked image and the rest use the unchecked one,
            // and each of the five positions has its own artwork.
            if (i <= starNum) {
                when (i) {
                    1 -> {
                        imageView.setImageResource(R.mipmap.flower_1_checked)
                    }
                    2 -> {
                        imageView.setImageResource(R.mipmap.flower_2_checked)
                    }
                    3 -> {
                        imageView.setImageResource(R.mipmap.flower_3_checked)
                    }
                    4 -> {
                        imageView.setImageResource(R.mipmap.flower_4_checked)
                    }
                    else -> {
                       imageView.setImageResource(R.mipmap.flower_5_checked)
                    }
                }
            } else {
                when (i) {
                    1 -> {
                        imageView.setImageResource(R.mipmap.flower_1_uncheck)
                    }
                    2 -> {
                        imageView.setImageResource(R.mipmap.flower_2_uncheck)
                    }
                    3 -> {
                        imageView.setImageResource(R.mipmap.flower_3_uncheck)
                    }
                    4 -> {
                        imageView.setImageResource(R.mipmap.flower_4_uncheck)
                    }
                    else -> {
                        imageView.setImageResource(R.mipmap.flower_5_uncheck)
                    }
                }
            }
            holder.itemView.findViewById<LinearLayout>(R.id.ll_star_container).addView(imageView)

        }

        holder.itemView.findViewById<TextView>(R.id.tv_done_count).text = item.doneQstNum.toString()
        holder.itemView.findViewById<TextView>(R.id.tv_total_count).text = item.totalQstNum.toString()

        //设置线的显示方式
        showPointLine(holder, !item.isStart, !item.isEnd)
        // The expanded flag picks the minus or plus icon; leaf rows overwrite it with the point
        // icon further down.
        if (item.expanded) {
            holder.itemView.findViewById<ImageView>(R.id.iv_chooseState).setImageResource(R.mipmap.category_sub)
        } else {
            holder.itemView.findViewById<ImageView>(R.id.iv_chooseState).setImageResource(R.mipmap.category_plus)
        }
        // Only rows with a non-empty childCategory get a listener, and hasChild is checked again
        // at tap time.
        if (item.childCategory != null && item.childCategory.size > 0) {
            holder.itemView.findViewById<LinearLayout>(R.id.ll_category_point_container)
                .setOnClickListener {
                    if (item.hasChild) {
                        expandChild(item, holder, position)
                    }
                }
        } else {
            // The listener is cleared because a recycled view may still hold one from a row that
            // had children.
            holder.itemView.findViewById<LinearLayout>(R.id.ll_category_point_container).setOnClickListener(null)
            holder.itemView.findViewById<ImageView>(R.id.iv_chooseState).setImageResource(R.mipmap.category_point)
        }

        // The divider appears under the last row of a top-level group, except on the final row of
        // the whole list.
        if (position != itemCount - 1 && item.isEnd) {
            holder.itemView.findViewById<ImageView>(R.id.iv_divide_line).visibility = View.VISIBLE
        } else {
            holder.itemView.findViewById<ImageView>(R.id.iv_divide_line).visibility = View.INVISIBLE
        }
    }

    /**
     * 展开其子item
     */
    private fun expandChild(t: ExaminationPointListBean, holder: BaseViewHolder, position: Int) {
        // Collapsing removes the row's visible subtree; expanding inserts its direct children.
        if (t.expanded) {
            //已展开，折叠
            t.expanded = false
            holder.itemView.findViewById<ImageView>(R.id.iv_chooseState).setImageResource(R.mipmap.category_plus)

            //获取需要删除的子item
            val needRemove = ArrayList<ExaminationPointListBean>()
            val start = position + 1
            val size = itemCount
            for (i in start until size) {
                // The loop stops at the first row whose level is not deeper than t. For example,
                // with t at level 0 in position 2, rows 3 and 4 at level 1, row 5 at level 2 and
                // row 6 at level 0, rows 3, 4 and 5 are removed.
                if (t.level >= getItem(i)?.level ?: 0) {
                    break
                }
                // Descendants are marked collapsed as they are removed, so re-expanding t shows
                // only its direct children, each with a plus icon.
                getItem(i)?.expanded = false
                needRemove.add(getItem(i) ?: return)
            }

            //改变总数据集
            data.removeAll(needRemove)

            //刷新
            refreshLevel()
            // itemCount has already shrunk here, so the changed range covers every row now shifted
            // into start onward, whose isStart and isEnd may differ.
            notifyItemRangeRemoved(start, needRemove.size)
            notifyItemRangeChanged(start, itemCount - start)
        } else {
            // Children are inserted as stored in childCategory, directly after the tapped row.
            t.expanded = true
            holder.itemView.findViewById<ImageView>(R.id.iv_chooseState).setImageResource(R.mipmap.category_sub)

            //改变总数据集
            data.addAll(position + 1, t.childCategory)

            //刷新
            refreshLevel()
            notifyItemRangeInserted(position + 1, t.childCategory.size)
            // Every row after the inserted point is rebound so its connector lines and captured
            // click position match the new layout.
            notifyItemRangeChanged(position + 1, itemCount - position - 1)
        }

        //刷新自己
        notifyItemChanged(position)
    }

    /**
     * 刷新各层级数据，在改变数据集时都初始化一下
     */
    private fun refreshLevel() {
        // The index mirrors the forEach element so the following item can be read through getItem.
        var position = 0
        data.forEach {
            it.isStart = false
            it.isEnd = false
            if (it.level == 0) {
                it.isStart = true
                //只有未展开时为末尾
                it.isEnd = !it.expanded
            }
            // When a next row exists, this overwrites isEnd, so isEnd ends up true exactly when
            // the next row is top level or the row is last. For example, levels 0,1,1,0 give isEnd
            // false, false, true, true, and isStart is true only for the level-0 rows.
            if (position < itemCount - 1) {
                getItem(position + 1)?.let { next ->
                    it.isEnd = next.level == 0
                }
            } else {
                //最后一条目
                it.isEnd = true
            }
            position++
        }
    }

    /**
     * 配置分支树线的显示
     */
    private fun showPointLine(holder: BaseViewHolder, showTop: Boolean?, showBottom: Boolean?) {
        // A null flag leaves that line's visibility unchanged. INVISIBLE rather than GONE keeps
        // the line's space, so row contents stay aligned.
        if (showTop != null) {
            if (showTop) {
                holder.itemView.findViewById<ImageView>(R.id.iv_point_line_top).visibility = View.VISIBLE
            } else {
                holder.itemView.findViewById<ImageView>(R.id.iv_point_line_top).visibility = View.INVISIBLE
            }
        }
        if (showBottom != null) {
            if (showBottom) {
                holder.itemView.findViewById<ImageView>(R.id.iv_point_line_bottom).visibility = View.VISIBLE
            } else {
                holder.itemView.findViewById<ImageView>(R.id.iv_point_line_bottom).visibility = View.INVISIBLE
            }
        }
    }


}
