/*
 * Inflates an error-state layout and forwards clicks on its root to a listener. Both constructors
 * take the listener, which may be null, and it cannot be replaced after construction. The view is
 * inflated without a parent, so the caller must attach it to show it.
 */
package com.cylavia.core.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.cylavia.core.R;

public class CustomErrorView {
    private View mErrorView;
    private OnErrorViewClickListener mClickListener;

    public CustomErrorView(Context context, OnErrorViewClickListener clickListener) {
        this(context, R.layout.view_custom_error_view, clickListener);
    }

    public CustomErrorView(Context context, int layoutId, OnErrorViewClickListener clickListener) {
        this.mClickListener = clickListener;
        mErrorView = LayoutInflater.from(context).inflate(layoutId, null);
        mErrorView.setOnClickListener(v -> {
            if (mClickListener != null) {
                mClickListener.onErrorViewClickListener();
            }
        });
    }

    public View getErrorView() {
        return mErrorView;
    }

    public interface OnErrorViewClickListener {
        void onErrorViewClickListener();
    }

}
