/*
 * Draws a circular score gauge: a filled disc, a full background ring around it, and, once
 * progress is positive, a clockwise arc from the top that covers progress/total of the circle,
 * with the score centered as text. The constructor reads the radius, stroke width and three colors
 * from styled XML attributes first, then builds the paints from those values, so that order must
 * hold. setProgress stores the value and calls postInvalidate, which schedules the redraw and may
 * be called off the UI thread.
 */
package com.cylavia.course.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.cylavia.course.R;

public class CompletedView extends View {
    private Paint mCirclePaint;
    private Paint mRingPaint;
    private Paint mRingPaintBg;
    private Paint mTextPaint;
    private float mRadius;
    /**
     * Radius of the ring's stroke centerline, set so the stroke's inner edge meets the disc's
     * edge; with radius 80 and stroke 10 it is 85, and the stroke spans 80 to 90.
     */
    private float mRingRadius;
    private float mStrokeWidth;
    private int mXCenter;
    private int mYCenter;
    /**
     * Denominator of the arc sweep, so progress 100 draws a full circle.
     */
    private int mTotalProgress = 100;
    private int mProgress;

    private int mCircleColor;
    private int mRingColor;
    private int mRingBgColor;

    /**
     * Full text height from ascent to descent, rounded up; used to lower the baseline so the text
     * sits near the vertical center.
     */
    private float mTxtHeight;
    private float mTxtWidth;

    public CompletedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs);
        initVariable();
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        // The defaults 80 and 10 are raw pixels used when the attribute is absent, and every color
        // defaults to opaque white; recycle must come after all reads.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.TasksCompletedView, 0, 0);
        mRadius = typedArray.getDimension(R.styleable.TasksCompletedView_radius, 80);
        mStrokeWidth = typedArray.getDimension(R.styleable.TasksCompletedView_strokeWidth, 10);
        mCircleColor = typedArray.getColor(R.styleable.TasksCompletedView_circleColor, 0xFFFFFFFF);
        mRingColor = typedArray.getColor(R.styleable.TasksCompletedView_ringColor, 0xFFFFFFFF);
        mRingBgColor = typedArray.getColor(R.styleable.TasksCompletedView_ringBgColor, 0xFFFFFFFF);
        typedArray.recycle();

        mRingRadius = mRadius + mStrokeWidth / 2;
    }

    private void initVariable() {

        mCirclePaint = new Paint();
        mCirclePaint.setAntiAlias(true);
        mCirclePaint.setColor(mCircleColor);
        mCirclePaint.setStyle(Paint.Style.FILL);

        mRingPaintBg = new Paint();
        mRingPaintBg.setAntiAlias(true);
        mRingPaintBg.setColor(mRingBgColor);
        mRingPaintBg.setStyle(Paint.Style.STROKE);
        mRingPaintBg.setStrokeWidth(mStrokeWidth);

        mRingPaint = new Paint();
        mRingPaint.setAntiAlias(true);
        mRingPaint.setColor(mRingColor);
        mRingPaint.setStyle(Paint.Style.STROKE);
        mRingPaint.setStrokeWidth(mStrokeWidth);

        mTextPaint = new Paint();
        mTextPaint.setAntiAlias(true);
        mTextPaint.setStyle(Paint.Style.FILL);
        mTextPaint.setColor(mRingColor);
        // Text size is half the disc radius, e.g. 40 for the default radius of 80.
        mTextPaint.setTextSize(mRadius / 2);

        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        // Ascent is negative, so descent minus ascent gives the positive line height.
        mTxtHeight = (int) Math.ceil(fm.descent - fm.ascent);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The center is recomputed on every draw, so the gauge follows any size change.
        mXCenter = getWidth() / 2;
        mYCenter = getHeight() / 2;

        canvas.drawCircle(mXCenter, mYCenter, mRadius, mCirclePaint);

        RectF oval1 = new RectF();
        oval1.left = (mXCenter - mRingRadius);
        oval1.top = (mYCenter - mRingRadius);
        // The box's right and bottom edges reduce to center plus ring radius, so the box bounds
        // the ring's centerline.
        oval1.right = mRingRadius * 2 + (mXCenter - mRingRadius);
        oval1.bottom = mRingRadius * 2 + (mYCenter - mRingRadius);
        // The full 360-degree background ring is drawn before the progress arc, so the arc paints
        // over it.
        canvas.drawArc(oval1, 0, 360, false, mRingPaintBg);

        // At zero or negative progress only the disc and the background ring appear, with no arc
        // and no text.
        if (mProgress > 0) {
            RectF oval = new RectF();
            oval.left = (mXCenter - mRingRadius);
            oval.top = (mYCenter - mRingRadius);
            oval.right = mRingRadius * 2 + (mXCenter - mRingRadius);
            oval.bottom = mRingRadius * 2 + (mYCenter - mRingRadius);
            // The arc starts at -90 degrees (12 o'clock) and sweeps clockwise; progress 75 of 100
            // sweeps 270 degrees.
            canvas.drawArc(oval, -90, ((float) mProgress / mTotalProgress) * 360, false, mRingPaint);

            // The number followed by a unit character.
            String tmp = mProgress + "分";
            mTxtWidth = mTextPaint.measureText(tmp, 0, tmp.length());
            // Subtracting half the measured width centers the text horizontally; adding a quarter
            // of its height to the center moves the baseline down so the glyphs sit roughly
            // centered.
            canvas.drawText(tmp, mXCenter - mTxtWidth / 2, mYCenter + mTxtHeight / 4, mTextPaint);
        }
    }


    public void setProgress(int progress) {
        this.mProgress = progress;
        postInvalidate();
    }
}
