/*
 * Hosts the month calendar grid and keeps it in step with the other pages through the shared
 * "date" key. A selected day is sent out as a Date. An incoming "date" scrolls the grid to that
 * day. init builds the grid, marks holidays first from a file and then from the repository, and
 * subscribes to EventBus so that a NewCalendarSchemeEvent re-runs the repository marking on the
 * main thread.
 */
package com.lorvidor.calendar.view;

import android.annotation.SuppressLint;
import android.content.Context;

import com.haibin.calendarview.CalendarView;
import com.lorvidor.calendar.R;
import com.lorvidor.calendar.util.HolidayMarker;
import com.lorvidor.storelib.base.BasePageView;

import java.util.Calendar;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import holder.NewCalendarSchemeEvent;

@SuppressLint("DefaultLocale")
public class CalendarPageView extends BasePageView implements CalendarView.OnCalendarSelectListener {
    /**
     * Static and overwritten by every launch call, so it holds the tag of the most recent
     * registration of this class.
     */
    public static String pageTag;
    public static void launch(String tag) {
        pageTag= tag;
        registerPageFactory(tag, CalendarPageView::new);
    }

    private CalendarView calendarView;          // 日历视图

    public CalendarPageView(Context context) {
        super(context);
    }

    @Override
    protected void init() {
        super.init();
        inflateLayout(R.layout.view_calendar_page);
        calendarView = (CalendarView) findViewById(R.id.calendar_view);
        HolidayMarker.markHolidaysFromFile(getContext(), calendarView);
        // File marks are applied first and repository marks second; onNewCalendarSchemeEvent
        // repeats only this second pass.
        HolidayMarker.markHolidaysFromRepository(getContext(), calendarView);
        // 切换日期监听
        calendarView.setOnCalendarSelectListener(this);
        // Registration comes after calendarView is assigned, because onNewCalendarSchemeEvent
        // reads that field.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPageCreated() {
        super.onPageCreated();
        // Paired with the register call in init; the page's stop calls this.
        EventBus.getDefault().unregister(this);
    }

    /** A downloaded holiday file marks the grid again from the repository. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewCalendarSchemeEvent(NewCalendarSchemeEvent event) {
        HolidayMarker.markHolidaysFromRepository(getContext(), calendarView);
    }

    /**
     * 接收页面事件
     * @param key 字段
     * @param data 消息
     */
    @Override
    public void onPageEvent(String key, Object data) {
        if (key.equalsIgnoreCase("date")){
            // The cast assumes the sender put a Date under "date"; another type throws
            // ClassCastException, and null fails inside setTime.
            Date date = (Date) data;
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            int year = calendar.get(Calendar.YEAR);
            // Calendar.MONTH is zero-based while scrollToCalendar takes 1–12, hence month + 1: a
            // date in March gives 2 here and scrolls to 3.
            int month = calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            calendarView.scrollToCalendar(year,month + 1,day);
        }
    }

    /**
     * Out-of-range selections are ignored, so no date is sent for them.
     */
    @Override
    public void onCalendarOutOfRange(com.haibin.calendarview.Calendar calendar) {

    }
    /**
     * 切换日历日期监听
     */
    @Override
    public void onCalendarSelect(com.haibin.calendarview.Calendar calendar, boolean isClick) {
        // 传递日期参数
        sendPageData("date",new Date(calendar.getTimeInMillis()));
    }
}
