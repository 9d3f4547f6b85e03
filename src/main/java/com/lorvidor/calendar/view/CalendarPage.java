/*
 * Shows one selected day as a Gregorian "year.month.day" line, a lunar-calendar line and a label
 * giving its distance from today. The page keeps two Calendar objects: todayCalendar, filled once
 * in init, and selectedCalendar, which the picker dialog, the two "back to today" paths and
 * incoming "date" page events overwrite. Every change to selectedCalendar is followed by
 * updateDateText and then onShow2, so both labels stay in step with it. Picking a date or
 * returning to today also publishes a value under the "date" key through sendPageData.
 */
package com.lorvidor.calendar.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarUtil;
import com.lorvidor.calendar.R;
import com.lorvidor.calendar.util.LunarDate;
import com.lorvidor.storelib.base.BasePageView;

import app.device.DateUtil;
import app.device.DisplayUtil;
import app.device.LowerCaseJson;

import java.util.Date;

import picker.DatePickerDialog2;

/**
 * Clicks on both the date row and the day-offset label are routed to the single onClick below,
 * which tells them apart by view id.
 */
@SuppressLint({"DefaultLocale", "SetTextI18n"})
public class CalendarPage extends BasePageView implements View.OnClickListener {
    // Static and shared by every instance; each call to open overwrites it.
    public static String pageKey;

    public CalendarPage(Context context) {
        super(context);
    }

    // Copies the device's current date into the given Calendar. java.util.Calendar.MONTH is
    // zero-based, so March reads as 2 and is stored as 3, which is the 1-based month that the
    // other methods expect.
    private void setToday(Calendar today) {
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        today.setYear(calendar.get(java.util.Calendar.YEAR));
        today.setMonth(calendar.get(java.util.Calendar.MONTH) + 1);
        today.setDay(calendar.get(java.util.Calendar.DAY_OF_MONTH));
    }

    // Records the key and registers the constructor reference as the factory used to build this
    // page for that key.
    public static void open(String key) {
        pageKey = key;
        registerPageFactory(key, CalendarPage::new);
    }

    // Computes CalendarUtil.differ(selected, today) and sets the offset label from it. Zero uses
    // INVISIBLE rather than GONE, so the label keeps its space in the layout. A positive value
    // shows "N天后", and a negative one shows its absolute value with "天前", so -3 becomes "3天前".
    private void onShow2() {
        int differ = CalendarUtil.differ(selectedCalendar, todayCalendar);
        if (differ == 0) {
            dayOffsetLayout.setVisibility(View.INVISIBLE);
        } else if (differ > 0) {
            dayOffsetLayout.setVisibility(View.VISIBLE);
            dayOffsetText.setText(differ + "天后");
        } else {
            dayOffsetLayout.setVisibility(View.VISIBLE);
            dayOffsetText.setText(Math.abs(differ) + "天前");
        }
    }

    private ViewGroup dateButton;
    private TextView dateText;
    private TextView lunarText;

    private ViewGroup dayOffsetLayout;
    private TextView dayOffsetText;

    private Calendar selectedCalendar;
    private Calendar todayCalendar;

    // Values are joined without zero padding, so month 3 and day 5 end in ".3.5". LunarDate
    // receives the same 1-based month stored in selectedCalendar.
    private void updateDateText() {
        dateText.setText(String.valueOf(selectedCalendar.getYear())
                + "." + selectedCalendar.getMonth() + "." + selectedCalendar.getDay());
        LunarDate lunarDate = new LunarDate(selectedCalendar.getYear(),
                selectedCalendar.getMonth(), selectedCalendar.getDay());
        lunarText.setText(lunarDate.getLunarText());
    }

    // Bounds of the picker's selectable range, from 1 January of minYear to 31 December of
    // maxYear.
    private static int minYear = 1901;
    private static int maxYear = 2099;

