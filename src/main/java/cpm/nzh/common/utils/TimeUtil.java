package cpm.nzh.common.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间
 */
public class TimeUtil {

    /**
     * The time now in the given pattern, e.g. "HHmm" gives "0930".
     */
    public static String getNowTimes(String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date());
    }
}
