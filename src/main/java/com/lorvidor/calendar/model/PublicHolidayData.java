/*
 * Mutable record of a named date split into year, month and day ints, plus a stored dayDiff.
 */
package com.lorvidor.calendar.model;

public class PublicHolidayData {
    private int day; //日
    /**
     * dayDiff is never computed here: changing year, month or day leaves it as it was, so whoever
     * fills the object must set it again.
     */
    private int dayDiff; //差天数
    private int month; //月
    private String name; //名称
    private int year; //年

    public int getDay() {
        return day;
    }

    public int getDayDiff() {
        return dayDiff;
    }

    public int getMonth() {
        return month;
    }

    public String getName() {
        return name;
    }

    public int getYear() {
        return year;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public void setDayDiff(int dayDiff) {
        this.dayDiff = dayDiff;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setYear(int year) {
        this.year = year;
    }
}
