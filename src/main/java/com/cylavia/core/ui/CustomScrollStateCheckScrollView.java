/*
 * Tracks a scroll state from touch events and scroll changes, and decides when a scroll has ended
 * by polling scrollY on the main thread every 50ms until two readings match. A finger down or
 * moving sets touch scroll and cancels polling, and lifting it starts polling. A scroll change
 * with no finger down sets fling and restarts polling. The scroll listener gets each scroll change
 * with the state current at that moment, and each real change of state.
 */
package com.cylavia.core.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

/**
 * ScrollView that reports each scroll change with its state (idle, touch scroll or fling), each
 * state change, and reaching the bottom of its content.
 */
public class CustomScrollStateCheckScrollView extends ScrollView {

    /**
     * These values are passed to both OnScrollListener methods.
     */
    private static final int SCROLL_STATE_IDLE = 0;
    private static final int SCROLL_STATE_TOUCH_SCROLL = 1;
    private static final int SCROLL_STATE_FLING = 2;

    // How often a moving scroll is polled to tell when it has come to rest.
    private static final long IDLE_CHECK_DELAY = 50;

    private int mScrollState = SCROLL_STATE_IDLE;
    private boolean mIsTouching;
    private int mLastCheckedScrollY;
    private OnScrollListener mScrollListener;
    private ReachBottomListener mReachBottomListener;

    /**
     * Idle is set only after a whole interval with no vertical movement, so it comes at least 50ms
     * after the last scroll. A tap with no scroll still goes to touch scroll and then back to idle
     * 50ms after lifting.
     */
    private final Runnable mIdleCheck = new Runnable() {
        @Override
        public void run() {
            // A finger held still must not count as rest. The touch path restarts polling when the
            // finger lifts.
            if (mIsTouching) return;
            if (getScrollY() == mLastCheckedScrollY) {
                setScrollState(SCROLL_STATE_IDLE);
            } else {
                mLastCheckedScrollY = getScrollY();
                postDelayed(this, IDLE_CHECK_DELAY);
            }
        }
    };

    public CustomScrollStateCheckScrollView(Context context) {
        this(context, null);
    }

    public CustomScrollStateCheckScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomScrollStateCheckScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                mIsTouching = true;
                // Stops a poll left from an earlier fling from setting idle while the finger
                // scrolls.
                removeCallbacks(mIdleCheck);
                setScrollState(SCROLL_STATE_TOUCH_SCROLL);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsTouching = false;
                startIdleCheck();
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Movement without a finger (a fling or smoothScrollTo) counts as a fling until it rests.
        if (!mIsTouching) {
            setScrollState(SCROLL_STATE_FLING);
            startIdleCheck();
        }
        if (mScrollListener != null) {
            mScrollListener.onScrollChanged(this, l, t, oldl, oldt, mScrollState);
        }
        View child = getChildAt(0);
        // Fires on every vertical change while the visible height reaches the child's bottom. For
        // example, with height 800, no padding and a child of 2000, t of 1200 gives 2000 and
        // fires.
        if (mReachBottomListener != null && child != null && t != oldt
                && t + getHeight() - getPaddingTop() - getPaddingBottom() >= child.getMeasuredHeight()) {
            mReachBottomListener.onReachBottom(this);
        }
    }

    private void startIdleCheck() {
        // Removing first keeps only one poll pending, since scroll changes during a fling call
        // this on every frame.
        removeCallbacks(mIdleCheck);
        mLastCheckedScrollY = getScrollY();
        postDelayed(mIdleCheck, IDLE_CHECK_DELAY);
    }

    private void setScrollState(int state) {
        if (state == mScrollState) return;
        int oldState = mScrollState;
        mScrollState = state;
        if (mScrollListener != null) {
            mScrollListener.onStateChanged(state, oldState);
        }
    }

    public void setScrollListener(OnScrollListener scrollListener) {
        this.mScrollListener = scrollListener;
    }

    public void setReachBottomListener(ReachBottomListener reachBottomListener) {
        this.mReachBottomListener = reachBottomListener;
    }

    public interface OnScrollListener {
        void onScrollChanged(ScrollView scrollView, int horizontalValue, int verticalValue, int oldHorizontalValue, int oldVerticalValue, int scrollState);

        void onStateChanged(int currentState, int oldState);
    }

    public interface ReachBottomListener {
        void onReachBottom(ScrollView scrollView);
    }
}
