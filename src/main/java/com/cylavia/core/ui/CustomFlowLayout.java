/*
 * onMeasure fills rows with the non-GONE children, stops at the row limit, and records the shown
 * count, row count and last-row count; onLayout repeats the wrapping to place the shown children
 * and collapses the rest. The layout-params overrides make every child carry margins, which both
 * passes read.
 */
package com.cylavia.core.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children left to right in rows, wrapping to a new row when the next child does not
 * fit. With maxLineCount above 0, children that would need more rows are not shown. After each
 * layout the listener gets the child count, the shown count, the row count and the number of
 * children in the last row.
 */
public class CustomFlowLayout extends ViewGroup {

    // 0 means no row limit.
    private int mMaxLineCount;
    private OnAddViewFinishListener mOnAddViewFinishListener;

    /**
     * Set by onMeasure and read by onLayout, which places only this many children, so layout
     * relies on a measure having run with the same children.
     */
    private int mVisibleViewCount;
    private int mLineCount;
    private int mLastLineViewCount;

    public CustomFlowLayout(Context context) {
        this(context, null);
    }

    public CustomFlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomFlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An unspecified width gives an unbounded row, so every child lands in one row.
        int maxWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? Integer.MAX_VALUE : MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int lineWidth = 0;
        int lineHeight = 0;
        int usedWidth = 0;
        int totalHeight = 0;
        mVisibleViewCount = 0;
        mLineCount = 0;
        mLastLineViewCount = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // A new row starts for the first child and whenever a child would overflow a row that
            // already holds one, so a child wider than the space still gets a row of its own. E.g.
            // with 300 space, widths 120, 120, 120 give rows of two and one; with a limit of 1 the
            // loop stops at the third child: 2 shown, 1 row, 2 in the last row.
            if (mLineCount == 0 || (lineWidth > 0 && lineWidth + childWidth > maxWidth)) {
                if (mMaxLineCount > 0 && mLineCount >= mMaxLineCount) break;
                // Adds the height of the row just closed; for the first row this is 0.
                totalHeight += lineHeight;
                mLineCount++;
                lineWidth = 0;
                lineHeight = 0;
                mLastLineViewCount = 0;
            }
            lineWidth += childWidth;
            lineHeight = Math.max(lineHeight, childHeight);
            usedWidth = Math.max(usedWidth, lineWidth);
            mVisibleViewCount++;
            mLastLineViewCount++;
        }
        // Adds the last open row, which the loop never closes.
        totalHeight += lineHeight;
        setMeasuredDimension(resolveSize(usedWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(totalHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        int shown = 0;
        int childCount = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            childCount++;
            // Children are counted in the same order as in onMeasure, so the first
            // mVisibleViewCount of them are the ones that fit.
            if (shown >= mVisibleViewCount) {
                // Past the row limit: kept as a child but given no space.
                child.layout(0, 0, 0, 0);
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            // Same rule as onMeasure: wrap only when the row already holds a child and this one
            // would pass the right padding.
            if (x > getPaddingLeft() && x + childWidth > maxRight) {
                x = getPaddingLeft();
                y += lineHeight;
                lineHeight = 0;
            }
            int left = x + lp.leftMargin;
            int top = y + lp.topMargin;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            x += childWidth;
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
            shown++;
        }
        // Runs on every layout pass, not only after views are added; totalViewCount counts only
        // non-GONE children.
        if (mOnAddViewFinishListener != null) {
            mOnAddViewFinishListener.onAddViewFinish(childCount, mVisibleViewCount, mLineCount, mLastLineViewCount);
        }
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    /**
     * Params that fail this check are converted by generateLayoutParams(LayoutParams) when a child
     * is added, so the casts to MarginLayoutParams in both passes hold.
     */
    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    public int getMaxLineCount() {
        return mMaxLineCount;
    }

    public void setMaxLineCount(int maxLineCount) {
        // Unlike refreshMaxLineCount this requests no layout, so the new limit applies only at the
        // next measure.
        this.mMaxLineCount = maxLineCount;
    }

    /**
     * Changes the row limit and lays the children out again.
     */
    public void refreshMaxLineCount(int maxLineCount) {
        this.mMaxLineCount = maxLineCount;
        requestLayout();
    }

    public void setOnAddViewFinishListener(OnAddViewFinishListener onAddViewFinishListener) {
        this.mOnAddViewFinishListener = onAddViewFinishListener;
    }

    public interface OnAddViewFinishListener {
        void onAddViewFinish(int totalViewCount, int visibleViewCount, int lineCount, int lastLineViewCount);
    }
}
