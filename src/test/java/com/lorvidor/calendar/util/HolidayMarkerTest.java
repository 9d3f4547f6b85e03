package com.lorvidor.calendar.util;

import static org.junit.Assert.*;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.haibin.calendarview.CalendarView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class HolidayMarkerTest {
    @Test
    public void everyCalendarIsMarkedAndDownloadsJoin() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        for (int i = 0; i < 2; i++) {   // a second calendar (a new page) is marked too
            CalendarView calendar = new CalendarView(activity);
            HolidayMarker.markHolidaysFromFile(activity, calendar);
            calendar.scrollToCalendar(2025, 10, 1);
            assertEquals(8, count(calendar, " 休"));
            assertEquals(1, count(calendar, " 班"));
        }

        // a downloaded holiday file reaches the calendar once the repository is refreshed
        File file = LunarAlmanac.getExternalFile(activity, "data/lawHolidayData.json");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("[{\"year\":2030,\"restList\":[\"0101\"],\"workList\":[]}]".getBytes("UTF-8"));
        }
        CacheCleaner.refreshHolidays(activity, false);
        CalendarView calendar = new CalendarView(activity);
        HolidayMarker.markHolidaysFromRepository(activity, calendar);
        calendar.scrollToCalendar(2030, 1, 1);
        assertEquals(1, count(calendar, " 休"));
    }

    private static int count(View v, String mark) {
        if (v instanceof TextView) {
            return ((TextView) v).getText().toString().endsWith(mark) ? 1 : 0;
        }
        int n = 0;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                n += count(((ViewGroup) v).getChildAt(i), mark);
            }
        }
        return n;
    }
}
