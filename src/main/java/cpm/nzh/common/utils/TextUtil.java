package cpm.nzh.common.utils;

/**
 * 字符串判空
 */
public class TextUtil {

    /**
     * True for null or "", while a blank " " counts as not empty.
     */
    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence text) {
        return !isEmpty(text);
    }
}
