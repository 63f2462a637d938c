/*
 * getWeiBoContent first colours each @name match, then puts a clickable span on each #topic#
 * match. It turns on link handling in the TextView only when at least one topic is found. The
 * listener field is read at click time, so a listener set after the text was built still receives
 * the clicks.
 */
package com.cylavia.discuss.utils.edit;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.cylavia.discuss.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Renders a post's text as Weibo does: each "#topic#" in the main colour and clickable (the
 * listener gets the topic's title), each "@name" in the main colour.
 */
public class WeiBoContentTextUtil {

    /**
     * A '#', then one or more characters that are neither '#' nor a newline, then '#'. "#a##b#"
     * yields the topics "a" and "b", and "##" matches nothing.
     */
    private static final Pattern TOPIC = Pattern.compile("#[^#\\n]+#");
    /**
     * A name may hold letters, digits, underscores, CJK ideographs and hyphens; a space or other
     * punctuation ends it.
     */
    private static final Pattern AT = Pattern.compile("@[\\w\\u4e00-\\u9fa5-]+");

    public interface UpdateInterface {
        void click(String RealName);
    }

    /**
     * Callers may implement onChooseTextClickClick instead, and click forwards the title to it.
     */
    public interface OnChooseTextClickListener extends UpdateInterface {
        void onChooseTextClickClick(String name);

        @Override
        default void click(String RealName) {
            onChooseTextClickClick(RealName);
        }
    }

    private UpdateInterface mListener;

    public void setOnUpdateClickListener(UpdateInterface listener) {
        mListener = listener;
    }

    public SpannableString getWeiBoContent(String content, Context context, TextView textView) {
        SpannableString text = new SpannableString(content == null ? "" : content);
        final int color = ContextCompat.getColor(context, R.color.ColorMain);
        Matcher at = AT.matcher(text);
        while (at.find()) {
            text.setSpan(new ForegroundColorSpan(color), at.start(), at.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        Matcher topic = TOPIC.matcher(text);
        boolean clickable = false;
        while (topic.find()) {
            // Drops the enclosing '#' signs: "#math#" gives "math".
            final String title = topic.group().substring(1, topic.group().length() - 1);
            text.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if (mListener != null) mListener.click(title);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(color);
                    ds.setUnderlineText(false);
                }
            }, topic.start(), topic.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            clickable = true;
        }
        // ClickableSpan taps only reach onClick under LinkMovementMethod, and a transparent
        // highlight hides the tap flash. Text with no topics leaves the TextView's settings
        // unchanged.
        if (clickable && textView != null) {
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            textView.setHighlightColor(Color.TRANSPARENT);
        }
        return text;
    }
}
