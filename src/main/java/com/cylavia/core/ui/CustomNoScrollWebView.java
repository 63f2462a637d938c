/*
 * A WebView subclass whose only change is how it is measured: the height limit from the parent is
 * dropped, so the page content, not the parent's bound, decides the view's height.
 */
package com.cylavia.core.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class CustomNoScrollWebView extends WebView {

    public CustomNoScrollWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public CustomNoScrollWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CustomNoScrollWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomNoScrollWebView(Context context) {
        super(context);
    }

    /**
     * The parent's height spec is replaced with AT_MOST and a size of Integer.MAX_VALUE >> 2. That
     * is the largest size that fits in a MeasureSpec, whose top two bits hold the mode. The width
     * spec passes through unchanged.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Let the view grow to its full content height so it never scrolls by itself
        super.onMeasure(widthMeasureSpec,MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE>>2,MeasureSpec.AT_MOST));
    }
}
