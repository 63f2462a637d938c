package com.wang.avi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Stand-in for the AVLoadingIndicatorView library (com.wang.avi): written from this app's calls.
 * A View that draws its Indicator inside its padding and runs the indicator's animation while it
 * is attached to a window.
 */
public class AVLoadingIndicatorView extends View {
    private Indicator mIndicator;

    /**
     * Only this constructor is here, so this stub cannot be inflated from a layout, and it starts
     * with no indicator, unlike the library, which sets a default one.
     */
    public AVLoadingIndicatorView(Context context) {
        super(context);
    }

    public void setIndicator(Indicator indicator) {
        mIndicator = indicator;
        if (indicator != null) {
            indicator.setCallback(this);
            updateBounds();
        }
        invalidate();
    }

    public void setIndicatorColor(int color) {
        mIndicator.setColor(color);
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        return who == mIndicator || super.verifyDrawable(who);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (mIndicator != null) {
            updateBounds();
        }
    }

    private void updateBounds() {
        mIndicator.setBounds(getPaddingLeft(), getPaddingTop(),
                getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mIndicator != null) {
            mIndicator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mIndicator != null) {
            mIndicator.stop();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mIndicator != null) {
            mIndicator.draw(canvas);
        }
    }
}
