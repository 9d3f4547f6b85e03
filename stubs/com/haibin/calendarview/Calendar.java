/*
 * Stand-in for CalendarView's (com.haibin.calendarview) Calendar, which no registry serves: one
 * day (month 1-based) with its marks (schemes). Called members only.
 */
package com.haibin.calendarview;

import java.util.ArrayList;
import java.util.List;

public class Calendar {
    private int year;
    private int month;
    private int day;
    final List<Scheme> schemes = new ArrayList<>();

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

    public void addScheme(Scheme scheme) {
        schemes.add(scheme);
    }

    /** Midnight of this day in the default time zone. */
    public long getTimeInMillis() {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, day);
        return c.getTimeInMillis();
    }

    /** "yyyyMMdd", the key of addSchemeDate's map. */
    @Override
    public String toString() {
        return year + (month < 10 ? "0" : "") + month + (day < 10 ? "0" : "") + day;
    }

    public static class Scheme {
        int color;
        int type;
        String scheme;

        public void setShcemeColor(int color) {
            this.color = color;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setScheme(String scheme) {
            this.scheme = scheme;
        }
    }
}
