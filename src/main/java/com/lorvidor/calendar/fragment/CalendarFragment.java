/*
 * Shows a month calendar with holiday marks, the selected date in Gregorian and lunar form, and
 * its distance in days from today. initView binds the views, marks holidays from the bundled file
 * and the repository, registers for calendar selection and EventBus, and shows today. Each
 * selection callback stores the date and refreshes the text. The date picker, limited to
 * minYear–maxYear, scrolls the calendar to the chosen day. A NewCalendarSchemeEvent re-marks
 * holidays from the repository, and scrolling past the calendar reveals a title that scrolls back
 * to the top when tapped.
 */
package com.lorvidor.calendar.fragment;

import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarUtil;
import com.haibin.calendarview.CalendarView;
import com.lorvidor.calendar.R;
import com.lorvidor.calendar.util.HolidayMarker;
import com.lorvidor.calendar.util.LunarDate;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.calendar.page.CityWeatherPage;
import app.device.DisplayUtil;

import holder.NewCalendarSchemeEvent;
import picker.DatePickerDialog2;

public class CalendarFragment extends BaseFragment implements CalendarView.OnCalendarSelectListener {

    private TextView topTitleView;
    private View pickDateButton;
    private TextView dateText, lunarText;
    private CalendarView calendarView;
    private View todayButton;
    private TextView diffText;
    private ScrollView scrollView;

    /**
     * Last date passed to onCalendarSelect, set to today at the end of initView; showDatePicker
     * reads it, so initView must run first.
     */
    private Calendar selectedDate;
    /**
     * Looked up from mainFrame each time onLoadingChanged reports loading=true.
     */
    private CityWeatherPage cachedValue;
    /**
     * minYear and maxYear bound the picker range and clamp its preselected date.
     */
    private static int minYear = 1901;
    private static int maxYear = 2099;
    private LunarDate lunarDate;

    /**
     * Writes year.month.day with no zero padding. A differ of 0 hides the today button. A differ
     * of 3 shows "3天后", and a differ of -2 shows "2天前" through Math.abs.
     */
    private void updateSelectedDate(Calendar selFragment) {
        dateText.setText(selFragment.getYear() + "." + selFragment.getMonth() + "." + selFragment.getDay());
        int differ = CalendarUtil.differ(selFragment, calendarView.getCurCalendar());
        if (differ == 0) {
            todayButton.setVisibility(View.INVISIBLE);
        } else if (differ > 0) {
            todayButton.setVisibility(View.VISIBLE);
            diffText.setText(differ + "天后");
        } else {
            todayButton.setVisibility(View.VISIBLE);
            diffText.setText(Math.abs(differ) + "天前");
        }
        // Rebuilt for every selection so the lunar text matches the date just shown.
        lunarDate = new LunarDate(selFragment.getYear(), selFragment.getMonth(), selFragment.getDay());
        lunarText.setText(lunarDate.getLunarText());
    }

