/*
 * Shows a tree of examination points as a flat list where tapping a parent inserts or removes its
 * descendants in place. Each row shows the count of collected or wrong questions, chosen by the
 * adapter type. convert binds a row from its bean's flags, expandChild edits the shared data list
 * and sends notifications, and refreshLevel recomputes each bean's first and last flags after each
 * change. The connector lines rely on those flags, so any change to the list has to be followed by
 * refreshLevel before the rows rebind.
 */
package com.cylavia.ui.my_test.adapter

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cylavia.model.ExamV2ExaminationPointListBean
import com.cylavia.practice.R

class TestCategoryAdapter(private val type: Int) :
    BaseQuickAdapter<ExamV2ExaminationPointListBean, BaseViewHolder>(R.layout.item_test_category_point) {
    companion object {
        const val TYPE_COLLECT = 0
        const val TYPE_ERROR = 1
    }

    override fun convert(holder: BaseViewHolder, data: ExamV2ExaminationPointListBean) {
        val position = holder.adapterPosition
        holder.getView<TextView>(R.id.tv_item_name).text = data.examinationPointContent
        // A type other than the two constants leaves the count text as the recycled view already
        // had it.
        when (type) {
            TYPE_COLLECT -> {
                holder.getView<TextView>(R.id.tv_total_count).text = "${data.collectionQstNum}题"
            }
            TYPE_ERROR -> {
                holder.getView<TextView>(R.id.tv_total_count).text = "${data.wrongQstNum}题"
            }
        }

        // The top line is hidden on the first row of a group and the bottom line on its last row,
        // so the connector runs only between rows of the same group.
        showPointLine(holder, data.isStart.not(), data.isEnd.not())

        if (data.expanded) {
            holder.getView<ImageView>(R.id.iv_chooseState).setImageResource(R.mipmap.category_sub)
        } else {
            holder.getView<ImageView>(R.id.iv_chooseState).setImageResource(R.mipmap.category_plus)
        }

        //有子节点的时候可展开，否则终止展开无事件
        if (data.childCategory != null && data.childCategory.size > 0) {
            holder.getView<LinearLayout>(R.id.ll_category_point_container).setOnClickListener {
                if (data.hasChild) {
                    // The position is the one captured when the row was bound, and expandChild
                    // uses it as the insert or remove point in the data list.
                    expandChild(data, holder, position)
                }
            }
        } else {
            holder.getView<LinearLayout>(R.id.ll_category_point_container).setOnClickListener(null)
            holder.getView<ImageView>(R.id.iv_chooseState).setImageResource(R.mipmap.category_point)
        }
    }

    private fun expandChild(bean: ExamV2ExaminationPointListBean, holder: BaseViewHolder, position: Int) {
        if (bean.expanded) {
            //折叠
            bean.expanded = false
            //更新标识
            holder.getView<ImageView>(R.id.iv_chooseState).setImageResource(R.mipmap.category_plus)
            val removedPoint = arrayListOf<ExamV2ExaminationPointListBean>()
            //从当前行的下一行开始查找
            for (i in position + 1 until itemCount) {
                //通过比较子项与当前选中项的等级，子项等级比当前等级高则是子目录
                if (bean.level < (getItem(i)?.level ?: 0)) {
                    // Clearing expanded on every removed descendant means a later expand shows
                    // only direct children in the collapsed state.
                    getItem(i)?.expanded = false
                    removedPoint.add(getItem(i) ?: return)
                } else {
                    break
                }
            }
            //组件移除数据，adapter移除布局
            data.removeAll(removedPoint)
            refreshLevel()
            notifyItemRangeRemoved(position + 1, removedPoint.size)
            //进行最后标识刷新
            notifyItemRangeChanged(position + 1, itemCount - (position + 1))
        } else {
            //展开
            bean.expanded = true
            //更新标识
            holder.getView<ImageView>(R.id.iv_chooseState).setImageResource(R.mipmap.category_sub)
            //当前列表添加数据项
            data.addAll(position + 1, bean.childCategory)
            refreshLevel()
            //调用后会显示add动画
            notifyItemRangeInserted(position + 1, bean.childCategory.size)
            //进行最后标识刷新
            notifyItemRangeChanged(position + 1, itemCount - (position + 1))
        }
        //刷新展开/折叠的item
        notifyItemChanged(position)
    }

    //重新计算各项的首尾标识
    private fun refreshLevel() {
        // Example: rows with levels 0, 1, 1, 0 end up with isStart true on rows 0 and 3, and isEnd
        // true on rows 2 and 3, because row 2 is followed by a level-0 row and row 3 is the last
        // one.
        for ((i, bean) in data.withIndex()) {
            bean.isStart = false
            bean.isEnd = false
            if (bean.level == 0) {
                bean.isStart = true
                bean.isEnd = bean.expanded.not()
            }

            // Whenever a next item exists, isEnd is taken from whether that item starts a new
            // top-level group, replacing any value set above.
            if (i < itemCount - 1) {
                getItem(i + 1)?.let { bean.isEnd = it.level == 0 }
            } else {
                bean.isEnd = true
            }
        }
    }

    /**
     * A null argument leaves that line's visibility as it was. INVISIBLE rather than GONE keeps
     * the row's layout size constant.
     */
    private fun showPointLine(holder: BaseViewHolder, top: Boolean?, bottom: Boolean?) {
        top?.also {
            if (it) {
                holder.getView<ImageView>(R.id.iv_point_line_top).visibility = View.VISIBLE
            } else {
                holder.getView<ImageView>(R.id.iv_point_line_top).visibility = View.INVISIBLE
            }
        }

        bottom?.also {
            if (it) {
                holder.getView<ImageView>(R.id.iv_point_line_bottom).visibility = View.VISIBLE
            } else {
                holder.getView<ImageView>(R.id.iv_point_line_bottom).visibility = View.INVISIBLE
            }
        }
    }

}
