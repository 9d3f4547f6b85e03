/*
 * Serializable per-year record of two lists of date strings, one for rest days and one for working
 * days.
 */
package com.lorvidor.calendar.model;

import java.io.Serializable;
import java.util.List;

public class LawHolidayData implements Serializable {
    /**
     * Both lists are stored and returned as given, not copied, and stay null until set; no date
     * format is enforced on their entries.
     */
    private List<String> restList; //休日 List
    private List<String> workList; //上班日 List
    private int year; //年

    public List<String> getRestList() {
        return restList;
    }

    public List<String> getWorkList() {
        return workList;
    }

    public int getYear() {
        return year;
    }

    public void setRestList(List<String> restList) {
        this.restList = restList;
    }

    public void setWorkList(List<String> workList) {
        this.workList = workList;
    }

    public void setYear(int year) {
        this.year = year;
    }
}
