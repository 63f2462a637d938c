package com.cylavia.discuss.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * A PopupWindow built from a layout (the circle's report and blacklist sheets): the builder sets
 * the layout, size, animation and background, hands the inflated view to a ViewClickListener, and
 * may dim the screen behind while it shows.
 */
public class CommonPopWindowTwo {

    public interface ViewClickListener {
        void getChildView(PopupWindow mPopupWindow, View view, int layoutResId);
    }

    private final PopupWindow mPopupWindow;
    private final Builder mBuilder;
    private final Activity mActivity;

    private CommonPopWindowTwo(Context context, Builder builder) {
        mBuilder = builder;
        mActivity = activityOf(context);
        View view = LayoutInflater.from(context).inflate(builder.layoutResId, null);
        mPopupWindow = new PopupWindow(view, builder.width, builder.height, true);
        if (builder.animationStyle != 0) mPopupWindow.setAnimationStyle(builder.animationStyle);
        mPopupWindow.setBackgroundDrawable(builder.background);
        mPopupWindow.setOutsideTouchable(true);
        if (builder.listener != null) builder.listener.getChildView(mPopupWindow, view, builder.layoutResId);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(1f);
            }
        });
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Shows the window at the bottom of the parent's window.
     */
    public CommonPopWindowTwo showAsBottom(View parent) {
        if (parent == null) return this;
        if (mBuilder.darkEnable) setWindowAlpha(mBuilder.alpha);
        mPopupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        return this;
    }

    private void setWindowAlpha(float alpha) {
        if (mActivity == null) return;
        WindowManager.LayoutParams params = mActivity.getWindow().getAttributes();
        params.alpha = alpha;
        mActivity.getWindow().setAttributes(params);
    }

    private static Activity activityOf(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public static class Builder {
        private int layoutResId;
        private int width = -2;
        private int height = -2;
        private int animationStyle;
        private Drawable background;
        private boolean darkEnable;
        private float alpha = 1f;
        private ViewClickListener listener;

        public Builder setView(int layoutResId) {
            this.layoutResId = layoutResId;
            return this;
        }

        public Builder setSize(int width, int height) {
            this.width = width;
            this.height = height;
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

        public Builder setBackgroundDarkEnable(boolean darkEnable) {
            this.darkEnable = darkEnable;
            return this;
        }

        public Builder setBackgroundAlpha(float alpha) {
            this.alpha = alpha;
            return this;
        }

        public Builder setViewOnClickListener(ViewClickListener listener) {
            this.listener = listener;
            return this;
        }

        public CommonPopWindowTwo build(Context context) {
            return new CommonPopWindowTwo(context, this);
        }
    }
}
