/*
 * Binds mock exam package rows in a load-more list, each showing the name, a start~end time range,
 * an optional prize link and a view/ended button. The button style comes from the adapter-wide
 * mockState, so every row shares it. convert reads it at bind time, so it must be set before the
 * rows are bound or rebound. Both time strings come from splitting the raw date-time text into a
 * Chinese-style date with weekday text, and fall back to "无" when parsing fails.
 */
package com.cylavia.ui.mock.adapter

import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cylavia.core.utils.number.NumberUtils
import com.cylavia.model.MockPageListBean.TeaRecruitMockPackageListBean
import com.cylavia.practice.R
import com.cylavia.ui.mock.mock_ad.MockAdActivity

class MockPageListAdapter: BaseQuickAdapter<TeaRecruitMockPackageListBean, BaseViewHolder>
(R.layout.item_mock_page), LoadMoreModule {
    //0:显示查看模考 其他:显示已结束
    var mockState = 0


    override fun convert(holder: BaseViewHolder, data: TeaRecruitMockPackageListBean) {
        // Only prizeStatus "1" shows the prize link. Both branches set both views because recycled
        // rows would otherwise keep the previous item's visibility.
        if ("1"==data.prizeStatus){
            holder.setVisible(R.id.tv_mock_jiang,true)
            holder.setVisible(R.id.tv_mock_prize,true)
            //未开始状态
            if ("0"==data.mockPackagePrizeStatus){
                // A mockPackagePrizeStatus of "0" keeps the link but hides the drawn label. Any
                // other value shows "已开奖".
                holder.setVisible(R.id.tv_mock_prize,false)
            }else{
                holder.setText(R.id.tv_mock_prize,"已开奖")
            }
        }else{
            holder.setVisible(R.id.tv_mock_jiang,false)
            holder.setVisible(R.id.tv_mock_prize,false)
        }


        // Reassigned on every bind so the click captures this item's data, not a recycled row's.
        holder.itemView.findViewById<TextView>(R.id.tv_mock_jiang).setOnClickListener {
            MockAdActivity.startAction(context,data.mockPackageId,data.mockPackageName,data.mockPackagePrizeStatus)
        }

        holder.setText(R.id.tv_mock_name,data.mockPackageName)
        holder.setText(R.id.tv_mock_time,"${getExamTimeStr(data)}~${getExamEndTimeStr(data)}")
        // 0 gives the active "查看模考" button. Any other value gives the grey "已结束" one.
        if (0==mockState){
            holder.setBackgroundResource(R.id.tv_see_mock,R.drawable.shape_see_mock)
            holder.setText(R.id.tv_see_mock,"查看模考")
        }else{
            holder.setBackgroundResource(R.id.tv_see_mock,R.drawable.shape_see_mock_grey)
            holder.setText(R.id.tv_see_mock,"已结束")
        }

    }

    private fun getMkTime(string: String): Int = if (string.contains("分钟")) string.replace("分钟", "").toInt() else string.toInt()


    /**
     * A value shaped like yyyy-MM-dd HH:mm:ss becomes yyyy年MM月dd日（weekday text）HH:mm. If the value
     * doesn't split into exactly two whitespace parts and three date parts, the result is "无".
     */
    private fun getExamTimeStr(data: TeaRecruitMockPackageListBean): String {
        try {
            val weekOfDateStr = NumberUtils.getWeekOfDateStr(data.mockPackageStartTime)// 时间 星期
            val longTime = data.mockPackageStartTime
            val list = longTime.split("\\s+".toRegex())
            if (list.size == 2) {
                val list2 = list[0].split("-".toRegex())
                // Cuts at the last ':' so seconds are dropped, e.g. 09:30:00 becomes 09:30. A time
                // part with no ':' gives index -1, substring throws, and the catch yields "无".
                val hour = list[1].substring(0, list[1].lastIndexOf(":"))
                if (list2.size == 3)
                    return "${list2[0]}年${list2[1]}月${list2[2]}日（${weekOfDateStr}）${hour}"

            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return "无"
    }

    /**
     * Uses the same parsing as getExamTimeStr, applied to mockPackageEndTime.
     */
    private fun getExamEndTimeStr(data: TeaRecruitMockPackageListBean): String {
        try {
            val weekOfDateStr = NumberUtils.getWeekOfDateStr(data.mockPackageEndTime)// 时间 星期
            val longTime = data.mockPackageEndTime
            val list = longTime.split("\\s+".toRegex())
            if (list.size == 2) {
                val list2 = list[0].split("-".toRegex())
                val hour = list[1].substring(0, list[1].lastIndexOf(":"))
                if (list2.size == 3)
                    return "${list2[0]}年${list2[1]}月${list2[2]}日（${weekOfDateStr}）${hour}"

            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return "无"
    }

}
