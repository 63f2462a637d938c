package com.willy.ratingbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.Arrays;

/**
 * Stand-in for SimpleRatingBar's ScaleRatingBar (com.willy.ratingbar): written from this app's
 * calls. A row of stars drawn from an empty and a filled drawable, the filled one clipped to the
 * rating; a tap or drag sets the rating in whole steps unless the bar is an indicator. Layouts set
 * it through the app:srb_* attributes of stubs/res/values/attrs_ratingbar.xml.
 */
public class ScaleRatingBar extends View {
    /**
     * Only these seven attributes are read; others the library accepts, such as srb_stepSize or
     * srb_clearRatingEnabled, are ignored here.
     */
    private static final String[] ATTRS = {"srb_numStars", "srb_rating", "srb_starSize",
            "srb_starPadding", "srb_drawableEmpty", "srb_drawableFilled", "srb_isIndicator"};

    /** Told of every rating set by touch. */
    public interface OnRatingChangeListener {
        void onRatingChange(ScaleRatingBar ratingBar, float rating);
    }

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mNumStars = 5;
    private float mRating;
    private int mStarSize;
    private int mStarPadding;
    private Drawable mEmpty;
    private Drawable mFilled;
    private boolean mIndicator;
    private OnRatingChangeListener mListener;

    public ScaleRatingBar(Context context) {
        this(context, null);
    }

    public ScaleRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mStarSize = (int) (20 * getResources().getDisplayMetrics().density);
        if (attrs == null) return;
        int[] ids = new int[ATTRS.length];
        for (int i = 0; i < ATTRS.length; i++) {
            ids[i] = getResources().getIdentifier(ATTRS[i], "attr", context.getPackageName());
        }
        int[] sorted = ids.clone();
        Arrays.sort(sorted);
        TypedArray a = context.obtainStyledAttributes(attrs, sorted);
        mNumStars = a.getInt(Arrays.binarySearch(sorted, ids[0]), mNumStars);
        mRating = a.getFloat(Arrays.binarySearch(sorted, ids[1]), 0);
        mStarSize = a.getDimensionPixelSize(Arrays.binarySearch(sorted, ids[2]), mStarSize);
        mStarPadding = a.getDimensionPixelSize(Arrays.binarySearch(sorted, ids[3]), 0);
        mEmpty = a.getDrawable(Arrays.binarySearch(sorted, ids[4]));
        mFilled = a.getDrawable(Arrays.binarySearch(sorted, ids[5]));
        mIndicator = a.getBoolean(Arrays.binarySearch(sorted, ids[6]), false);
        a.recycle();
    }

    public float getRating() {
        return mRating;
    }

    public void setRating(float rating) {
        mRating = Math.max(0, Math.min(mNumStars, rating));
        invalidate();
    }

    public void setOnRatingChangeListener(OnRatingChangeListener listener) {
        mListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = mNumStars * (mStarSize + 2 * mStarPadding) + getPaddingLeft() + getPaddingRight();
        int height = mStarSize + 2 * mStarPadding + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int top = getPaddingTop() + mStarPadding;
        for (int i = 0; i < mNumStars; i++) {
            int left = getPaddingLeft() + i * (mStarSize + 2 * mStarPadding) + mStarPadding;
            float fill = Math.max(0, Math.min(1, mRating - i));
            drawStar(canvas, mEmpty, 0xFFDDDDDD, left, top, 1);
            if (fill > 0) drawStar(canvas, mFilled, 0xFFFFB400, left, top, fill);
        }
    }

    /** One star, its left part of the given fraction only; a circle of the colour without a drawable. */
    private void drawStar(Canvas canvas, Drawable drawable, int color, int left, int top, float fraction) {
        canvas.save();
        canvas.clipRect(left, top, left + mStarSize * fraction, top + mStarSize);
        if (drawable != null) {
            drawable.setBounds(left, top, left + mStarSize, top + mStarSize);
            drawable.draw(canvas);
        } else {
            // With no drawable set, this stub paints a plain circle, unlike the library, which
            // falls back to its own star drawables.
            mPaint.setColor(color);
            canvas.drawCircle(left + mStarSize / 2f, top + mStarSize / 2f, mStarSize / 2f, mPaint);
        }
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mIndicator || !isEnabled()) return false;
        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE
                || event.getAction() == MotionEvent.ACTION_UP) {
            float x = event.getX() - getPaddingLeft();
            // Touch ratings here are always whole stars, and no scale animation runs when the
            // rating changes, unlike the library's ScaleRatingBar, which animates the touched
            // stars.
            float rating = (float) Math.ceil(x / (mStarSize + 2 * mStarPadding));
            rating = Math.max(1, Math.min(mNumStars, rating));
            if (rating != mRating) {
                setRating(rating);
                if (mListener != null) mListener.onRatingChange(this, rating);
            }
        }
        return true;
    }
}
