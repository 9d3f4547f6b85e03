/*
 * Serializable pairing of a year with a list of HolidayDate entries.
 */
package com.lorvidor.calendar.model;

import java.io.Serializable;
import java.util.List;

public class FestivalHolidayData implements Serializable {
    /**
     * Serializing works only if the list implementation and each HolidayDate are serializable too;
     * null until set.
     */
    private List<HolidayDate> holidayDateList;
    private int year; //年

    public List<HolidayDate> getHolidayDateList() {
        return holidayDateList;
    }

    public int getYear() {
        return year;
    }

    public void setHolidayDateList(List<HolidayDate> holidayDateList) {
        this.holidayDateList = holidayDateList;
    }

    public void setYear(int year) {
        this.year = year;
    }
}
