package me.yokeyword.fragmentation;

import android.content.Context;
import android.util.SparseIntArray;
import android.widget.FrameLayout;

/**
 * Stand-in for Fragmentation's SwipeBackLayout (me.yokeyword.fragmentation): written from this
 * app's calls. A FrameLayout that wraps a fragment's view and keeps the swipe-back settings; the
 * swipe gesture itself is not implemented.
 */
public class SwipeBackLayout extends FrameLayout {
    public enum EdgeLevel {
        MAX, MIN, MED
    }

    private final SparseIntArray mShadowRes = new SparseIntArray();
    private boolean mEnableGesture = true;
    private EdgeLevel mEdgeLevel = EdgeLevel.MIN;
    private int mEdgeSize;
    private float mParallaxOffset;

    public SwipeBackLayout(Context context) {
        super(context);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Keeps the shadow resource for an edge (1 = left, 2 = right). */
    public void setShadow(int resId, int edgeFlag) {
        mShadowRes.put(edgeFlag, resId);
    }

    public void setEnableGesture(boolean enable) {
        mEnableGesture = enable;
    }

    public void setEdgeLevel(EdgeLevel edgeLevel) {
        mEdgeLevel = edgeLevel;
    }

    public void setEdgeLevel(int widthPixel) {
        mEdgeSize = widthPixel;
    }

    public void setParallaxOffset(float offset) {
        mParallaxOffset = offset;
    }
}
