package com.cylavia.core.proxy;

import android.view.MotionEvent;

import me.yokeyword.fragmentation.SupportActivity;

/**
 * Host activity of the Fragmentation delegates. A delegate may register a listener that sees
 * every touch on the activity, e.g. to restart an idle timer.
 */
public class ProxyActivity extends SupportActivity {
    private OnDelegateTouchListener mOnDelegateTouchListener;

    public interface OnDelegateTouchListener {
        void onTouch(MotionEvent ev);
    }

    public void registerOnDelegateTouchListener(OnDelegateTouchListener listener) {
        mOnDelegateTouchListener = listener;
    }

    public void destroyOnDelegateTouchListener() {
        mOnDelegateTouchListener = null;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mOnDelegateTouchListener != null) {
            mOnDelegateTouchListener.onTouch(ev);
        }
        return super.dispatchTouchEvent(ev);
    }
}
