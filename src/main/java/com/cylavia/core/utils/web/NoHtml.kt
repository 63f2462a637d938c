/*
 * Reduces HTML markup to a shorter, lighter string for display. getNoHtmlStringWithMark removes
 * line breaks, style and class attributes, and marquee and anchor tags, truncates to p characters,
 * then drops some entities and plain tags and turns </p> into <br>. getNoHTMLString runs that and
 * then renames strong to b, removes markers, and trims and collapses <br>. getNoHTMLString1
 * applies only that second stage to the raw input.
 */
package com.cylavia.core.utils.web

import java.util.regex.Pattern

/**
 *
 * **Description:** 去除html标签
 */
object NoHtml {

    fun getNoHtmlStringWithMark(html: String?, p: Int): String {
        var htmlStr = html
        if (htmlStr != null) {
            htmlStr = htmlStr.replace("\r".toRegex(), "")
            htmlStr = htmlStr.replace("\n".toRegex(), "")
            // A p of 0 returns an empty string for any non-null input, while a negative p skips
            // truncation at the length check below.
            if (p == 0) {
                return ""
            }
            try {
                // The lazy .*? stops at the first closing quote, so each style attribute is
                // removed on its own, along with the whitespace before it.
                val regEx_style = "\\s+style=\".*?\""
                val p_style = Pattern.compile(regEx_style, Pattern.CASE_INSENSITIVE)
                val m_style = p_style.matcher(htmlStr)
                htmlStr = m_style.replaceAll("")
            } catch (e: Exception) {
                // On a regex failure, the string is returned as cleaned so far, without
                // truncation.
                return htmlStr
            }

            try {
                val regEx_class = "\\s+class=\".*?\""
                val p_class = Pattern.compile(regEx_class, Pattern.CASE_INSENSITIVE)
                val m_class = p_class.matcher(htmlStr)
                htmlStr = m_class.replaceAll("")
            } catch (e: Exception) {
                return htmlStr
            }
            try {
                htmlStr = htmlStr.replace("<marquee [^>]*>".toRegex(), "")
                htmlStr = htmlStr.replace("</marquee>".toRegex(), "")
                // The pattern needs a space after "a", so a bare "<a>" with no attributes is left
                // in place.
                htmlStr = htmlStr.replace("<a [^>]*>".toRegex(), "")
                htmlStr = htmlStr.replace("</a>".toRegex(), "")
            } catch (e: Exception) {
                return htmlStr
            }

            // Length counts markup characters, tags included. For example, p=5 on "abcdefg" gives
            // "abcde...". The replacements after this run on the truncated text, so the result can
            // end up shorter than p plus three.
            if (p >= 0 && htmlStr.length > p) {
                htmlStr = htmlStr.substring(0, p) + "..."
            }
        }
        else{
            return ""
        }
        return htmlStr
            .replace("<head.*></head>".toRegex(), "")
            .replace("&ensp;", "")
            .replace("&emsp;", "")
            .replace("&thinsp;", "")
            .replace("&zwnj;", "")
            .replace("&zwj;", "")
            .replace("\\s+", "")
            .replace("<o:p>", "")
            .replace("</o:p>", "")
            .replace("<p>", "")
            .replace("</p>", "<br>")
            .replace("<div>", "")
            .replace("</div>", "")
            .replace("<span>", "")
            .replace("</span>", "")

    }

    fun getNoHTMLString(html: String?, p: Int): String {
        var htmlString = getNoHtmlStringWithMark(html, p)
        htmlString = htmlString.replace("<strong>", "<b>")
        htmlString = htmlString.replace("</strong>", "</b>")
        // The markers are removed wherever they appear, and every "!" is removed too, including in
        // ordinary text.
        htmlString = htmlString.replace("(MISSING)", "")
        htmlString = htmlString.replace("(NOVERB)", "")
        htmlString = htmlString.replace("!", "")

        // Each loop repeats until the tag no longer sits at that end, so "<br><br>a" becomes "a".
        while (htmlString.endsWith("<br>")) {
            htmlString = htmlString.substring(0, htmlString.length - "<br>".length)
        }
        while (htmlString.endsWith("<br/>")) {
            htmlString = htmlString.substring(0, htmlString.length - "<br/>".length)
        }
        while (htmlString.startsWith("<br>")) {
            htmlString = htmlString.substring("<br>".length, htmlString.length)
        }
        while (htmlString.startsWith("<br/>")) {
            htmlString = htmlString.substring("<br/>".length, htmlString.length)
        }

        // Repeats until no pair is left, so "a<br><br><br>b" collapses to "a<br>b".
        while (htmlString.contains("<br><br>")) {
            htmlString = htmlString.replace("<br><br>", "<br>")
        }
        return htmlString
    }

    /**
     * Unlike the two methods above, which return "" for null, a null html throws here through !!.
     */
    fun getNoHTMLString1(html: String?, p: Int): String {
        var htmlString = html!!.replace("<strong>", "<b>")
        htmlString = htmlString.replace("</strong>", "</b>")
        htmlString = htmlString.replace("(MISSING)", "")
        htmlString = htmlString.replace("(NOVERB)", "")
        htmlString = htmlString.replace("!", "")

        while (htmlString.endsWith("<br>")) {
            htmlString = htmlString.substring(0, htmlString.length - "<br>".length)
        }
        while (htmlString.endsWith("<br/>")) {
            htmlString = htmlString.substring(0, htmlString.length - "<br/>".length)
        }
        while (htmlString.startsWith("<br>")) {
            htmlString = htmlString.substring("<br>".length, htmlString.length)
        }
        while (htmlString.startsWith("<br/>")) {
            htmlString = htmlString.substring("<br/>".length, htmlString.length)
        }

        while (htmlString.contains("<br><br>")) {
            htmlString = htmlString.replace("<br><br>", "<br>")
        }
        return htmlString
    }

}
