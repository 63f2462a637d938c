/*
 * Binds one row per reckon. Each row shows its name, its time span, and a state button whose
 * label, colours and click report depend on where the row's systemTime falls in that span. When
 * the shell start and end strings are both present they define the span; otherwise it is built
 * from the sub-reckons. A button click passes the row position and state code to the listener set
 * through setOnReckonViewDetailClickListener, and with no listener set it does nothing.
 */
package com.cylavia.ui.reckon_test.adapter

import android.view.ViewGroup
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.coorchice.library.SuperTextView
import com.cylavia.core.app.Core
import com.cylavia.core.constant.ConstValue
import com.cylavia.core.utils.number.NumberUtils
import com.cylavia.model.ReckonTestListBean
import com.cylavia.practice.R

class ReckonTestAdapter : BaseQuickAdapter<ReckonTestListBean.PageInfoBean.ListBean, BaseViewHolder>(R.layout.item_reckon_test) {

    /**
     * Receives the row's adapter position and a state code: 0 means not started, 1 means in
     * progress and 2 means ended.
     */
    interface OnReckonViewDetailClickListener {
        fun onReckonViewDetailClick(position: Int, state: Int)
    }

    private var mOnReckonViewDetailClickListener: OnReckonViewDetailClickListener? = null


    fun setOnReckonViewDetailClickListener(listener: OnReckonViewDetailClickListener) {
        mOnReckonViewDetailClickListener = listener
    }


    override fun convert(holder: BaseViewHolder, data: ReckonTestListBean.PageInfoBean.ListBean) {
        val reckonShellStartTime = data.reckonShellStartTime
        val reckonShellEndTime = data.reckonShellEndTime
        var reckonStartTime: Long
        var reckonEndTime: Long
        // Without shell times, the start is the earliest sub-reckon start and the end is the
        // latest sub-reckon start plus its reckonAllTime in minutes. For example, sub-reckons at
        // 09:00 for 120 minutes and at 14:00 for 60 minutes give 09:00 to 15:00. sortBy reorders
        // data.examV2ReckonList in place. An empty list leaves the start at Long.MAX_VALUE and the
        // end at 0.
        if (reckonShellStartTime.isNullOrBlank() || reckonShellEndTime.isNullOrBlank()) {
            reckonStartTime = Long.MAX_VALUE
            reckonEndTime = 0
            data.examV2ReckonList.sortBy {
                NumberUtils.getLongTime(it.reckonStartTime)
            }
            data.examV2ReckonList.forEach {
                val startTime = NumberUtils.getLongTime(it.reckonStartTime)
                if (startTime < reckonStartTime) {
                    reckonStartTime = startTime
                }
                // reckonAllTime counts minutes, and multiplying by 60 and by 1000L turns it into
                // milliseconds.
                val endTime = startTime + it.reckonAllTime * 60 * 1000L
                if (endTime > reckonEndTime) {
                    reckonEndTime = endTime
                }
            }
        } else {
            reckonStartTime = NumberUtils.getLongTime(data.reckonShellStartTime)
            reckonEndTime = NumberUtils.getLongTime(data.reckonShellEndTime)
        }
        // The start is inclusive and the end exclusive: a systemTime equal to the start gives
        // state 1, and one equal to the end gives state 2.
        val reckonState = if (data.systemTime < reckonStartTime) {
            //估分未开始
            0
        } else if (data.systemTime < reckonEndTime) {
            //估分进行中
            1
        } else {
            //估分已结束
            2
        }
        holder.itemView.findViewById<TextView>(R.id.tv_reckon_name).text = data.reckonName
        // Renders as start(weekday) ~ end(weekday), using the span worked out above.
        holder.itemView.findViewById<TextView>(R.id.tv_reckon_time).text = NumberUtils.getShortTimeStr(reckonStartTime) + "(" +
                NumberUtils.getWeekStr(reckonStartTime) + ") ~ " + NumberUtils.getShortTimeStr(reckonEndTime) + "(" + NumberUtils.getWeekStr(reckonEndTime) + ")"
        // Every branch sets the label, both colours and the click listener, so a recycled row
        // never keeps another row's state. The listener reads holder.adapterPosition when it is
        // clicked, not when the row is bound.
        when (reckonState) {
            0 -> {
                holder.itemView.findViewById<SuperTextView>(R.id.tv_view_detail).text = "估分未开始"
                holder.itemView.findViewById<SuperTextView>(R.id.tv_view_detail).setSolid(Core.getColor(R.color.cccc))
                holder.itemView.findViewById<SuperTextView>(R.id.tv_view_detail).setPressBgColor(Core.getColor(R.color.cccc))
                holder.itemView.findViewById<SuperTextView>(R.id.tv_view_detail).setOnClickListener {
                    mOnReckonViewDetailClickListener?.onReckonViewDetailClick(holder.adapterPosition, 0)
                }
            }
            1 -> {
                holder.itemView.findViewById<SuperTextView>(R.id.tv_view_detail).text = "估分进行中"
                holder.itemView.findViewById<SuperTextView>(R.id.tv_view_detail).setSolid(Core.getColor(R.color.ColorMain))
                holder.itemView.findViewById<SuperTextView>(R.id.tv_view_detail).setPressBgColor(Core.getColor(R.color.ColorMainTap))
                holder.itemView.findViewById<SuperTextView>(R.id.tv_view_detail).setOnClickListener {
                    mOnReckonViewDetailClickListener?.onReckonViewDetailClick(holder.adapterPosition, 1)
                }
            }
            else -> {
                holder.itemView.findViewById<SuperTextView>(R.id.tv_view_detail).text = "估分已结束"
                holder.itemView.findViewById<SuperTextView>(R.id.tv_view_detail).setSolid(Core.getColor(R.color.cccc))
                holder.itemView.findViewById<SuperTextView>(R.id.tv_view_detail).setPressBgColor(Core.getColor(R.color.cccc))
                holder.itemView.findViewById<SuperTextView>(R.id.tv_view_detail).setOnClickListener {
                    mOnReckonViewDetailClickListener?.onReckonViewDetailClick(holder.adapterPosition, 2)
                }
            }
        }
        // Only the row at position 0 gets the COMMON_ITEM_DIVIDER top margin. Every other row is
        // reset to 0 because holders are reused. The cast requires the item view's layout params
        // to be MarginLayoutParams.
        val layoutParams = holder.itemView.layoutParams as ViewGroup.MarginLayoutParams
        if (holder.adapterPosition == 0) {
            layoutParams.topMargin = ConstValue.COMMON_ITEM_DIVIDER
        } else {
            layoutParams.topMargin = 0
        }
    }
}
