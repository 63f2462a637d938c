/*
 * Formats a second count as minutes and seconds, and a millisecond timestamp as date and time
 * text.
 */
package com.cylavia.core.utils.timer;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * <b>功能描述：</b>时间转换工具<br>
 */
public class TimeUtil {

    /**
     * Splits the seconds into minutes and zero-padded seconds, e.g. 125 gives 2:05.
     */
    public static String getFmTimes(int time) {
        long minute = time / 60;
        long seconds = time % 60;
        String second = "" + seconds;
        return minute + ":" + (seconds < 10 ? "0" + second : second);
    }

    public static String getGfTime(long time) {
        // Uses the default time zone and locale.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return format.format(new Date(time));
    }
}
