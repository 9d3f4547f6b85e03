package com.lorvidor.calendar.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lorvidor.calendar.R;
import com.lorvidor.calendar.fragment.DateCalculationFragment;
import com.lorvidor.calendar.fragment.DateIntervalFragment;
import com.lorvidor.calendar.fragment.LunarSolarConvertFragment;
import com.lorvidor.calendar.util.DatabaseManager;
import com.lorvidor.calendar.util.LunarAlmanac;
import com.lorvidor.calendar.util.LunarDate;

import org.joda.time.DateTime;
import org.joda.time.DateTimeUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.device.SdkInit;

@RunWith(RobolectricTestRunner.class)
public class DateCalculationActivityTest {
    private DateCalculationActivity activity;

    @Before
    public void start() {
        SdkInit.appContext = RuntimeEnvironment.getApplication();      // as the application's start does
        DatabaseManager.init(RuntimeEnvironment.getApplication());    // as the home shell does
        DateTimeUtils.setCurrentMillisFixed(new DateTime(2024, 1, 10, 15, 0).getMillis());
        // opened by CwPageRouter action "cw_datecalculation"
        activity = Robolectric.setupActivity(DateCalculationActivity.class);
    }

    @After
    public void clock() {
        DateTimeUtils.setCurrentMillisSystem();
    }

    @Test
    public void plusDaysShowsTheAlmanacAndJumpsHome() {
        View calc = page(DateCalculationFragment.class);
        type(calc, "31");                                    // 2024-01-10 + 31 days
        assertEquals("2024.02", text(calc, R.id.result_year_month_text));
        assertEquals("10", text(calc, R.id.result_day_text));
        assertEquals("周六", text(calc, R.id.result_weekday_text));
        assertEquals("正月初一", text(calc, R.id.result_lunar_date_text));
        assertEquals("甲辰年 丙寅月 甲辰日", text(calc, R.id.result_ganzhi_text));
        String yi = LunarAlmanac.getYiJi(new LunarDate(2024, 2, 10)).get("yi");
        assertEquals("宜: " + yi, text(calc, R.id.result_yi_text));

        // 阴阳转换: solar -> lunar, and a leap lunar month -> solar
        View convert = page(LunarSolarConvertFragment.class);
        pick(convert, R.id.solar_date_text, 2024, 2, 10);
        assertEquals("农历甲辰年正月初一\n甲辰年 丙寅月 甲辰日", text(convert, R.id.solar_result_text));
        lunar(convert, 2023, 2, 11, true);
        assertEquals("公历2023年4月1日 周六", text(convert, R.id.lunar_result_text));
        lunar(convert, 2024, 2, 11, true);                   // 2024 has no leap second month
        assertEquals("农历无此日期", text(convert, R.id.lunar_result_text));

        // tapping the result opens the home shell's almanac at that date
        calc.findViewById(R.id.result_layout).performClick();
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewMainActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(home.getBooleanExtra("goHl", false));
        Bundle data = home.getBundleExtra("data");
        assertEquals(2024, data.getInt("year"));
        assertEquals(2, data.getInt("month"));
        assertEquals(10, data.getInt("day"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void intervalAndDayArithmetic() {
        View interval = page(DateIntervalFragment.class);
        pick(interval, R.id.start_date_layout, 2024, 1, 1);
        pick(interval, R.id.end_date_layout, 2024, 3, 1);    // through a leap February
        interval.findViewById(R.id.query_button).performClick();
        assertEquals("间隔60天", text(interval, R.id.interval_result_text));
        pick(interval, R.id.start_date_layout, 2025, 3, 1);  // the later date first
        interval.findViewById(R.id.query_button).performClick();
        assertEquals("间隔365天", text(interval, R.id.interval_result_text));

        View calc = page(DateCalculationFragment.class);
        pick(calc, R.id.start_date_layout, 2023, 5, 1);
        calc.findViewById(R.id.minus_radio).performClick();
        type(calc, "30");                                    // back into 闰二月
        assertEquals("2023.04", text(calc, R.id.result_year_month_text));
        assertEquals("01", text(calc, R.id.result_day_text));
        assertEquals("闰二月十一", text(calc, R.id.result_lunar_date_text));
        calc.findViewById(R.id.plus_radio).performClick();
        type(calc, "245");                                   // across the year's end
        assertEquals("2024.01", text(calc, R.id.result_year_month_text));
        assertEquals("01", text(calc, R.id.result_day_text));
        assertEquals("周一", text(calc, R.id.result_weekday_text));
    }

    @Test
    public void intervalFromTodayCountsCalendarDays() {
        View interval = page(DateIntervalFragment.class);
        pick(interval, R.id.end_date_layout, 2024, 1, 20);   // the start stays today, 2024-01-10 at 15:00
        interval.findViewById(R.id.query_button).performClick();
        assertEquals("间隔10天", text(interval, R.id.interval_result_text));
    }

    private View page(Class<? extends Fragment> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    private static void type(View calc, String days) {
        ((EditText) calc.findViewById(R.id.day_count_input)).setText(days);
        calc.findViewById(R.id.query_button).performClick();
    }

    /** Taps the view, picks the date in the dialog it opens and confirms. */
    private static void pick(View page, int id, int year, int month, int day) {
        page.findViewById(id).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(year, month - 1, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();   // the dialog hands the click on through the looper
    }

    private static void lunar(View convert, int year, int month, int day, boolean leap) {
        ((NumberPicker) convert.findViewById(R.id.lunar_year)).setValue(year);
        ((NumberPicker) convert.findViewById(R.id.lunar_month)).setValue(month);
        ((NumberPicker) convert.findViewById(R.id.lunar_day)).setValue(day);
        ((CheckBox) convert.findViewById(R.id.leap_check)).setChecked(leap);
        convert.findViewById(R.id.convert_button).performClick();
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }
}
