package com.lorvidor.calendar.util;

import android.content.Context;
import android.graphics.Color;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarView;
import com.lorvidor.calendar.model.LawHolidayData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HolidayMarker {
    public static void markHolidaysFromRepository(Context context, CalendarView calendarView) {
        Map<Integer, LawHolidayData> holidays = CacheCleaner.getRepository(context).getHolidays();
        Map<String, Calendar> schemeMap = new HashMap<>();
        for (int year : holidays.keySet()) {
            LawHolidayData data = holidays.get(year);
            if (data == null) {
                continue;
            }
            int y = data.getYear();
            List<String> rests = data.getRestList();
            for (String date : rests) {
                Calendar calendar = new Calendar();
                calendar.setYear(y);
                calendar.setMonth(Integer.valueOf(date.substring(0, 2)));
                calendar.setDay(Integer.valueOf(date.substring(2, 4)));
                Calendar.Scheme scheme = new Calendar.Scheme();
                scheme.setShcemeColor(Color.parseColor("#3fd192"));
                scheme.setType(1);
                scheme.setScheme("休");
                if (schemeMap.containsKey(calendar.toString())) {
                    Calendar calendar1 = schemeMap.get(calendar.toString());
                    calendar1.addScheme(scheme);
                } else {
                    calendar.addScheme(scheme);
                    schemeMap.put(calendar.toString(), calendar);
                }

            }
            List<String> works = data.getWorkList();
            for (String date : works) {
                Calendar calendar = new Calendar();
                calendar.setYear(y);
                calendar.setMonth(Integer.valueOf(date.substring(0, 2)));
                calendar.setDay(Integer.valueOf(date.substring(2, 4)));
                Calendar.Scheme scheme = new Calendar.Scheme();
                scheme.setShcemeColor(Color.parseColor("#d13f3f"));
                scheme.setType(2);
                scheme.setScheme("班");
                if (schemeMap.containsKey(calendar.toString())) {
                    Calendar calendar1 = schemeMap.get(calendar.toString());
                    calendar1.addScheme(scheme);
                } else {
                    calendar.addScheme(scheme);
                    schemeMap.put(calendar.toString(), calendar);
                }
            }
        }
        calendarView.addSchemeDate(schemeMap);


    }

    public static void markHolidaysFromFile(Context context, CalendarView calendarView) {
        Map<Integer, LawHolidayData> holidays = new HashMap<>();

        String json = AssetReader.readAsset(context, "lawHolidayData.json");
        Gson gson = new Gson();
        List<LawHolidayData> list = gson.fromJson(json, new TypeToken<List<LawHolidayData>>() {
        }.getType());
        if (list != null) {
            for (LawHolidayData data : list) {
                holidays.put(data.getYear(), data);
            }
        }

        Map<String, Calendar> schemeMap = new HashMap<>();
        for (int year : holidays.keySet()) {
            LawHolidayData data = holidays.get(year);
            if (data == null) {
                continue;
            }
            int y = data.getYear();
            List<String> rests = data.getRestList();
            for (String date : rests) {
                Calendar calendar = new Calendar();
                calendar.setYear(y);
                calendar.setMonth(Integer.valueOf(date.substring(0, 2)));
                calendar.setDay(Integer.valueOf(date.substring(2, 4)));
                Calendar.Scheme scheme = new Calendar.Scheme();
                scheme.setShcemeColor(Color.parseColor("#3fd192"));
                scheme.setType(1);
                scheme.setScheme("休");
                if (schemeMap.containsKey(calendar.toString())) {
                    Calendar calendar1 = schemeMap.get(calendar.toString());
                    calendar1.addScheme(scheme);
                } else {
                    calendar.addScheme(scheme);
                    schemeMap.put(calendar.toString(), calendar);
                }

            }
            List<String> works = data.getWorkList();
            for (String date : works) {
                Calendar calendar = new Calendar();
                calendar.setYear(y);
                calendar.setMonth(Integer.valueOf(date.substring(0, 2)));
                calendar.setDay(Integer.valueOf(date.substring(2, 4)));
                Calendar.Scheme scheme = new Calendar.Scheme();
                scheme.setShcemeColor(Color.parseColor("#d13f3f"));
                scheme.setType(2);
                scheme.setScheme("班");
                if (schemeMap.containsKey(calendar.toString())) {
                    Calendar calendar1 = schemeMap.get(calendar.toString());
                    calendar1.addScheme(scheme);
                } else {
                    calendar.addScheme(scheme);
                    schemeMap.put(calendar.toString(), calendar);
                }
            }
        }
        calendarView.addSchemeDate(schemeMap);
    }
}
