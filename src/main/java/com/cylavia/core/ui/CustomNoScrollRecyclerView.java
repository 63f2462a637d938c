package com.cylavia.core.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView that measures itself tall enough for all its rows, for use inside a scrolling
 * parent; it does no scrolling of its own.
 */
public class CustomNoScrollRecyclerView extends RecyclerView {

    public CustomNoScrollRecyclerView(Context context) {
        this(context, null);
    }

    public CustomNoScrollRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomNoScrollRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
