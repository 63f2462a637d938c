/*
 * Draws its dots from fields the caller sets, with onPageSelected moving the highlight. Only
 * setCircleCount and the page callbacks redraw, so colour and radius changes show on the next
 * draw. Scroll offsets are ignored, so the highlight jumps from dot to dot rather than sliding.
 */
package com.cylavia.ui.practice_root.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import net.lucode.hackware.magicindicator.abs.IPagerNavigator;

/**
 * Page dots for a MagicIndicator: one circle a page, the selected one drawn larger and in the
 * selected colour, the circles centred in the view.
 */
public class ScaleCircleNavigatorAdapter extends View implements IPagerNavigator {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mCircleCount;
    private int mNormalCircleColor;
    private int mSelectedCircleColor;
    private int mMinRadius;
    private int mMaxRadius;
    private int mSelected;

    public ScaleCircleNavigatorAdapter(Context context) {
        super(context);
    }

    public void setCircleCount(int count) {
        mCircleCount = count;
        invalidate();
    }

    public void setNormalCircleColor(int color) {
        mNormalCircleColor = color;
    }

    public void setSelectedCircleColor(int color) {
        mSelectedCircleColor = color;
    }

    public void setMinRadius(int radius) {
        mMinRadius = radius;
    }

    public void setMaxRadius(int radius) {
        mMaxRadius = radius;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int step = mMaxRadius * 3;
        // Centres sit 3 × mMaxRadius apart, and the first is placed so the whole row is centred.
        // With width 300, mMaxRadius 10 and five dots, the step is 30 and the span 120, giving
        // centres at 90, 120, 150, 180 and 210.
        float x = (getWidth() - step * (mCircleCount - 1)) / 2f;
        for (int i = 0; i < mCircleCount; i++, x += step) {
            mPaint.setColor(i == mSelected ? mSelectedCircleColor : mNormalCircleColor);
            canvas.drawCircle(x, getHeight() / 2f, i == mSelected ? mMaxRadius : mMinRadius, mPaint);
        }
    }

    @Override
    public void onAttachToMagicIndicator() {
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // The modulo folds a position past the dot count back onto a dot, so position 7 with 5
        // dots selects dot 2. With no dots the selection stays 0.
        mSelected = mCircleCount == 0 ? 0 : position % mCircleCount;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
