/*
 * Mutable holder for one day's results: five int fields and four String fields, written only
 * through setters and read through getters, with no constructor arguments and no validation.
 */
package com.lorvidor.calendar.model;

public class AuspiciousResultData {
    /**
     * Int fields start at 0 and String fields at null until their setters run, so a 0 read here
     * cannot be told apart from a value that was never assigned.
     */
    private int dayOfMonth;
    /**
     * No range is checked on dayOfWeek, monthOfYear or dayOfMonth; whatever numbering the producer
     * passes in is stored and returned unchanged.
     */
    private int dayOfWeek;
    private int dayOffset;
    private int monthOfYear;
    /**
     * The four String fields accept null and are stored exactly as given.
     */
    private String nongli;
    private String tiangandizhi;
    private String xingxiu;
    private int year;
    private String zhishen;

    public int getDayOfMonth() {
        return dayOfMonth;
    }

    public int getDayOfWeek() {
        return dayOfWeek;
    }

    public int getDayOffset() {
        return dayOffset;
    }

    public int getMonthOfYear() {
        return monthOfYear;
    }

    public String getNongli() {
        return nongli;
    }

    public String getTiangandizhi() {
        return tiangandizhi;
    }

    public String getXingxiu() {
        return xingxiu;
    }

    public int getYear() {
        return year;
    }

    public String getZhishen() {
        return zhishen;
    }

    public void setDayOfMonth(int dayOfMonth) {
        this.dayOfMonth = dayOfMonth;
    }

    public void setDayOfWeek(int dayOfWeek) {
        this.dayOfWeek = dayOfWeek;
    }

    public void setDayOffset(int dayOffset) {
        this.dayOffset = dayOffset;
    }

    public void setMonthOfYear(int monthOfYear) {
        this.monthOfYear = monthOfYear;
    }

    public void setNongli(String nongli) {
        this.nongli = nongli;
    }

    public void setTiangandizhi(String tiangandizhi) {
        this.tiangandizhi = tiangandizhi;
    }

    public void setXingxiu(String xingxiu) {
        this.xingxiu = xingxiu;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public void setZhishen(String zhishen) {
        this.zhishen = zhishen;
    }
}
