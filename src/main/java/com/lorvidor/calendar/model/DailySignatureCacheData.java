package com.lorvidor.calendar.model;

/**
 * The daily-signature draws stored in prefs: when the last draw was (millis) and how many draws
 * that day has had.
 */
public class DailySignatureCacheData {
    private long date;
    private int time;

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }
}
