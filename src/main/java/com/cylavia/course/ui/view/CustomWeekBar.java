/*
 * Weekday header row for the calendar library, inflated from a layout whose direct children are
 * TextViews, one per column. When a date is selected, it clears the previously selected child and
 * marks the child for the new date. When the first day of the week changes, it relabels every
 * column.
 */
package com.cylavia.course.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.WeekBar;
import com.cylavia.course.R;

public class CustomWeekBar extends WeekBar {

    public CustomWeekBar(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.view_custom_week_bar, this, true);

        setBackgroundColor(Color.WHITE);
    }

    /**
     * Index of the last selected child; it starts at 0, so the first selection clears column 0.
     */
    private int mPreSelectedIndex;
    @Override
    protected void onDateSelected(Calendar calendar, int weekStart, boolean isClick) {
        getChildAt(mPreSelectedIndex).setSelected(false);
        // The library maps the date to its column, given the week start.
        int currentSelectedIndex = getViewIndexByCalendar(calendar, weekStart);
        getChildAt(currentSelectedIndex).setSelected(true);
        mPreSelectedIndex = currentSelectedIndex;
    }

    @Override
    protected void onWeekStartChange(int weekStart) {
        for (int i = 0; i < getChildCount(); i++) {
            TextView tv = ((TextView)getChildAt(i));
            tv.setText(getWeekString(i, weekStart));
        }
    }

    /**
     * Maps a column to a label index: weekStart 1 uses the array as is, 2 shifts forward with
     * column 6 wrapping to 0, and any other value shifts back with column 0 taking index 6; e.g.
     * weekStart 2, column 0 gives index 1.
     */
    private String getWeekString(int week, int weekStart) {
        String[] weekArray = getContext().getResources().getStringArray(R.array.chinese_week_string_array);
        if (weekStart == 1) {
            return weekArray[week];
        } else if (weekStart == 2) {
            return weekArray[week == 6 ? 0 : week +1];
        } else {
            return weekArray[week == 0 ? 6 : week -1];
        }
    }
}
