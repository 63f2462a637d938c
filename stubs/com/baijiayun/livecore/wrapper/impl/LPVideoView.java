package com.baijiayun.livecore.wrapper.impl;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;

import com.baijiayun.livebase.context.LPConstants;

/** Stand-in for the BJY live video view: a plain black surface, as nothing is decoded here. */
public class LPVideoView extends FrameLayout {
    private LPConstants.LPVideoViewType viewType;
    private LPConstants.LPAspectRatio aspectRatio;

    public LPVideoView(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
    }

    public void setViewType(LPConstants.LPVideoViewType viewType) {
        this.viewType = viewType;
    }

    public void setAspectRatio(LPConstants.LPAspectRatio aspectRatio) {
        this.aspectRatio = aspectRatio;
    }
}
