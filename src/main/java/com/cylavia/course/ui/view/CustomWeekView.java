/*
 * Draws each day cell for the calendar library's single-row week view, matching CustomMonthView:
 * the day number or a marker for today, a filled circle behind the selected day, and colored
 * scheme dots. Because the library passes only x here, vertical positions are measured from the
 * top of the row rather than from a given y. The constructor configures the paints and puts the
 * library's selected and scheme paints on a solid blur mask under a software layer, since
 * BlurMaskFilter is not rendered with hardware acceleration. onDrawSelected draws nothing and
 * returns true, leaving the selection circle to onDrawText.
 */
package com.cylavia.course.ui.view;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.WeekView;
import com.cylavia.core.app.Core;
import com.cylavia.course.R;

import java.util.List;

public class CustomWeekView extends WeekView {

    private Paint mPointPaint = new Paint();
    private Paint mTextPaint = new Paint();
    private Paint mSelectedTextPaint = new Paint();
    private Paint mSelectedDayBgPaint = new Paint();
    private float mPointRadius;
    private int mRadius;

    public CustomWeekView(Context context) {
        super(context);

        mTextPaint.setTextSize(Core.getDimen(R.dimen.x32));
        mTextPaint.setColor(Core.getColor(R.color.TextPlus));
        mTextPaint.setAntiAlias(true);
        mTextPaint.setStyle(Paint.Style.FILL);
        mTextPaint.setTextAlign(Paint.Align.CENTER);

        mSelectedTextPaint.setTextSize(Core.getDimen(R.dimen.x32));
        mSelectedTextPaint.setColor(Core.getColor(R.color.White));
        mSelectedTextPaint.setAntiAlias(true);
        mSelectedTextPaint.setFakeBoldText(true);
        mSelectedTextPaint.setStyle(Paint.Style.FILL);
        mSelectedTextPaint.setTextAlign(Paint.Align.CENTER);

        mSelectedDayBgPaint.setAntiAlias(true);
        mSelectedDayBgPaint.setStyle(Paint.Style.FILL);
        mSelectedDayBgPaint.setColor(Core.getColor(R.color.ColorMain));

        mPointPaint.setAntiAlias(true);
        mPointPaint.setStyle(Paint.Style.FILL);
        mPointPaint.setTextAlign(Paint.Align.CENTER);
        mPointPaint.setColor(Color.RED);
        // The cast truncates the dot radius to whole pixels.
        mPointRadius = (int) Core.getDimen(R.dimen.x4);

        setLayerType(View.LAYER_TYPE_SOFTWARE, mSelectedPaint);
        mSelectedPaint.setMaskFilter(new BlurMaskFilter(28, BlurMaskFilter.Blur.SOLID));
        setLayerType(View.LAYER_TYPE_SOFTWARE, mSchemePaint);
        mSchemePaint.setMaskFilter(new BlurMaskFilter(28, BlurMaskFilter.Blur.SOLID));
    }

    @Override
    protected void onPreviewHook() {
        // The selection circle radius is a fixed 42 pixels, set in the preview hook.
        mRadius = 42;
    }

    @Override
    protected void onDrawScheme(Canvas canvas, com.haibin.calendarview.Calendar calendar, int x) {
        List<com.haibin.calendarview.Calendar.Scheme> schemeList = calendar.getSchemes();
        // With one scheme, its label picks the dot color; an unmatched label keeps the paint's
        // last color. The dot is centered in the cell, 50 px above the row bottom.
        if (schemeList.size() == 1) {
            if (TextUtils.equals(schemeList.get(0).getScheme(), "直播")) {
                mPointPaint.setColor(Core.getColor(R.color.RedLite));
            } else if (TextUtils.equals(schemeList.get(0).getScheme(), "排课")) {
                mPointPaint.setColor(Core.getColor(R.color.ColorMain));
            }

            canvas.drawCircle(x + mItemWidth / 2, mItemHeight - 50, mPointRadius, mPointPaint);
        } else if (schemeList.size() >= 2) {
            for (com.haibin.calendarview.Calendar.Scheme scheme : schemeList) {
                if (TextUtils.equals(scheme.getScheme(), "直播")) {
                    mPointPaint.setColor(Core.getColor(R.color.RedLite));
                    canvas.drawCircle(x + mItemWidth / 2 - 10, mItemHeight - 50, mPointRadius, mPointPaint);
                } else if (TextUtils.equals(scheme.getScheme(), "排课")) {
                    mPointPaint.setColor(Core.getColor(R.color.ColorMain));
                    canvas.drawCircle(x + mItemWidth / 2 + 10, mItemHeight - 50, mPointRadius, mPointPaint);
                }
            }

        }
    }

    @Override
    protected void onDrawText(Canvas canvas, com.haibin.calendarview.Calendar calendar, int x, boolean hasScheme, boolean isSelected) {
        int cx = x + mItemWidth / 2;
        // With no y given, the text is lifted from the row's own baseline by a sixth of the cell
        // height; a 120 px cell gives -20.
        int y = -mItemHeight / 6;
        // The circle center sits half the x25 dimension above the lifted baseline, near the middle
        // of the digits.
        int mCircleY = (int) (mTextBaseLine + y - Core.getDimen(R.dimen.x25) / 2);
        // Weekend numbers are red, other days the normal text color; this is reset on every call
        // because the paint is shared across cells.
        if (calendar.isWeekend()) {
            mTextPaint.setColor(Core.getColor(R.color.Red));
        } else {
            mTextPaint.setColor(Core.getColor(R.color.TextPlus));
        }

        // The circle is drawn before the text so the number stays visible on top of it.
        if (isSelected) {
            canvas.drawCircle(cx, mCircleY, mRadius, mSelectedDayBgPaint);
        }

        // Today shows a marker character instead of its number, and selected days switch to the
        // bold white paint.
        canvas.drawText(calendar.isCurrentDay()? "今" :String.valueOf(calendar.getDay()), cx, mTextBaseLine + y,
                isSelected ? mSelectedTextPaint : mTextPaint);

    }

    @Override
    protected boolean onDrawSelected(Canvas canvas, com.haibin.calendarview.Calendar calendar, int x, boolean hasScheme) {
        return true;
    }
}
