package com.haibin.calendarview;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for haibin CalendarView's Calendar (com.haibin.calendarview): written from this app's
 * calls. One day (month 1 to 12) with the schemes marked on it; toString() is its key in
 * CalendarView.setSchemeDate.
 */
public class Calendar implements Serializable {

    /** A mark on a day: its colour and its text. */
    public static class Scheme implements Serializable {
        private final int color;
        private final String scheme;

        public Scheme(int color, String scheme) {
            this.color = color;
            this.scheme = scheme;
        }

        public String getScheme() {
            return scheme;
        }
    }

    private int year;
    private int month;
    private int day;
    private List<Scheme> schemes = new ArrayList<>();

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public List<Scheme> getSchemes() {
        return schemes;
    }

    void setSchemes(List<Scheme> schemes) {
        this.schemes = schemes == null ? new ArrayList<Scheme>() : schemes;
    }

    public void addScheme(int color, String scheme) {
        schemes.add(new Scheme(color, scheme));
    }

    /** Midnight of the day, local time. */
    public long getTimeInMillis() {
        return toJava().getTimeInMillis();
    }

    /**
     * Weekend and today are worked out from the date on each call, today against the device clock,
     * while the library's Calendar returns flags that it sets when it builds a month.
     */
    public boolean isWeekend() {
        int dayOfWeek = toJava().get(java.util.Calendar.DAY_OF_WEEK);
        return dayOfWeek == java.util.Calendar.SATURDAY || dayOfWeek == java.util.Calendar.SUNDAY;
    }

    public boolean isCurrentDay() {
        java.util.Calendar today = java.util.Calendar.getInstance();
        return today.get(java.util.Calendar.YEAR) == year && today.get(java.util.Calendar.MONTH) + 1 == month
                && today.get(java.util.Calendar.DAY_OF_MONTH) == day;
    }

    /** 1 (Sunday) to 7 (Saturday). */
    int getDayOfWeek() {
        return toJava().get(java.util.Calendar.DAY_OF_WEEK);
    }

    boolean isSameDay(Calendar other) {
        return other != null && other.year == year && other.month == month && other.day == day;
    }

    java.util.Calendar toJava() {
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, day);
        return calendar;
    }

    static Calendar of(java.util.Calendar date) {
        Calendar calendar = new Calendar();
        calendar.year = date.get(java.util.Calendar.YEAR);
        calendar.month = date.get(java.util.Calendar.MONTH) + 1;
        calendar.day = date.get(java.util.Calendar.DAY_OF_MONTH);
        return calendar;
    }

    /** "yyyyMMdd", e.g. "20240305". */
    @Override
    public String toString() {
        return String.format(java.util.Locale.US, "%04d%02d%02d", year, month, day);
    }
}
