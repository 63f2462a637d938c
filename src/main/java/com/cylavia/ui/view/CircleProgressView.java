/*
 * Each setter triggers a redraw. onDraw computes a whole-number percentage, paints a full grey
 * ring, lays the filled arc over it in the main colour and writes the percentage in the centre,
 * reusing one Paint by switching its style.
 */
package com.cylavia.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.cylavia.core.app.Core;
import com.cylavia.practice.R;

/**
 * A ring filled clockwise from the top by current / max, with the share as a percentage in the
 * middle.
 */
public class CircleProgressView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private int mMaxValue;
    private int mCurrentValue;

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaxValue(int maxValue) {
        mMaxValue = maxValue;
        invalidate();
    }

    public void setCurrentValue(int currentValue) {
        mCurrentValue = currentValue;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = Core.getDimen(R.dimen.x16);
        // The ring's stroke spreads to both sides of its path, so taking the full stroke width off
        // half the smaller side keeps the ring inside the view.
        float radius = Math.min(getWidth(), getHeight()) / 2f - stroke;
        mOval.set(getWidth() / 2f - radius, getHeight() / 2f - radius, getWidth() / 2f + radius, getHeight() / 2f + radius);
        // Integer division truncates: 7 of 9 gives 700 / 9 = 77. Values above the max stop at 100,
        // and a max of 0 or less shows 0.
        int percent = mMaxValue <= 0 ? 0 : Math.min(100, mCurrentValue * 100 / mMaxValue);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(stroke);
        mPaint.setColor(Core.getColor(R.color.DivideLineGray));
        canvas.drawArc(mOval, 0, 360, false, mPaint);
        mPaint.setColor(Core.getColor(R.color.ColorMain));
        // Angle 0 is the 3 o'clock position and angles grow clockwise, so −90 starts at the top;
        // 77% sweeps 77 × 3.6 = 277.2 degrees.
        canvas.drawArc(mOval, -90, percent * 3.6f, false, mPaint);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(Core.getDimen(R.dimen.x40));
        // The y coordinate is the text baseline, so moving it down by a third of the text size
        // brings the digits close to the vertical centre.
        canvas.drawText(percent + "%", getWidth() / 2f, getHeight() / 2f + mPaint.getTextSize() / 3, mPaint);
    }
}
