package com.coorchice.library;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Arrays;

/**
 * Stand-in for the SuperTextView library (com.coorchice.library): written from this app's calls.
 * A TextView that draws its solid colour (the press colour while pressed), a stroke and rounded
 * corners behind its text. Each corner can be squared on its own. Layouts set these through the
 * app:stv_* attributes of stubs/res/values/attrs_supertextview.xml.
 */
public class SuperTextView extends TextView {
    private static final String[] ATTRS = {"stv_corner", "stv_solid", "stv_stroke_color",
            "stv_stroke_width", "stv_press_bg_color", "stv_left_top_corner",
            "stv_right_top_corner", "stv_right_bottom_corner", "stv_left_bottom_corner"};

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private final RectF mRect = new RectF();
    private final float[] mRadii = new float[8];
    /** Left top, right top, right bottom, left bottom: the order of Path's radii. */
    private final boolean[] mCornerEnabled = {true, true, true, true};
    private float mCorner;
    private int mSolid;
    private int mStrokeColor;
    private float mStrokeWidth;
    private int mPressBgColor;

    public SuperTextView(Context context) {
        super(context);
    }

    public SuperTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int[] ids = new int[ATTRS.length];
        for (int i = 0; i < ATTRS.length; i++) {
            ids[i] = getResources().getIdentifier(ATTRS[i], "attr", context.getPackageName());
        }
        int[] sorted = ids.clone();
        Arrays.sort(sorted);
        TypedArray a = context.obtainStyledAttributes(attrs, sorted);
        mCorner = a.getDimension(Arrays.binarySearch(sorted, ids[0]), 0);
        mSolid = a.getColor(Arrays.binarySearch(sorted, ids[1]), 0);
        mStrokeColor = a.getColor(Arrays.binarySearch(sorted, ids[2]), 0);
        mStrokeWidth = a.getDimension(Arrays.binarySearch(sorted, ids[3]), 0);
        mPressBgColor = a.getColor(Arrays.binarySearch(sorted, ids[4]), 0);
        for (int i = 0; i < 4; i++) {
            mCornerEnabled[i] = a.getBoolean(Arrays.binarySearch(sorted, ids[5 + i]), true);
        }
        a.recycle();
    }

    public int getSolid() {
        return mSolid;
    }

    public void setSolid(int solid) {
        mSolid = solid;
        invalidate();
    }

    public int getStrokeColor() {
        return mStrokeColor;
    }

    public void setStrokeColor(int strokeColor) {
        mStrokeColor = strokeColor;
        invalidate();
    }

    public void setStrokeWidth(float strokeWidth) {
        mStrokeWidth = strokeWidth;
        invalidate();
    }

    public void setCorner(float corner) {
        mCorner = corner;
        invalidate();
    }

    public void setLeftBottomCornerEnable(boolean enable) {
        mCornerEnabled[3] = enable;
        invalidate();
    }

    public void setRightBottomCornerEnable(boolean enable) {
        mCornerEnabled[2] = enable;
        invalidate();
    }

    /** The fill used instead of the solid colour while the view is pressed; 0 keeps the solid. */
    public void setPressBgColor(int pressBgColor) {
        mPressBgColor = pressBgColor;
        invalidate();
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke is centred on the outline, so the outline is inset by half its width.
        float half = mStrokeWidth / 2;
        mRect.set(half, half, getWidth() - half, getHeight() - half);
        for (int i = 0; i < 4; i++) {
            float radius = mCornerEnabled[i] ? mCorner : 0;
            mRadii[2 * i] = radius;
            mRadii[2 * i + 1] = radius;
        }
        mPath.reset();
        mPath.addRoundRect(mRect, mRadii, Path.Direction.CW);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(isPressed() && mPressBgColor != 0 ? mPressBgColor : mSolid);
        canvas.drawPath(mPath, mPaint);
        if (mStrokeWidth > 0) {
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(mStrokeWidth);
            mPaint.setColor(mStrokeColor);
            canvas.drawPath(mPath, mPaint);
        }
        super.onDraw(canvas);
    }
}
