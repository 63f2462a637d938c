package com.cylavia.core.utils.number

import java.math.BigDecimal
import java.math.RoundingMode
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * <b>功能描述：</b>价格、小数与时间的格式化<br>
 * Server times are text in the form "yyyy-MM-dd HH:mm:ss", read in the device time zone.
 */
object NumberUtils {

    private const val SERVER_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss"

    private val WEEK_NAMES = arrayOf("日", "一", "二", "三", "四", "五", "六")

    private fun format(pattern: String, time: Long): String =
        SimpleDateFormat(pattern, Locale.CHINA).format(Date(time))

    /**
     * Numbers, numeric text and Editable all go through their text. Null, blank or non-numeric
     * input counts as zero.
     */
    private fun toDecimal(value: Any?): BigDecimal =
        value?.toString()?.trim()?.toBigDecimalOrNull() ?: BigDecimal.ZERO

    /**
     * Two decimals, rounded half up: 12.345 gives "12.35" and 0 gives "0.00", which callers test
     * for a free course. With stripZeros the trailing zeros go: 12.50 gives "12.5", 0 gives "0".
     */
    fun formatPrice(value: Any?, stripZeros: Boolean = false): String {
        val price = toDecimal(value).setScale(2, RoundingMode.HALF_UP)
        return if (stripZeros) price.stripTrailingZeros().toPlainString() else price.toPlainString()
    }

    /**
     * Rounds half up to a fixed number of decimals: (66.666f, 2) gives "66.67", (9, 1) gives "9.0".
     */
    fun formatDecimal(value: Any?, scale: Int): String =
        toDecimal(value).setScale(scale, RoundingMode.HALF_UP).toPlainString()

    fun formatDouble(value: Float, scale: Int): Float =
        toDecimal(value).setScale(scale, RoundingMode.HALF_UP).toFloat()

    /**
     * Milliseconds as "mm:ss" with unbounded minutes, e.g. 7,265,000 gives "121:05".
     */
    fun formatLongToTimeMinuteStr(millis: Long): String {
        val seconds = millis / 1000
        return String.format(Locale.CHINA, "%02d:%02d", seconds / 60, seconds % 60)
    }

    /**
     * Parses a server time to epoch millis. A date without the time part is also accepted.
     * Null or unparseable text gives 0.
     */
    fun getLongTime(time: String?): Long {
        if (time.isNullOrBlank()) return 0L
        for (pattern in arrayOf(SERVER_TIME_PATTERN, "yyyy-MM-dd")) {
            try {
                return SimpleDateFormat(pattern, Locale.CHINA).parse(time.trim())!!.time
            } catch (e: Exception) {
            }
        }
        return 0L
    }

    /** "yyyy-MM-dd HH:mm:ss", the server's own form. */
    fun getLongTimeStr(time: Long): String = format(SERVER_TIME_PATTERN, time)

    /** "yyyy-MM-dd"; also the day key of the timetable. */
    fun getShortTimeStr(time: Long): String = format("yyyy-MM-dd", time)

    /** "yyyy-MM-dd HH:mm". */
    fun getShortTimeWithHourAndMinuteTimeStr(time: Long): String = format("yyyy-MM-dd HH:mm", time)

    /** The clock now, "HH:mm". */
    fun getNowTimeShortStr(): String = format("HH:mm", System.currentTimeMillis())

    /** Weekday of a server time, e.g. "星期一". */
    fun getWeekOfDateStr(time: String?): String = "星期" + WEEK_NAMES[dayOfWeek(getLongTime(time))]

    /** Weekday of epoch millis, e.g. "周一". */
    fun getWeekStr(time: Long): String = "周" + WEEK_NAMES[dayOfWeek(time)]

    private fun dayOfWeek(time: Long): Int =
        Calendar.getInstance().apply { timeInMillis = time }.get(Calendar.DAY_OF_WEEK) - 1

    /**
     * [year, month, day] with a 1-based month, e.g. 2021-03-07 gives [2021, 3, 7].
     */
    fun getYearAndMonthAndDay(time: Long): Array<Int> {
        val calendar = Calendar.getInstance().apply { timeInMillis = time }
        return arrayOf(
            calendar.get(Calendar.YEAR),
            calendar.get(Calendar.MONTH) + 1,
            calendar.get(Calendar.DAY_OF_MONTH)
        )
    }

    fun getYearAndMonthAndDay(time: String?): Array<Int> = getYearAndMonthAndDay(getLongTime(time))

    /**
     * Player positions as "mm:ss", or "HH:mm:ss" from one hour up. The BJY player reports whole
     * seconds (its positions are compared with freeMinute * 60), so the value is read as seconds.
     */
    fun millSecondsToStrBjy(seconds: Long): String = if (seconds >= 3600) {
        secondsToStr(seconds)
    } else {
        String.format(Locale.CHINA, "%02d:%02d", seconds / 60, seconds % 60)
    }

    fun millSecondsToStrBjy(seconds: Int): String = millSecondsToStrBjy(seconds.toLong())

    /**
     * "HH:mm:ss", e.g. 3725 gives "01:02:05".
     */
    fun secondsToStr(seconds: Long): String =
        String.format(Locale.CHINA, "%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60)
}
