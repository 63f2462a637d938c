/*
 * Draws the image through a circular clip that is worked out on each draw from the current size
 * and padding.
 */
package com.cylavia.core.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * ImageView whose picture is clipped to the largest circle inside its padding; the background
 * (for example a ring shape) stays unclipped.
 */
public class CustomCircleImageView extends AppCompatImageView {

    private final Path mClipPath = new Path();

    public CustomCircleImageView(Context context) {
        this(context, null);
    }

    public CustomCircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomCircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        // The one Path is reset and reused on each draw, so the circle follows size and padding
        // changes; e.g. a 100×80 view with 10 padding on every side clips to a circle centred at
        // (50, 40) with radius 30.
        mClipPath.reset();
        mClipPath.addCircle(left + width / 2f, top + height / 2f, Math.min(width, height) / 2f, Path.Direction.CW);
        // save and restore confine the clip to the image drawing only.
        canvas.save();
        canvas.clipPath(mClipPath);
        super.onDraw(canvas);
        canvas.restore();
    }
}
