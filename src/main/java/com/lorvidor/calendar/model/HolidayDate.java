package com.lorvidor.calendar.model;

import java.io.Serializable;

/**
 * One statutory holiday of holidayDateList.json: its date and weekday, name, holiday span, length
 * in days and the make-up working days (later).
 */
public class HolidayDate implements Serializable {
    private String date;
    private String week;
    private String name;
    private String holiday;
    private int days;
    private String later;

    public String getDate() {
        return date;
    }

    public String getWeek() {
        return week;
    }

    public String getName() {
        return name;
    }

    public String getHoliday() {
        return holiday;
    }

    public int getDays() {
        return days;
    }

    public String getLater() {
        return later;
    }
}
