/*
 * Inflates an empty-state layout and hands it out, without itself being a View. The layout is
 * inflated with no parent. A click anywhere on its root calls the listener when one was given. The
 * one-argument constructor uses the default layout and no listener, so its clicks do nothing.
 */
package com.cylavia.core.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.cylavia.core.R;

public class CustomEmptyView {

    private View mEmptyView;
    private OnEmptyViewClickListener mClickListener;

    public CustomEmptyView(Context context) {
        this(context, R.layout.view_custom_empty_view, null);
    }

    public CustomEmptyView(Context context, int layoutResId, OnEmptyViewClickListener clickListener) {
        mClickListener = clickListener;
        mEmptyView = LayoutInflater.from(context).inflate(layoutResId, null);
        mEmptyView.setOnClickListener(v -> {
            if (mClickListener != null) {
                mClickListener.onEmptyViewClickListener();
            }
        });
    }

    public View getEmptyView() {
        return mEmptyView;
    }

    public interface OnEmptyViewClickListener {
        void onEmptyViewClickListener();
    }
}
