/*
 * The Builder only collects options. build inflates the layout, creates the PopupWindow and at
 * once hands the window and its root view to the ViewClickListener, so the caller's bindings are
 * in place before any show. showAsBottom dims the host page on request, and the dismiss listener
 * set in the constructor restores full opacity. Both alpha changes go through the host window's
 * attributes.
 */
package com.cylavia.ui.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * A PopupWindow built from a layout: the caller binds the inflated layout in its
 * ViewClickListener, and the page behind can be dimmed while it shows.
 */
public class CommonPopWindow {
    private final PopupWindow mPopupWindow;
    private final Builder mBuilder;
    private final Context mContext;

    private CommonPopWindow(Context context, Builder builder) {
        mContext = context;
        mBuilder = builder;
        // No parent is given, so the root's own layout attributes are ignored and the window's
        // size comes from the builder.
        View view = LayoutInflater.from(context).inflate(builder.layoutResId, null);
        // The last argument makes the window focusable, so it takes key input, and together with
        // outside touch a tap outside can close it.
        mPopupWindow = new PopupWindow(view, builder.width, builder.height, true);
        mPopupWindow.setOutsideTouchable(true);
        // An animation style of 0 keeps the platform's default animation, and a null background
        // leaves the window's own.
        if (builder.animationStyle != 0) mPopupWindow.setAnimationStyle(builder.animationStyle);
        if (builder.background != null) mPopupWindow.setBackgroundDrawable(builder.background);
        // This runs on every dismiss, whether the page was dimmed or not, so the page always ends
        // at full opacity.
        mPopupWindow.setOnDismissListener(() -> setPageAlpha(1f));
        if (builder.listener != null) builder.listener.getChildView(mPopupWindow, view, builder.layoutResId);
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /** Shows the window along the bottom of the screen that holds anchor. */
    public CommonPopWindow showAsBottom(View anchor) {
        // Dimming needs both setBackgroundDarkEnable(true) and an alpha below 1, because the alpha
        // defaults to 1.
        if (mBuilder.darkEnable) setPageAlpha(mBuilder.alpha);
        mPopupWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
        return this;
    }

    private void setPageAlpha(float alpha) {
        // With a non-activity context, such as the application, there is no page window to change
        // and nothing is dimmed.
        if (!(mContext instanceof Activity)) return;
        WindowManager.LayoutParams params = ((Activity) mContext).getWindow().getAttributes();
        params.alpha = alpha;
        ((Activity) mContext).getWindow().setAttributes(params);
    }

    public interface ViewClickListener {
        void getChildView(PopupWindow mPopupWindow, View view, int mLayoutResId);
    }

    public static class Builder {
        /**
         * The default of 0 names no layout, so setView must be called before build or the inflate
         * fails.
         */
        private int layoutResId;
        private int animationStyle;
        private Drawable background;
        /**
         * Both sizes default to wrap-content, so the window takes the size of its layout.
         */
        private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
        private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        private ViewClickListener listener;
        private boolean darkEnable;
        private float alpha = 1f;

        public Builder setView(int layoutResId) {
            this.layoutResId = layoutResId;
            return this;
        }

        public Builder setAnimationStyle(int animationStyle) {
            this.animationStyle = animationStyle;
            return this;
        }

        public Builder setBackgroundDrawable(Drawable background) {
            this.background = background;
            return this;
        }

        public Builder setSize(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public Builder setViewOnClickListener(ViewClickListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setBackgroundDarkEnable(boolean darkEnable) {
            this.darkEnable = darkEnable;
            return this;
        }

        public Builder setBackgroundAlpha(float alpha) {
            this.alpha = alpha;
            return this;
        }

        public CommonPopWindow build(Context context) {
            return new CommonPopWindow(context, this);
        }
    }
}
