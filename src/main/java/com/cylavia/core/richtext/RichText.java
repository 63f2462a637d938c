/*
 * Renders an HTML string into this text view. Each call to text builds a new
 * MoonHtmlRemoteImageGetter from the stored adapter and width, parses the HTML and, when a click
 * listener is set, lays clickable spans over the pictures and links before setting the text. The
 * listener, adapter and width setters only store values, so they apply from the next call to text.
 */
package com.cylavia.core.richtext;

import android.content.Context;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.cylavia.core.richtext.listener.OnTextViewClickListener;

import java.util.ArrayList;

/**
 * TextView that shows HTML. Pictures are loaded by {@link MoonHtmlRemoteImageGetter} with the
 * given adapter and fitted to the width passed to init; taps on a picture or a link go to the
 * click listener. Set up with the builder-style calls, then call text.
 */
public class RichText extends AppCompatTextView {

    private OnTextViewClickListener mTextViewClickListener;
    private MoonHtmlRemoteImageGetter.Adapter mImageLoadAdapter;
    private int mMaxWidth;

    public RichText(Context context) {
        this(context, null);
    }

    public RichText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public RichText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public RichText textViewClickListener(OnTextViewClickListener listener) {
        this.mTextViewClickListener = listener;
        return this;
    }

    public RichText imageLoadAdapter(MoonHtmlRemoteImageGetter.Adapter adapter) {
        this.mImageLoadAdapter = adapter;
        return this;
    }

    /**
     * @param width the view's width; pictures are scaled down to it less the horizontal padding
     */
    public RichText init(int width) {
        this.mMaxWidth = width;
        return this;
    }

    public RichText orcColorResId(int colorResId) {
        setTextColor(ContextCompat.getColor(getContext(), colorResId));
        return this;
    }

    @SuppressWarnings("deprecation")
    public void text(String html) {
        // Pictures may use the width less the horizontal padding, e.g. 720 with 16 padding on each
        // side gives 688; an unset width of 0 stays 0, which the getter treats as no limit, as it
        // does a negative result when the padding exceeds the width.
        int maxWidth = mMaxWidth > 0 ? mMaxWidth - getPaddingLeft() - getPaddingRight() : 0;
        MoonHtmlRemoteImageGetter imageGetter = new MoonHtmlRemoteImageGetter(this, mImageLoadAdapter, maxWidth);
        // A null html is parsed as an empty string; the parsed Spanned is copied into a builder so
        // spans can be added and removed.
        SpannableStringBuilder content = new SpannableStringBuilder(Html.fromHtml(html == null ? "" : html, imageGetter, null));
        // Captured here so the spans keep the listener that was set when this text was built.
        final OnTextViewClickListener listener = mTextViewClickListener;
        if (listener != null) {
            ImageSpan[] imageSpans = content.getSpans(0, content.length(), ImageSpan.class);
            final ArrayList<String> imageUrls = new ArrayList<>();
            for (ImageSpan imageSpan : imageSpans) {
                imageUrls.add(imageSpan.getSource());
            }
            // Each picture gets a clickable span over the same range; its index matches imageUrls,
            // so the listener receives the whole list plus the tapped picture's position. The
            // empty updateDrawState keeps pictures from being drawn in link colour or underlined.
            for (int i = 0; i < imageSpans.length; i++) {
                final int position = i;
                content.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        listener.imageClicked(imageUrls, position);
                    }

                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                    }
                }, content.getSpanStart(imageSpans[i]), content.getSpanEnd(imageSpans[i]), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            URLSpan[] urlSpans = content.getSpans(0, content.length(), URLSpan.class);
            for (URLSpan urlSpan : urlSpans) {
                final String url = urlSpan.getURL();
                int start = content.getSpanStart(urlSpan);
                int end = content.getSpanEnd(urlSpan);
                // The URLSpan is removed so a tap reaches only the listener instead of also
                // opening the link through the system; the new span keeps the default link look.
                content.removeSpan(urlSpan);
                content.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        listener.textLinkClicked(url);
                    }
                }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // Clickable spans receive taps only through LinkMovementMethod, so it is set when
            // there is something to tap; without a listener no movement method is set here.
            if (imageSpans.length > 0 || urlSpans.length > 0) {
                setMovementMethod(LinkMovementMethod.getInstance());
            }
        }
        setText(content);
    }
}
