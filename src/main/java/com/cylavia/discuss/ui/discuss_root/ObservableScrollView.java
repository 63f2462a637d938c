/*
 * A ScrollView that passes each scroll offset change on to one optional listener. The two shorter
 * constructors chain to the three-argument one, passing null attributes and a zero default style.
 * Setting a listener replaces any earlier one, and setting null stops the callbacks.
 */
package com.cylavia.discuss.ui.discuss_root;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class ObservableScrollView extends ScrollView {

    /**
     * Receives the new horizontal and vertical offsets, then the previous ones, in the same order
     * as View.onScrollChanged.
     */
    public interface OnObservableScrollViewScrollChanged {
        void onObservableScrollViewScrollChanged(int l, int t, int oldl, int oldt);
    }

    public ObservableScrollView(Context context) {
        this(context,null);
    }
    public ObservableScrollView(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }
    public ObservableScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private OnObservableScrollViewScrollChanged mOnObservableScrollViewScrollChanged;
    public void setOnObservableScrollViewScrollChanged(OnObservableScrollViewScrollChanged mOnObservableScrollViewScrollChanged) {
        this.mOnObservableScrollViewScrollChanged = mOnObservableScrollViewScrollChanged;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Keeps the default View handling of the scroll, done before the listener is told of the
        // new offsets.
        super.onScrollChanged(l, t, oldl, oldt);
        // With no listener set, the view still scrolls normally and nothing is called.
        if(null!=mOnObservableScrollViewScrollChanged)
            mOnObservableScrollViewScrollChanged.onObservableScrollViewScrollChanged(l,t,oldl,oldt);
    }
}
