/*
 * Binds prize rows, each showing the prize name and its level written as a Chinese numeral
 * followed by 等奖. intToChinese builds the numeral for up to four digits. It emits the leading
 * digit and its unit first and returns early when the rest is zero. The remaining digits are then
 * handled by length, with getChinese suppressing zeros and the "一" before 十.
 */
package com.cylavia.ui.mock.adapter

import android.text.SpannableStringBuilder

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cylavia.model.MockUserPrizeBean.PrizeListBean
import com.cylavia.practice.R

class MockPrizeAdapter : BaseQuickAdapter<PrizeListBean, BaseViewHolder>
(R.layout.item_mock_prize), LoadMoreModule {


    override fun convert(holder: BaseViewHolder, data: PrizeListBean) {
        val s = intToChinese(data.prizeLevel)
        holder.setText(R.id.tv_prize_level, "${s}等奖")
        holder.setText(R.id.tv_prize_name, data.prizeName)
    }


    /**
     * Traces: 1 gives 一, 10 gives 十, 12 gives 十二, 105 gives 一百零五, 120 gives 一百二十, 1050 gives
     * 一千零五十, and 1234 gives 一千 followed by the recursive result 二百三十四.
     */
    fun intToChinese(number: Int): String {
        val s = number.toString()
        val builder = SpannableStringBuilder()
        val length = s.length
        if (length > 1) {
            builder.append(getChinese(
                number / Math.pow(10.0, (length - 1).toDouble()).toInt(),
                length
            ))
                .append(getUnitChinese(length))
            // A remainder of zero means only the leading digit and unit are needed, e.g. 300 gives
            // 三百.
            if (number % Math.pow(10.0, (length - 1).toDouble()).toInt() == 0) {
                return builder.toString()
            }
        }
        if (length == 1) {
            builder.append(getChinese(number, 1))
        }
        if (length == 2) {
            builder.append(getChinese(number % 10, 0))
        }
        if (length == 3) {
            if (number % 100 < 10) {
                builder.append("零").append(getChinese(number % 100, 3))
            } else {
                // Tens digit passed with flag 3 so 1 reads "一", giving 115 as 一百一十五. A ones digit
                // of 0 yields an empty string, as in 120.
                builder.append(getChinese(number / 10 % 10, 3)).append("十")
                    .append(getChinese(number % 10, 0))
            }
        }
        if (length == 4) {
            if (number % 1000 < 10) { //个位
                builder.append("零").append(getChinese(number % 1000, 3))
            } else if (number % 1000 < 100) { //十位
                builder.append("零").append(getChinese(number % 1000 / 10, 3))
                    .append("十").append(getChinese(number % 1000 % 10, 0))
            } else {
                // A remainder of 100 or more recurses as a three-digit number.
                builder.append(intToChinese(number % 1000))
            }
        }
        return builder.toString()
    }

    fun getUnitChinese(length: Int): String {
        if (length == 2) return "十"
        if (length == 3) return "百"
        if (length == 4) return "千"
        return ""
    }

    /**
     * length acts as a context flag, not a digit count. Key 0 reads 零 only for flag 1. Key 1 is
     * blank for flag 2 so 10–19 start with 十.
     */
    fun getChinese(key: Int, length: Int): String {
        return when (key) {
            0 -> if (length == 1) "零" else ""
            1 -> if (length == 2) "" else "一"
            2 -> "二"
            3 -> "三"
            4 -> "四"
            5 -> "五"
            6 -> "六"
            7 -> "七"
            8 -> "八"
            9 -> "九"
            else -> ""
        }
    }
}
