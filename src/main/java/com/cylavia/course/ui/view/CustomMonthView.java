/*
 * Draws each day cell for the calendar library's month view: the day number, or a marker character
 * for today, a filled circle behind the selected day, and colored dots under days that carry
 * schemes. The constructor sets up four paints and gives the library's selected and scheme paints
 * a solid blur mask, switching the view to a software layer because BlurMaskFilter is not rendered
 * under hardware acceleration. onDrawSelected returns true without drawing anything; the selection
 * circle is drawn in onDrawText instead.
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
import com.haibin.calendarview.MonthView;
import com.cylavia.core.app.Core;
import com.cylavia.course.R;

import java.util.List;

public class CustomMonthView extends MonthView {

    private Paint mPointPaint = new Paint();
    private Paint mTextPaint = new Paint();
    private Paint mSelectedTextPaint = new Paint();
    private Paint mSelectedDayBgPaint = new Paint();
    private float mPointRadius;
    private int mRadius;

    public CustomMonthView(Context context) {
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
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y) {
        List<Calendar.Scheme> schemeList = calendar.getSchemes();
        // With one scheme, its label picks the dot color; an unmatched label keeps whatever color
        // the paint last had, and one centered dot is drawn 50 px above the cell bottom.
        if (schemeList.size() == 1) {
            if (TextUtils.equals(schemeList.get(0).getScheme(), "直播")) {
                mPointPaint.setColor(Core.getColor(R.color.RedLite));
            } else if (TextUtils.equals(schemeList.get(0).getScheme(), "排课")) {
                mPointPaint.setColor(Core.getColor(R.color.ColorMain));
            }

            canvas.drawCircle(x + mItemWidth / 2, y + mItemHeight - 50, mPointRadius, mPointPaint);
        } else if (schemeList.size() >= 2) {
            for (Calendar.Scheme scheme : schemeList) {
                if (TextUtils.equals(scheme.getScheme(), "直播")) {
                    mPointPaint.setColor(Core.getColor(R.color.RedLite));
                    canvas.drawCircle(x + mItemWidth / 2 - 10, y + mItemHeight - 50, mPointRadius, mPointPaint);
                } else if (TextUtils.equals(scheme.getScheme(), "排课")) {
                    mPointPaint.setColor(Core.getColor(R.color.ColorMain));
                    canvas.drawCircle(x + mItemWidth / 2 + 10, y + mItemHeight - 50, mPointRadius, mPointPaint);
                }
            }

        }


    }

    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
        int cx = x + mItemWidth / 2;
        // Everything is lifted by a sixth of the cell height; a 120 px cell moves text up 20 px.
        y -= mItemHeight / 6;
        // The circle center sits half the x25 dimension above the text baseline, near the middle
        // of the digits.
        int mCircleY = (int) (mTextBaseLine + y - Core.getDimen(R.dimen.x25) / 2);
        if (calendar.isWeekend()) {
            mTextPaint.setColor(Core.getColor(R.color.Red));
        } else {
            mTextPaint.setColor(Core.getColor(R.color.TextPlus));
        }

        // The circle is drawn before the text so the text stays on top.
        if (isSelected) {
            canvas.drawCircle(cx, mCircleY, mRadius, mSelectedDayBgPaint);
        }

        // Selected days use the bold white paint over the circle; others use the weekday or
        // weekend color chosen above.
        canvas.drawText(calendar.isCurrentDay()? "今" :String.valueOf(calendar.getDay()), cx, mTextBaseLine + y,
                isSelected ? mSelectedTextPaint : mTextPaint);

    }

    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme) {
        return true;
    }
}
