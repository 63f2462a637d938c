package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Part of the haibin CalendarView stand-in (com.haibin.calendarview): the grid of day cells, seven
 * a row, that MonthView and WeekView share. Subclasses draw each cell through the hooks; a tap on a
 * day selects it in the CalendarView.
 */
public abstract class BaseView extends View {
    protected Paint mSelectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected Paint mSchemePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected int mItemWidth;
    protected int mItemHeight;
    protected float mTextBaseLine;

    CalendarView mCalendarView;
    /** The cells in order; null for an empty cell before the first day of a month. */
    List<Calendar> mItems = new ArrayList<>();
    private final Paint mMeasurePaint = new Paint();

    public BaseView(Context context) {
        super(context);
        mMeasurePaint.setTextSize(16 * getResources().getDisplayMetrics().scaledDensity);
    }

    /** Called before the cells are drawn, once the cell size is known. */
    protected void onPreviewHook() {
    }

    abstract void drawCell(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected);

    void setItems(List<Calendar> items, int itemHeight) {
        mItems = items;
        mItemHeight = itemHeight;
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? 7 * mItemHeight : MeasureSpec.getSize(widthMeasureSpec);
        int rows = (mItems.size() + 6) / 7;
        setMeasuredDimension(width, rows * mItemHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mItemWidth = getWidth() / 7;
        Paint.FontMetrics metrics = mMeasurePaint.getFontMetrics();
        mTextBaseLine = mItemHeight / 2f - metrics.descent + (metrics.bottom - metrics.top) / 2;
        onPreviewHook();
        for (int i = 0; i < mItems.size(); i++) {
            Calendar calendar = mItems.get(i);
            if (calendar == null) continue;
            drawCell(canvas, calendar, (i % 7) * mItemWidth, (i / 7) * mItemHeight,
                    !calendar.getSchemes().isEmpty(), calendar.isSameDay(mCalendarView.getSelected()));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && mItemWidth > 0 && mItemHeight > 0) {
            int column = Math.min(6, (int) (event.getX() / mItemWidth));
            int index = (int) (event.getY() / mItemHeight) * 7 + column;
            if (index >= 0 && index < mItems.size() && mItems.get(index) != null) {
                mCalendarView.select(mItems.get(index), true);
            }
        }
        return true;
    }
}
