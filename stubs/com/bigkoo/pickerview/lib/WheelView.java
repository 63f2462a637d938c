/*
 * Draws each item flat, one row height apart, offset by the current drag, and measures itself to
 * five rows, where the library's wheel bends its items like a drum.
 */
package com.bigkoo.pickerview.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import java.util.Collections;
import java.util.List;

/**
 * Stand-in for Android-PickerView 3.2's WheelView (com.bigkoo.pickerview): one wheel of texts
 * for OptionsPickerView. Dragging turns it; on release it settles on the nearest item and reports
 * it. The item under the two divider lines is drawn in the centre colour, the others in the outer
 * colour.
 */
public class WheelView extends View {
    public interface OnItemSelectedListener {
        void onItemSelected(int index);
    }

    private static final int VISIBLE_ITEMS = 5;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float lineSpacingMultiplier;
    private final int colorCenter;
    private final int colorOut;
    private final int dividerColor;
    private List<String> items = Collections.emptyList();
    private int current;
    private float offset;
    private float lastY;
    private OnItemSelectedListener listener;

    public WheelView(Context context, float textSizePx, float lineSpacingMultiplier,
                     int colorCenter, int colorOut, int dividerColor) {
        super(context);
        this.lineSpacingMultiplier = lineSpacingMultiplier;
        this.colorCenter = colorCenter;
        this.colorOut = colorOut;
        this.dividerColor = dividerColor;
        paint.setTextSize(textSizePx);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setItems(List<String> items) {
        this.items = items;
        current = 0;
        offset = 0;
        invalidate();
    }

    /** The index of the item on the centre line, or -1 when the wheel is empty. */
    public int getCurrentItem() {
        return items.isEmpty() ? -1 : current;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    private float itemHeight() {
        return paint.getTextSize() * lineSpacingMultiplier;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                (int) (itemHeight() * VISIBLE_ITEMS));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = itemHeight();
        float centerY = getHeight() / 2f;
        paint.setColor(dividerColor);
        canvas.drawLine(0, centerY - h / 2, getWidth(), centerY - h / 2, paint);
        canvas.drawLine(0, centerY + h / 2, getWidth(), centerY + h / 2, paint);
        for (int i = 0; i < items.size(); i++) {
            float y = centerY + (i - current) * h + offset;
            if (y < -h || y > getHeight() + h) continue;
            paint.setColor(Math.abs(y - centerY) < h / 2 ? colorCenter : colorOut);
            canvas.drawText(items.get(i), getWidth() / 2f, y - (paint.descent() + paint.ascent()) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                offset += event.getY() - lastY;
                lastY = event.getY();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Gives a drag of 2.4 rows up from item 3 the value -2.4, which rounds to -2, so
                // the wheel lands on item 5, clamped to the list. There is no fling here, unlike
                // the library.
                int target = Math.max(0, Math.min(items.size() - 1, current - Math.round(offset / itemHeight())));
                offset = 0;
                if (target != current) {
                    current = target;
                    if (listener != null) listener.onItemSelected(current);
                }
                invalidate();
                break;
        }
        return true;
    }
}
