package com.haibin.calendarview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for haibin CalendarView (com.haibin.calendarview): written from this app's calls. A
 * week bar above the days of the selected date's month (or, with app:calendar_week_mode, of its
 * week), drawn by the MonthView, WeekView and WeekBar subclasses the layout names
 * (app:calendar_month_view, app:calendar_week_view, app:calendar_week_bar_view). Days in
 * setSchemeDate's map show their schemes; today is selected at first; a tap selects a day and
 * tells the listener. Attributes: stubs/res/values/attrs_calendarview.xml.
 */
public class CalendarView extends LinearLayout {
    private static final String[] ATTRS = {"calendar_month_view", "calendar_week_view",
            "calendar_week_bar_view", "calendar_week_start", "calendar_height", "calendar_week_mode"};

    public interface OnCalendarSelectListener {
        /** A day outside the range was chosen; this calendar has no range, so it never comes. */
        void onCalendarOutOfRange(Calendar calendar);

        void onCalendarSelect(Calendar calendar, boolean isClick);
    }

    private WeekBar mWeekBar;
    private BaseView mDays;
    private boolean mWeekMode;
    private int mWeekStart = 1;
    private int mItemHeight;
    private Calendar mSelected = Calendar.of(java.util.Calendar.getInstance());
    private Map<String, Calendar> mSchemes = new HashMap<>();
    private OnCalendarSelectListener mListener;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mItemHeight = (int) (56 * getResources().getDisplayMetrics().density);
        String monthView = null, weekView = null, weekBar = null;
        if (attrs != null) {
            int[] ids = new int[ATTRS.length];
            for (int i = 0; i < ATTRS.length; i++) {
                ids[i] = getResources().getIdentifier(ATTRS[i], "attr", context.getPackageName());
            }
            int[] sorted = ids.clone();
            Arrays.sort(sorted);
            TypedArray a = context.obtainStyledAttributes(attrs, sorted);
            monthView = a.getString(Arrays.binarySearch(sorted, ids[0]));
            weekView = a.getString(Arrays.binarySearch(sorted, ids[1]));
            weekBar = a.getString(Arrays.binarySearch(sorted, ids[2]));
            mWeekStart = a.getInt(Arrays.binarySearch(sorted, ids[3]), mWeekStart);
            mItemHeight = a.getDimensionPixelSize(Arrays.binarySearch(sorted, ids[4]), mItemHeight);
            mWeekMode = a.getBoolean(Arrays.binarySearch(sorted, ids[5]), false);
            a.recycle();
        }
        mWeekBar = weekBar == null ? new WeekBar(context) : (WeekBar) create(weekBar, context);
        addView(mWeekBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        String days = mWeekMode ? weekView : monthView;
        if (days != null) {
            mDays = (BaseView) create(days, context);
            mDays.mCalendarView = this;
            addView(mDays, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        mWeekBar.onWeekStartChange(mWeekStart);
        mWeekBar.onDateSelected(mSelected, mWeekStart, false);
        showDays();
    }

    private static View create(String className, Context context) {
        try {
            return (View) Class.forName(className).getConstructor(Context.class).newInstance(context);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("can't build " + className, e);
        }
    }

    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) {
        mListener = listener;
    }

    /** Marks the days of the map (keyed by Calendar.toString()) with their schemes. */
    public void setSchemeDate(Map<String, Calendar> schemes) {
        mSchemes = schemes == null ? new HashMap<String, Calendar>() : schemes;
        showDays();
    }

    /** Shows the month (or week) of the day and selects it. */
    public void scrollToCalendar(int year, int month, int day) {
        Calendar calendar = new Calendar();
        calendar.setYear(year);
        calendar.setMonth(month);
        calendar.setDay(day);
        select(calendar, false);
    }

    Calendar getSelected() {
        return mSelected;
    }

    void select(Calendar calendar, boolean isClick) {
        mSelected = calendar;
        showDays();
        mWeekBar.onDateSelected(calendar, mWeekStart, isClick);
        if (mListener != null) mListener.onCalendarSelect(calendar, isClick);
    }

    /** Fills the day view with the selected date's month or week, each day with its schemes. */
    private void showDays() {
        if (mDays == null) return;
        List<Calendar> items = new ArrayList<>();
        java.util.Calendar date = mSelected.toJava();
        if (mWeekMode) {
            date.add(java.util.Calendar.DAY_OF_MONTH, -mWeekBar.getViewIndexByCalendar(mSelected, mWeekStart));
            for (int i = 0; i < 7; i++) {
                items.add(Calendar.of(date));
                date.add(java.util.Calendar.DAY_OF_MONTH, 1);
            }
        } else {
            date.set(java.util.Calendar.DAY_OF_MONTH, 1);
            int blanks = mWeekBar.getViewIndexByCalendar(Calendar.of(date), mWeekStart);
            for (int i = 0; i < blanks; i++) items.add(null);
            int days = date.getActualMaximum(java.util.Calendar.DAY_OF_MONTH);
            for (int i = 0; i < days; i++) {
                items.add(Calendar.of(date));
                date.add(java.util.Calendar.DAY_OF_MONTH, 1);
            }
        }
        for (Calendar item : items) {
            Calendar marked = item == null ? null : mSchemes.get(item.toString());
            if (marked != null) item.setSchemes(marked.getSchemes());
        }
        mDays.setItems(items, mItemHeight);
    }
}
