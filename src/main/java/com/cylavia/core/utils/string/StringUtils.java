/*
 * Text helpers. One recursively strips escaped angle-bracket spans from chat text, one formats a
 * byte count as a B/KB/MB/GB string with two decimals, and one scans a string for characters in a
 * fixed set of code point ranges. The emoji scan hands each position to a private range test. The
 * methods share no state.
 */
package com.cylavia.core.utils.string;

import android.text.TextUtils;

import java.text.DecimalFormat;

public class StringUtils {
    /**
     * Strips every span from an "&lt;" through the next "&gt;", inclusive, and repeats until none
     * is left. For example, "a&lt;b&gt;c" gives "ac". Null or empty input gives "".
     */
    public static String delChatRichMark(String chat) {
        String format = "";
        if (TextUtils.isEmpty(chat)) {
            return format;
        }
        format = chat;
        // Each pass removes one span and recurses on the shorter string, so text with n removable
        // spans takes n+1 calls. In x&gt;y&lt;z the only &lt; has no &gt; after it, so the text
        // comes back unchanged.
        if (format.contains("&lt;") && format.contains("&gt;")) {
            int indexFirst = format.indexOf("&lt;");
            // the closing mark has to follow the opening one
            int indexEnd = format.indexOf("&gt;", indexFirst);
            // When the first "&lt;" has no later "&gt;", stripping stops and the text is returned
            // as it stands.
            if (indexEnd >= 0) {
                String start = format.substring(0, indexFirst);
                // The 4 skips the four characters of "&gt;" itself.
                String end = format.substring(indexEnd + 4);
                return delChatRichMark(start + end);
            }
        }
        return format;
    }
    public static String formatFileSize(long bytes) {
        // Always prints two decimals: 5 gives 5.00 B, and 1536 gives 1536/1024 = 1.50 KB.
        DecimalFormat df = new DecimalFormat("#.00");
        String fileSizeString;
        if (bytes == 0) {
            fileSizeString =  "0 B";
        } else if (bytes <= 1023) {
            fileSizeString = df.format((double) bytes) + " B";
        } else if (bytes <= 1048576) {
            fileSizeString = df.format((double) bytes / 1024) + " KB";
        } else if (bytes <= 1073741824) {
            fileSizeString = df.format((double) bytes / 1048576) + " MB";
        } else {
            fileSizeString = df.format((double) bytes / 1073741824) + " GB";
        }
        return fileSizeString;
    }
    /**
     * Stops at the first position whose code point falls in any listed range, so one matching
     * character is enough for true.
     */
    public static boolean CheckContainsEmoji(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        Boolean flag = false;
        for (int i = 0; i < str.length(); i++) {
            // i advances one char at a time. For a surrogate pair, the high index yields the full
            // supplementary code point. The next index yields the lone low surrogate, which lies
            // in none of the ranges, so it adds no extra match.
            int codePoint = str.codePointAt(i);
            flag = checkSingleEmojiCharacter(codePoint);
            if (flag == true) {
                break;
            }
        }
        return flag;
    }

    /**
     * Tests one code point against a fixed list of closed ranges, with both ends included.
     * Anything outside all of them returns false, including every value above 0x1F9E0.
     */
    private static boolean checkSingleEmojiCharacter(int codePoint) {
        if ((codePoint >= 0x0080) && (codePoint <= 0x02AF)) {
            return true;
        } else if ((codePoint >= 0x0300) && (codePoint <= 0x03FF)) {
            return true;
        } else if ((codePoint >= 0x0600) && (codePoint <= 0x06FF)) {
            return true;
        } else if ((codePoint >= 0x0C00) && (codePoint <= 0x0C7F)) {
            return true;
        } else if ((codePoint >= 0x1DC0) && (codePoint <= 0x1DFF)) {
            return true;
        } else if ((codePoint >= 0x1E00) && (codePoint <= 0x1EFF)) {
            return true;
        } else if ((codePoint >= 0x2000) && (codePoint <= 0x209F)) {
            return true;
        } else if ((codePoint >= 0x20D0) && (codePoint <= 0x20FF)) {
            return true;
        } else if ((codePoint >= 0x2100) && (codePoint <= 0x214F)) {
            return true;
        } else if ((codePoint >= 0x2190) && (codePoint <= 0x23FF)) {
            return true;
        } else if ((codePoint >= 0x2460) && (codePoint <= 0x25FF)) {
            return true;
        } else if ((codePoint >= 0x2600) && (codePoint <= 0x27EF)) {
            return true;
        } else if ((codePoint >= 0x2900) && (codePoint <= 0x29FF)) {
            return true;
        } else if ((codePoint >= 0x2B00) && (codePoint <= 0x2BFF)) {
            return true;
        } else if ((codePoint >= 0x2C60) && (codePoint <= 0x2C7F)) {
            return true;
        } else if ((codePoint >= 0x2E00) && (codePoint <= 0x2E7F)) {
            return true;
        } else if ((codePoint >= 0xA490) && (codePoint <= 0xA4CF)) {
            return true;
        } else if ((codePoint >= 0xE000) && (codePoint <= 0xF8FF)) {
            return true;
        } else if ((codePoint >= 0xFE00) && (codePoint <= 0xFE0F)) {
            return true;
        } else if ((codePoint >= 0xFE30) && (codePoint <= 0xFE4F)) {
            return true;
        } else if ((codePoint >= 0x1F000) && (codePoint <= 0x1F02F)) {
            return true;
        } else if ((codePoint >= 0x1F0A0) && (codePoint <= 0x1F0FF)) {
            return true;
        } else if ((codePoint >= 0x1F100) && (codePoint <= 0x1F2FF)) {
            return true;
        } else if ((codePoint >= 0x1F300) && (codePoint <= 0x1F64F)) {
            return true;
        } else if ((codePoint >= 0x1F680) && (codePoint <= 0x1F6FF)) {
            return true;
        } else if ((codePoint >= 0x1F910) && (codePoint <= 0x1F96B)) {
            return true;
        } else if ((codePoint >= 0x1F980) && (codePoint <= 0x1F9E0)) {
            return true;
        }
        return false;
    }
}
