package com.baijiayun.videoplayer.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** Stand-in for the BJY player view: a plain black surface, as nothing is decoded here. */
public class BJYPlayerView extends FrameLayout {
    private int renderType;

    public BJYPlayerView(Context context) {
        this(context, null);
    }

    public BJYPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
    }

    public void setRenderType(int renderType) {
        this.renderType = renderType;
    }
}
