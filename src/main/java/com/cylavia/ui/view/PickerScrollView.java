/*
 * Keeps its own copy of the choices and a selected index. The touch handler changes the index only
 * when the finger lifts and then tells the listener. onDraw lays out the nearby choices around the
 * selected one. setData and setSelected set the index without calling the listener.
 */
package com.cylavia.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.cylavia.core.app.Core;
import com.cylavia.practice.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel of choices: the selected one is drawn large in the middle, its neighbours smaller above
 * and below. Dragging moves the selection by one choice per row height passed, and the new choice
 * is reported when the finger lifts.
 */
public class PickerScrollView extends View {
    private final List<String> mData = new ArrayList<>();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mSelected;
    private float mDownY;
    private onSelectListener mListener;

    public PickerScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setData(List<String> data) {
        mData.clear();
        mData.addAll(data);
        mSelected = 0;
        invalidate();
    }

    public void setSelected(int index) {
        if (index < 0 || index >= mData.size()) return;
        mSelected = index;
        invalidate();
    }

    public void setOnSelectListener(onSelectListener listener) {
        mListener = listener;
    }

    private float rowHeight() {
        return Core.getDimen(R.dimen.x80);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mDownY = event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_UP && !mData.isEmpty()) {
            // Dragging down moves the selection to earlier choices. With rows 80 px high, a 130 px
            // drag down rounds 1.625 to 2 and moves back two choices, while a 30 px drag rounds to
            // 0 and changes nothing.
            int target = mSelected - Math.round((event.getY() - mDownY) / rowHeight());
            // The target is clamped to the list, so a long drag stops at the first or last choice.
            target = Math.max(0, Math.min(mData.size() - 1, target));
            if (target != mSelected) {
                mSelected = target;
                invalidate();
                if (mListener != null) mListener.onSelect(mData.get(mSelected));
            }
        }
        // Returning true for every event, including the down, keeps the later moves and the lift
        // coming to this view.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getHeight() / 2f;
        for (int i = 0; i < mData.size(); i++) {
            int distance = Math.abs(i - mSelected);
            // Only choices within two places of the selection are drawn, so at most five rows
            // show.
            if (distance > 2) continue;
            mPaint.setTextSize(Core.getDimen(distance == 0 ? R.dimen.x40 : R.dimen.x30));
            mPaint.setColor(Core.getColor(distance == 0 ? R.color.ColorMain : R.color.TextLite));
            // The y coordinate is the text baseline, moved by one row height for each index away
            // from the selection.
            canvas.drawText(mData.get(i), getWidth() / 2f, centerY + (i - mSelected) * rowHeight(), mPaint);
        }
    }

    public interface onSelectListener {
        void onSelect(String pickers);
    }
}
