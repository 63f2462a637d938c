/*
 * Binds mock exam sub-items into a plain RecyclerView adapter. Each row shows a time range and a
 * buy area for an analysis course. The end time is derived from the start timestamp plus the exam
 * length in minutes. When fkMockAnalysisCourse is set, the first entry in courses supplies the
 * price and the click target. The last entry in orderDetails decides the bought label and icon.
 * Clicking the buy area sends a "KEY_JUMP_COURSE" broadcast carrying the course id through
 * NewAPiUtils.
 */
package com.cylavia.ui.mock.adapter

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.cylavia.core.utils.NewAPiUtils
import com.cylavia.core.utils.number.NumberUtils
import com.cylavia.model.MockTestListBean.PageInfoBean.ListBean.ExamV2MockListBean
import com.cylavia.player.model.OnlineCourseDetailsBean.CourseInfoBean
import com.cylavia.practice.R
import com.cylavia.ui.practice_root.adapter.BaseRecyclerViewAdapter

class MockTestSubAdapter(context: Context) : BaseRecyclerViewAdapter<ExamV2MockListBean, MockTestSubAdapter.ViewHolder>(context) {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_mock_test_sub, parent, false))
    }

    /**
     * Strips "分钟" before parsing, so "90分钟" and "90" both give 90. Non-numeric text throws
     * NumberFormatException, which getExamTimeStr catches and turns into "无".
     */
    private fun getMkTime(string: String): Int = if (string.contains("分钟")) string.replace("分钟", "").toInt() else string.toInt()


    private fun getExamTimeStr(data: ExamV2MockListBean): String {
        try {
            val weekOfDateStr = NumberUtils.getWeekOfDateStr(data.mockStartTime)// 时间 星期
            val longTime = NumberUtils.getLongTime(data.mockStartTime)// 时间戳
            // The 1000L makes the product Long before it is added to the timestamp. For example,
            // 90 minutes adds 5,400,000 ms, so a 09:00 start ends at 10:30.
            val longTimeStr = NumberUtils.getLongTimeStr(longTime + getMkTime(data.mockAllTime) * 60 * 1000L)
            val list = data.mockStartTime.split("\\s+".toRegex())
            val list1 = longTimeStr.split("\\s+".toRegex())
            // The start text and the computed end text must both split into exactly a date and a
            // time.
            if (list.size == 2 && list1.size == 2) {
                val list2 = list[0].split("-".toRegex())
                val hour = list[1].substring(0, list[1].lastIndexOf(":"))
                // Only the clock part of the end is shown, so an exam ending on a later day shows
                // no second date.
                val endHour = list1[1].substring(0, list1[1].lastIndexOf(":"))
                if (list2.size == 3)
                    return "${list2[0]}年${list2[1]}月${list2[2]}日（${weekOfDateStr}）${hour}~${endHour}"

            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return "无"
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = getData(position) // 获取数据

        val timeString = getExamTimeStr(data)

        holder.itemView.findViewById<TextView>(R.id.tv_emu_exam_time).text = timeString
        // 解析课程
        val fkMockAnalysisCourse = data.fkMockAnalysisCourse

        // TextUtils.isEmpty is true for both null and "", and in that case the whole buy area is
        // hidden.
        if (TextUtils.isEmpty(fkMockAnalysisCourse)) {
            holder.itemView.findViewById<LinearLayout>(R.id.lin_price).visibility = View.GONE
            holder.itemView.findViewById<LinearLayout>(R.id.lin_buy).visibility = View.GONE
        } else {
            holder.itemView.findViewById<LinearLayout>(R.id.lin_price).visibility = View.GONE
            holder.itemView.findViewById<LinearLayout>(R.id.lin_buy).visibility = View.VISIBLE
            // 获取课程数据
            var course: CourseInfoBean? = null

            var courseList = data.courses

            var isExist = false // 是否有课程

            // 获取课程数据源
            if (courseList != null && courseList.isNotEmpty()) {
                isExist = true
                course = data.courses[0] // 取出集合的第一条数据
            }

            // Shows "无" when there is no course or its price is blank. Otherwise it shows
            // NumberUtils.formatPrice's output.
            holder.itemView.findViewById<TextView>(R.id.tv_emu_exam_price).text = if (course?.currentprice == null || course.currentprice.isBlank()) "无" else NumberUtils.formatPrice(course.currentprice)

            val buyText: String
            var isBuy = false // 是否已经购买
            // Only the last order in orderDetails counts: payState "SUCCESS" marks the item
            // bought. No course or no orders keeps the buy prompt.
            if (course != null && data.orderDetails != null && data.orderDetails.isNotEmpty()) {
                val size = data.orderDetails.size // 订单数量
                buyText = if ("SUCCESS" == data.orderDetails[size - 1].payState) {
                    isBuy = true
                    "已购买"
                } else {
                    "购买解析课程"
                }
            } else {
                buyText = "购买解析课程"
            }
            // 有课程时点击发送跳转课程广播
            if (isExist) {
                // The listener reads course when the row is clicked, and the receiver gets the id
                // under the "mockCourse" extra.
                holder.itemView.findViewById<LinearLayout>(R.id.ll_emu_exam_buy_container).setOnClickListener { v ->
                    val intent = Intent()
                    intent.setAction("KEY_JUMP_COURSE")
                    intent.putExtra("mockCourse", course?.id)
                    NewAPiUtils.sendBroadcastHandler(context, intent)
                }
            } else {
                // Cleared so a recycled row doesn't keep the previous item's click action.
                holder.itemView.findViewById<LinearLayout>(R.id.ll_emu_exam_buy_container).setOnClickListener(null)
            }
            holder.itemView.findViewById<TextView>(R.id.tv_emu_exam_buy).text = buyText

            // A bought item shows the check mark, and anything else shows the cart icon.
            if (isBuy) {
                holder.itemView.findViewById<ImageView>(R.id.iv_emu_exam_buy).setImageResource(R.mipmap.choose_mark)
            } else {
                holder.itemView.findViewById<ImageView>(R.id.iv_emu_exam_buy).setImageResource(R.drawable.mart_car)
            }

        }

    }

    /**
     * Holds no cached views, so each bind looks views up with findViewById.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
