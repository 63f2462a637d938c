package com.baijiayun.livecore.ppt;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.lifecycle.Lifecycle;

import com.baijiayun.livecore.context.LiveRoom;
import com.bumptech.glide.Glide;

/**
 * Stand-in for the BJY live slides view: shows the room's first slide as an image and reports
 * taps with their place.
 */
public class PPTView extends FrameLayout {
    private final ImageView page;
    private float lastX, lastY;

    public PPTView(Context context) {
        super(context);
        page = new ImageView(context);
        addView(page, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void addLifecycle(Lifecycle lifecycle) {
    }

    public void attachLiveRoom(LiveRoom room) {
        if (!room.getPages().isEmpty()) showPage(room.getPages().get(0));
    }

    /** The page number bar, which this view does not draw. */
    public void hidePageView() {
    }

    public void showPage(String url) {
        page.setTag(url);
        Glide.with(getContext()).load(url).into(page);
    }

    public void setOnViewTapListener(final OnViewTapListener listener) {
        setOnClickListener(v -> listener.onViewTap(v, lastX, lastY));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        lastX = event.getX();
        lastY = event.getY();
        return super.dispatchTouchEvent(event);
    }

    public interface OnViewTapListener {
        void onViewTap(View view, float x, float y);
    }
}