    /**
     * Builds a new dialog on each tap, titled with the current selection as year-month-day.
     */
    private void showDatePicker() {
        int decentColor2 = getResources().getColor(R.color.c);

        DatePickerDialog2 datePicker = new DatePickerDialog2(getActivity());
        int curYear = selectedDate.getYear();
        int lastMonth = selectedDate.getMonth();
        int lastDay = selectedDate.getDay();
        datePicker.setTitleText(curYear +"-" + lastMonth + "-" + lastDay);
        datePicker.setCanceledOnTouchOutside(true);
        datePicker.setUseWeight(true);
        datePicker.setTopPadding(DisplayUtil.dpToPx(10.0F));
        datePicker.setTopLineColor(0xFFBBBBBB);
        datePicker.setCancelText("回到今天");
        datePicker.setCancelTextColor(decentColor2);
        datePicker.setSubmitTextColor(decentColor2);
        datePicker.setTitleTextColor(decentColor2);
        datePicker.setDividerColor(decentColor2);
        datePicker.setLabelTextColor(decentColor2);
        datePicker.setTextColor(decentColor2);
        datePicker.setRangeEnd(maxYear, 12, 31);
        datePicker.setRangeStart(minYear, 1, 1);
        // Only the year is checked: a year above maxYear preselects maxYear-12-31 and one below
        // minYear preselects minYear-1-1.
        if (curYear > maxYear) {
            datePicker.setSelectedItem(maxYear, 12, 31);
        } else if (curYear < minYear) {
            datePicker.setSelectedItem(minYear, 1, 1);
        } else {
            datePicker.setSelectedItem(curYear, lastMonth, lastDay);
        }

        datePicker.setCycleDisable(false);
        datePicker.setResetWhileWheel(false);
        datePicker.setOnDatePickListener(new DatePickerDialog2.OnDatePickListener() {
            @Override
            public void onDatePicked(String res, String res2, String res3) {
                // The picker returns the year, month and day as strings, which are parsed to ints
                // before scrolling.
                calendarView.scrollToCalendar(Integer.parseInt(res), Integer.parseInt(res2), Integer.parseInt(res3));
            }
        });
        // Each wheel puts its own new text into the title and takes the other two parts from the
        // picker's current selection.
        datePicker.setOnWheelListener(new DatePickerDialog2.OnWheelListener() {
            @Override
            public void onDayWheeled(int position, String text) {
                datePicker.setTitleText(datePicker.getSelectedYear() +"-" + datePicker.getSelectedMonth() + "-" + text);
            }

            @Override
            public void onMonthWheeled(int position, String text) {
                datePicker.setTitleText(datePicker.getSelectedYear() + "-" + text + "-" + datePicker.getSelectedDay());
            }

            @Override
            public void onYearWheeled(int position, String text) {
                datePicker.setTitleText(text + "-" + datePicker.getSelectedMonth() + "-" + datePicker.getSelectedDay());

            }
        });
        datePicker.show();
        // Replaces the cancel action, which is relabelled as back-to-today: it scrolls to today
        // and then dismisses.
        datePicker.getCancelButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calendarView.scrollToCurrent();
                datePicker.dismiss();
            }
        });
    }

    @Override
    protected int getFrameId() {
        return R.id.K0;
    }

    @Override
    protected String getPageName() {
        return "cal_calendar";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_calendar;
    }

    @Override
    protected void onLoadingChanged(boolean loading) {
        if (loading) {
            // Finds the page registered under CityWeatherPage's title with an empty second key.
            cachedValue = (CityWeatherPage) mainFrame.findPage(CityWeatherPage.getTitle(), "");
        }
    }

    @Override
    public void lazyLoad() {
        // Keeps content under a light-text status bar.
        ImmersionBar.with(this).fitsSystemWindows(false).statusBarDarkFont(false).init();
    }

    @Override
    protected void initData() {
        bindFrame();
    }

    @Override
    protected void initView() {
        super.initView();

        EventBus.getDefault().register(this);

        topTitleView = (TextView) findView(R.id.h);
        topTitleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollView.fullScroll(ScrollView.FOCUS_UP);
            }
        });
        pickDateButton = findView(R.id.C1);
        pickDateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker();
            }
        });
        dateText = (TextView) findView(R.id.B1);
        lunarText=(TextView) findView(R.id.J0);
        calendarView = (CalendarView) findView(R.id.r);
        // Marks from the bundled file first, then from the repository.
        HolidayMarker.markHolidaysFromFile(getContext(), calendarView);
        HolidayMarker.markHolidaysFromRepository(getContext(), calendarView);
        calendarView.setOnCalendarSelectListener(this);

        todayButton = findView(R.id.D1);
        todayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calendarView.scrollToCurrent();
            }
        });
        diffText = (TextView) findView(R.id.L);

        scrollView = (ScrollView) findView(R.id.i1);
        scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // The title appears only after the scroll passes the calendar's full height.
                if(scrollY> calendarView.getHeight()){
                    topTitleView.setVisibility(View.VISIBLE);
                }else{
                    topTitleView.setVisibility(View.INVISIBLE);
                }
            }
        });
        // Shows today on open and seeds selectedDate, which the date picker reads.
        updateSelectedDate(calendarView.getCurCalendar());
        selectedDate = calendarView.getCurCalendar();
    }

    @Override
    public void onCalendarOutOfRange(Calendar calendar) {

    }

    @Override
    public void onCalendarSelect(Calendar calendar, boolean isClick) {
        // Stores the date before refreshing the text so that the picker later opens on it.
        this.selectedDate = calendar;
        updateSelectedDate(calendar);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register call in initView, so each view lifetime registers once.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewCalendarSchemeEvent(NewCalendarSchemeEvent event) {
        // initView marks from the built-in file and the repository. This event re-marks them from the
        // repository after a download.
        HolidayMarker.markHolidaysFromRepository(getContext(), calendarView);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Tracks the fixed name "CalendarFragment", not getPageName's "cal_calendar".
        MobclickAgent.onPageEnd("CalendarFragment");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("CalendarFragment");
    }

}
