/*
 * Stand-in for CalendarView's (com.haibin.calendarview) CalendarUtil, which no registry serves
 * (and which is package-private in the library): the day count between two days.
 */
package com.haibin.calendarview;

public class CalendarUtil {
    /** Days from b to a: positive when a is later. */
    public static int differ(Calendar a, Calendar b) {
        return (int) Math.round((a.getTimeInMillis() - b.getTimeInMillis()) / 86400000.0);
    }
}
