/*
 * Binds mock exam entries for a paged list that supports load-more. For each entry, convert sorts
 * its sessions by start time and finds the latest session end time. It then fills a nested list
 * with the sessions and chooses the action button's label and background. The choice depends on
 * the sign-up info and on whether the entry's systemTime is still before that latest end. Button
 * clicks are passed to OnConfirmSignClickListener with the row position.
 */
package com.cylavia.ui.mock.adapter

import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cylavia.core.ui.CustomNoScrollRecyclerView
import com.cylavia.core.utils.number.NumberUtils
import com.cylavia.model.MockTestListBean
import com.cylavia.practice.R

class MockListAdapter : BaseQuickAdapter<MockTestListBean.PageInfoBean.ListBean, BaseViewHolder>(
    R.layout.item_mock_list
), LoadMoreModule {

    var mockState: Int = 0

    /**
     * 报名按钮点击事件
     */
    var mOnConfirmSignClickListener: OnConfirmSignClickListener? = null

    /**
     * Strips "分钟" and parses the rest as whole minutes: "90分钟" gives 90 and "45" gives 45. Any
     * other text throws NumberFormatException.
     */
    private fun getMkTime(string: String): Int {
        return if (string.contains("分钟")) {
            string.replace("分钟", "").toInt()
        } else string.toInt()
    }

    override fun convert(
        holder: BaseViewHolder,
        data: MockTestListBean.PageInfoBean.ListBean
    ) {
        // Stays 0 when there are no sessions, which makes the entry count as ended below.
        var mockTimeMax = 0L
        data.examV2MockList?.let { subList ->
            if (subList.isNotEmpty()) {
                // Sorts the bean's own list in place, so the nested adapter receives the sessions
                // in start order.
                subList.sortWith(Comparator { o1, o2 ->
                    val str1 = NumberUtils.getLongTime(o1.mockStartTime)
                    val str2 = NumberUtils.getLongTime(o2.mockStartTime)
                    str1.compareTo(str2)
                })
                for (entity: MockTestListBean.PageInfoBean.ListBean.ExamV2MockListBean in subList) {
                    val mockTimeStart = NumberUtils.getLongTime(entity.mockStartTime)
                    // The end time is the start plus minutes times 60,000 ms. For example, a start
                    // of 1,000,000 with "90分钟" gives 1,000,000 + 5,400,000 = 6,400,000.
                    val mockTime =
                        mockTimeStart + getMkTime((entity.mockAllTime)) * 60 * 1000L
                    if (mockTime > mockTimeMax) {
                        mockTimeMax = mockTime
                    }
                }

                // The nested list has change animations, nested scrolling and touch-mode focus
                // turned off, and gets a fresh adapter on every bind.
                val rv: CustomNoScrollRecyclerView = holder.itemView.findViewById(R.id.rv_emu_sub)
                (rv.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
                rv.isNestedScrollingEnabled = false
                rv.isFocusableInTouchMode = false
                rv.requestFocus()
                rv.layoutManager = LinearLayoutManager(context)
                val subAdapter = MockTestSubAdapter(context)
                subAdapter.setData(data.examV2MockList)
                rv.adapter = subAdapter
            }
        }
        // Clears any nested adapter left on a recycled row, so an entry without sessions shows
        // none of another entry's sessions.
        if (data.examV2MockList.isNullOrEmpty()) {
            holder.itemView.findViewById<CustomNoScrollRecyclerView>(R.id.rv_emu_sub).adapter = null
        }
        // The name and sign-up count are set for every entry.
        holder.itemView.findViewById<TextView>(R.id.tv_emu_exam_name).text = data.mockName
        holder.itemView.findViewById<TextView>(R.id.tv_emu_exam_sign_num).text =
            data.mockSignNum?.toString() ?: "0"

        // With no sign-up info, the button shows "我要报名" while systemTime is before the latest
        // session end and "已结束" after it. With sign-up info, it always shows "查看详情".
        if (data.examV2MockSignInfo == null) {
            if (data.systemTime < mockTimeMax) {
                holder.itemView.findViewById<TextView>(R.id.tv_confirm_sign_up).text = "我要报名"
                holder.itemView.findViewById<TextView>(R.id.tv_confirm_sign_up)
                    .setBackgroundResource(R.drawable.common_btn_bg)
                holder.itemView.findViewById<TextView>(R.id.tv_confirm_sign_up)
                    .setOnClickListener {
                        // The position is read when the click happens, not when the row is bound.
                        mOnConfirmSignClickListener?.onSignClick(holder.position)
                    }
            } else {
                holder.itemView.findViewById<TextView>(R.id.tv_confirm_sign_up).text = "已结束"
                holder.itemView.findViewById<TextView>(R.id.tv_confirm_sign_up)
                    .setBackgroundResource(R.drawable.unable_btn_bg)
                holder.itemView.findViewById<TextView>(R.id.tv_confirm_sign_up)
                    .setOnClickListener {
                        mOnConfirmSignClickListener?.onEndClick(holder.position)
                    }
            }
        } else {
            holder.itemView.findViewById<TextView>(R.id.tv_confirm_sign_up).text = "查看详情"
            holder.itemView.findViewById<TextView>(R.id.tv_confirm_sign_up)
                .setBackgroundResource(R.drawable.common_btn_bg)
            holder.itemView.findViewById<TextView>(R.id.tv_confirm_sign_up)
                .setOnClickListener {
                    mOnConfirmSignClickListener?.onViewClick(holder.position)
                }
        }
    }

    /**
     * Each callback matches one button state: sign up, ended, or view details.
     */
    interface OnConfirmSignClickListener {
        fun onSignClick(position: Int)
        fun onEndClick(position: Int)
        fun onViewClick(position: Int)
    }
}
