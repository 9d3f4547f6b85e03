package com.lorvidor.calendar.util;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorvidor.calendar.model.LawHolidayData;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import holder.NewCalendarSchemeEvent;

/**
 * The holiday repository: the downloaded law-holiday file (data/lawHolidayData.json) by year,
 * read once and kept until it is refreshed or cleaned.
 */
public class CacheCleaner {
    private static CacheCleaner repository;

    private final Context context;
    private Map<Integer, LawHolidayData> holidays;

    private CacheCleaner(Context context) {
        this.context = context;
    }

    public static synchronized CacheCleaner getRepository(Context context) {
        if (repository == null) {
            repository = new CacheCleaner(context.getApplicationContext());
        }
        return repository;
    }

    /** The downloaded holidays by year; empty when there is no valid file. */
    public synchronized Map<Integer, LawHolidayData> getHolidays() {
        if (holidays == null) {
            holidays = new HashMap<>();
            String json = LunarAlmanac.readFileAsString(LunarAlmanac.getExternalFile(context, "data/lawHolidayData.json"));
            try {
                List<LawHolidayData> list = new Gson().fromJson(json, new TypeToken<List<LawHolidayData>>() {
                }.getType());
                if (list != null) {
                    for (LawHolidayData data : list) {
                        holidays.put(data.getYear(), data);
                    }
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        return holidays;
    }

    /** Drops the kept holidays, so the next read takes the file again; notify tells the calendars. */
    public static void refreshHolidays(Context context, boolean notify) {
        synchronized (getRepository(context)) {
            getRepository(context).holidays = null;
        }
        if (notify) {
            EventBus.getDefault().post(new NewCalendarSchemeEvent());
        }
    }

    /** After the holiday file is deleted: the same as refreshHolidays. */
    public static void clean(Context context, boolean notify) {
        refreshHolidays(context, notify);
    }
}
