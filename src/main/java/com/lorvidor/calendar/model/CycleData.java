/*
 * Mutable record for one dated cycle entry, holding its date both as a free-form String and as
 * separate month and dayOfMonth ints that nothing here keeps in agreement.
 */
package com.lorvidor.calendar.model;

public class CycleData {
    private String date; //日期
    private int dayOfMonth; //该月第几天
    /**
     * Read through isRecent() and written through setRecent(); it is false until set.
     */
    private boolean isRecent; //是否最近
    private int month; //月
    private String name; //名称

    public String getDate() {
        return date;
    }

    public int getDayOfMonth() {
        return dayOfMonth;
    }

    public int getMonth() {
        return month;
    }

    public String getName() {
        return name;
    }

    public boolean isRecent() {
        return isRecent;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDayOfMonth(int dayOfMonth) {
        this.dayOfMonth = dayOfMonth;
    }

    public void setMonth(int monty) {
        this.month = monty;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRecent(boolean recent) {
        isRecent = recent;
    }
}
