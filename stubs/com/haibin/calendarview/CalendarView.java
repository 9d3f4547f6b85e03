/*
 * Stand-in for CalendarView's (com.haibin.calendarview) CalendarView, which no registry serves: a
 * month grid (week header, then 6 rows of 7 days, Sunday first). Each day cell shows its number,
 * its lunar day (from the served cn.6tail:lunar) and its marks (休/班) in the mark's colour.
 * Tapping a day selects it. Called members only.
 */
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nlf.calendar.Lunar;
import com.nlf.calendar.Solar;

import java.util.HashMap;
import java.util.Map;

public class CalendarView extends LinearLayout {
    private static final int MIN_YEAR = 1901, MAX_YEAR = 2099;

    public interface OnCalendarSelectListener {
        void onCalendarOutOfRange(Calendar calendar);

        void onCalendarSelect(Calendar calendar, boolean isClick);
    }

    private final Calendar today = new Calendar();
    private Calendar selected;
    private final Map<String, Calendar> schemes = new HashMap<>();
    private OnCalendarSelectListener listener;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        java.util.Calendar now = java.util.Calendar.getInstance();
        today.setYear(now.get(java.util.Calendar.YEAR));
        today.setMonth(now.get(java.util.Calendar.MONTH) + 1);
        today.setDay(now.get(java.util.Calendar.DAY_OF_MONTH));
        selected = day(today.getYear(), today.getMonth(), today.getDay());
        showMonth();
    }

    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) {
        this.listener = listener;
    }

    /** Today. */
    public Calendar getCurCalendar() {
        return day(today.getYear(), today.getMonth(), today.getDay());
    }

    public void scrollToCurrent() {
        scrollToCalendar(today.getYear(), today.getMonth(), today.getDay());
    }

    public void scrollToCalendar(int year, int month, int day) {
        select(day(year, month, day), false);
    }

    /** Marks keyed by Calendar.toString(); they join the marks already set. */
    public void addSchemeDate(Map<String, Calendar> schemeDates) {
        schemes.putAll(schemeDates);
        showMonth();
    }

    private void select(Calendar calendar, boolean isClick) {
        if (calendar.getYear() < MIN_YEAR || calendar.getYear() > MAX_YEAR) {
            if (listener != null) {
                listener.onCalendarOutOfRange(calendar);
            }
            return;
        }
        selected = calendar;
        showMonth();
        if (listener != null) {
            listener.onCalendarSelect(calendar, isClick);
        }
    }

    private static Calendar day(int year, int month, int day) {
        Calendar c = new Calendar();
        c.setYear(year);
        c.setMonth(month);
        c.setDay(day);
        return c;
    }

    private void showMonth() {
        removeAllViews();
        LinearLayout header = row();
        for (String name : new String[]{"日", "一", "二", "三", "四", "五", "六"}) {
            header.addView(cell(name));
        }
        java.util.Calendar first = java.util.Calendar.getInstance();
        first.clear();
        first.set(selected.getYear(), selected.getMonth() - 1, 1);
        int lead = first.get(java.util.Calendar.DAY_OF_WEEK) - 1;
        int days = first.getActualMaximum(java.util.Calendar.DAY_OF_MONTH);
        for (int r = 0; r < 6; r++) {
            LinearLayout row = row();
            for (int c = 0; c < 7; c++) {
                int d = r * 7 + c - lead + 1;
                row.addView(d >= 1 && d <= days ? dayCell(day(selected.getYear(), selected.getMonth(), d)) : cell(""));
            }
        }
    }

    private LinearLayout row() {
        LinearLayout row = new LinearLayout(getContext());
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return row;
    }

    private TextView cell(String text) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return view;
    }

    private TextView dayCell(final Calendar calendar) {
        Lunar lunar = Solar.fromYmd(calendar.getYear(), calendar.getMonth(), calendar.getDay()).getLunar();
        String lunarText = lunar.getDay() == 1 ? lunar.getMonthInChinese() + "月" : lunar.getDayInChinese();
        StringBuilder text = new StringBuilder().append(calendar.getDay()).append('\n').append(lunarText);
        TextView view = cell("");
        Calendar marked = schemes.get(calendar.toString());
        if (marked != null) {
            for (Calendar.Scheme scheme : marked.schemes) {
                text.append(' ').append(scheme.scheme);
                view.setTextColor(scheme.color);
            }
        }
        view.setText(text);
        if (calendar.toString().equals(selected.toString())) {
            view.setBackgroundColor(Color.parseColor("#FFE0B2"));
        }
        view.setOnClickListener(v -> select(calendar, true));
        return view;
    }
}