    // Despite its name, this builds and shows the date-picker dialog, preset to selectedCalendar.
    // Confirming applies the picked date, and the cancel button is relabelled "回到今天" and resets
    // the page to today.
    private void onHide() {
        int themeColor = getResources().getColor(R.color.theme_color);
        DatePickerDialog2 dialog = new DatePickerDialog2(activity);
        int year = selectedCalendar.getYear();
        int month = selectedCalendar.getMonth();
        int day = selectedCalendar.getDay();
        dialog.setTitleText(year + "-" + month + "-" + day);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setUseWeight(true);


        dialog.setTopPadding(DisplayUtil.dpToPx(10.0F));
        dialog.setTopLineColor(0xFFBBBBBB);
        dialog.setCancelText("回到今天");
        dialog.setCancelTextColor(themeColor);
        dialog.setSubmitTextColor(themeColor);
        dialog.setTitleTextColor(themeColor);
        dialog.setDividerColor(themeColor);
        dialog.setLabelTextColor(themeColor);
        dialog.setTextColor(themeColor);

        dialog.setRangeEnd(maxYear, 12, 31);
        dialog.setRangeStart(minYear, 1, 1);

        // A selected year outside the range, which can arrive through onPageEvent, is clamped to
        // the nearest end of the range so the preset item lies inside it.
        if (year > maxYear) {
            dialog.setSelectedItem(maxYear, 12, 31);
        } else if (year < minYear) {
            dialog.setSelectedItem(minYear, 1, 1);
        } else {
            dialog.setSelectedItem(year, month, day);
        }
        dialog.setCycleDisable(false);
        dialog.setResetWhileWheel(false);
        dialog.setOnDatePickListener(new DatePickerDialog2.OnDatePickListener() {
            @Override
            public void onDatePicked(String year, String month, String day) {
                // The deprecated Date constructor takes the year minus 1900 and a zero-based
                // month, so a picked month "3" is passed as 2. The result is midnight in the local
                // time zone.
                @SuppressWarnings("deprecation")
                Date d = new Date(Integer.parseInt(year) - 1900, Integer.parseInt(month) -
                        1, Integer.parseInt(day));
                sendPageData("date", d);

                selectedCalendar.setYear(Integer.parseInt(year));
                selectedCalendar.setMonth(Integer.parseInt(month));
                selectedCalendar.setDay(Integer.parseInt(day));
                updateDateText();
                onShow2();
            }
        });

        // Each wheel callback receives only the value that moved, so the other two parts of the
        // title are read back from the dialog.
        dialog.setOnWheelListener(new DatePickerDialog2.OnWheelListener() {

            @Override
            public void onDayWheeled(int index, String day) {
                dialog.setTitleText(dialog.getSelectedYear() + "-" + dialog.getSelectedMonth()
                        + "-" + day);
            }

            @Override
            public void onMonthWheeled(int index, String month) {
                dialog.setTitleText(dialog.getSelectedYear() + "-" + month + "-" + dialog.getSelectedDay());
            }

            @Override
            public void onYearWheeled(int index, String year) {
                dialog.setTitleText(year + "-" + dialog.getSelectedMonth()
                        + "-" + dialog.getSelectedDay());
            }
        });
        dialog.show();
        // The listener is attached after show() and replaces the button's existing click handling,
        // so this handler dismisses the dialog itself.
        dialog.getCancelButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedCalendar.setYear(todayCalendar.getYear());
                selectedCalendar.setMonth(todayCalendar.getMonth());
                selectedCalendar.setDay(todayCalendar.getDay());
                updateDateText();
                onShow2();
                // Publishes whatever DateUtil.parseLoose(null) returns under "date", the same
                // value the offset-label click sends.
                sendPageData("date", DateUtil.parseLoose(null));
                dialog.dismiss();
            }
        });
    }

    @Override
    protected void init() {
        super.init();
        inflateLayout(R.layout.view_calendar_date);
        dateButton = (ViewGroup) contentView.findViewById(R.id.date_layout);
        dateButton.setOnClickListener(this);
        dateText = (TextView) contentView.findViewById(R.id.date_text);
        lunarText = (TextView) contentView.findViewById(R.id.lunar_text);
        dayOffsetLayout = (ViewGroup) contentView.findViewById(R.id.day_offset_layout);
        dayOffsetLayout.setOnClickListener(this);
        dayOffsetText = (TextView) contentView.findViewById(R.id.day_offset_text);


        selectedCalendar = new Calendar();
        todayCalendar = new Calendar();
        setToday(selectedCalendar);
        setToday(todayCalendar);

        updateDateText();
        onShow2();
    }

    @Override
    public void onPageEvent(String key, Object value) {
        if (key.equalsIgnoreCase("date")) {
            Date date = (Date) value;
            java.util.Calendar c = java.util.Calendar.getInstance();
            c.setTime(date);
            int year = c.get(java.util.Calendar.YEAR);
            int month = c.get(java.util.Calendar.MONTH);
            int day = c.get(java.util.Calendar.DAY_OF_MONTH);
            selectedCalendar.setYear(year);
            selectedCalendar.setMonth(month + 1);
            selectedCalendar.setDay(day);
            updateDateText();
            onShow2();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.date_layout) {
            onHide();
        } else if (id == R.id.day_offset_layout) {
            sendPageData("date", DateUtil.parseLoose(null));
            selectedCalendar.setYear(todayCalendar.getYear());
            selectedCalendar.setMonth(todayCalendar.getMonth());
            selectedCalendar.setDay(todayCalendar.getDay());
            updateDateText();
            onShow2();
        }
    }

    @Override
    protected void setStyle(LowerCaseJson json) {
        boolean showLunar = json.getBoolean("showLunar", true);
        if (!showLunar) {
            lunarText.setVisibility(View.GONE);
        }
    }
}
