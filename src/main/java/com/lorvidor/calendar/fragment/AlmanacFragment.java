/*
 * Shows one selected day with its solar header, lunar day, weekday and week number, ganzhi text
 * and three child pages, and lets the user move between days. The shared state is currentCalendar:
 * the previous/next arrows, the two "today" controls and the date picker all change it, then go
 * through onDateSelected. onDateSelected first calls notifyDateChanged, which runs
 * setDateAndRefresh to rewrite the header, the today button and the day-offset text. It then calls
 * refreshDateViews, which updates the lunar, week and ganzhi views and pushes the date into the
 * child pages. Those pages are looked up in onLoadingChanged, and until then they stay null and
 * are skipped.
 */
package com.lorvidor.calendar.fragment;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.lorvidor.calendar.R;
import com.lorvidor.calendar.activity.MainActivity;
import com.lorvidor.calendar.util.LunarAlmanac;
import com.lorvidor.calendar.util.LunarDate;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import picker.DatePickerDialog2;

import app.cleaner.CleanUtils;

import app.calendar.page.AlmanacPage;
import app.calendar.page.AlmanacPage2;
import app.calendar.page.CalendarInfoPage;

public class AlmanacFragment extends BaseFragment
{
	/**
	 * Inclusive year range handled here: the picker is limited to it, setDateAndRefresh ignores
	 * years outside it, and day stepping wraps from one end to the other.
	 */
	public static int minYear = 1901;
	public static int maxYear = 2100;
	/**
	 * 0 gives the dotted "year.month.day" header, 1 gives the 年月日 header; it is chosen by the flag
	 * passed to setDateAndRefresh.
	 */
	private int displayMode; // 显示模式(数字/文字)
	private LinearLayout todayLayout;
	private Button todayButton;
	/**
	 * The selected day. It is read by the picker and by getSelectedCalendar, and changed by
	 * stepping, resetToToday and setDateAndRefresh.
	 */
	private Calendar currentCalendar = Calendar.getInstance();

	private ImageView prevButton, nextButton;// 日历翻页功能
	private TextView dateText, subtitleText, weekText, lunarDayText, ganzhiText,
			daysFromTodayText;
	private LinearLayout datePickerLayout;

	private LunarDate lunarDate;// 农历日期

	private AlmanacPage2 infoFragment;
	private AlmanacPage calendarFragment;
	private CalendarInfoPage extraFragment;

	/**
	 * Copies today's year, month and day into currentCalendar, leaving its time-of-day fields as
	 * they were, and then runs the full onDateSelected refresh with the same values.
	 */
	private void resetToToday() {
		Calendar currentCld = Calendar.getInstance();
		int c_year = currentCld.get(Calendar.YEAR);
		int c_month = currentCld.get(Calendar.MONTH);
		int c_day = currentCld.get(Calendar.DAY_OF_MONTH);
		currentCalendar.set(c_year, c_month, c_day);
		onDateSelected(c_year, c_month, c_day);
	}

	/**
	 * Turns the distance between now and the given instant into whole days. Integer division
	 * truncates toward zero, so a past day reports elapsed days with 前, while a future day adds
	 * one and uses 后. Examples: 30 hours ago gives 1.25, truncated to 1, so 1天前; 12 hours ahead
	 * gives -0.5, truncated to 0, so 1天后; 36 hours ahead gives -1.5, truncated to -1, so 2天后.
	 */
	private String formatDayOffset(long timeInMillis) {
		long nowTimeInMillis = new Date().getTime();
		StringBuilder create_date = new StringBuilder();
		//日差数必须为整数
		int deltaDay = (int) ((nowTimeInMillis - timeInMillis) / (1000 * 60 * 60 * 24));
		int clampZeroDay = Math.abs(deltaDay);
		//如果是未来的日子,从1开始数
		create_date.append(deltaDay <= 0 ? clampZeroDay + 1 : clampZeroDay).append("天")
				.append(deltaDay > 0 ? "前" : "后");
		return create_date.toString();
	}

	/**
	 * Updates the header only when hosted by MainActivity. It passes false, so the header uses the
	 * 年月日 form (displayMode 1).
	 */
	private void notifyDateChanged(int year, int month, int day) {
		if (activity instanceof MainActivity) {
			setDateAndRefresh(year, month, day, false);
		}
	}

	/**
	 * Opens the wheel picker seeded with the given date. The picker works with 1-based months
	 * while Calendar uses 0-based months, so the month is shifted up by one here and down by one
	 * when a date is picked.
	 */
	private void showDatePicker(Date date) {
		int themeColor = getResources().getColor(R.color.c);
		final DatePickerDialog2 datePickerDialog2 = new DatePickerDialog2(getActivity());
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		datePickerDialog2.setTitleText(dateFormat.format(date));
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH) + 1;
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		datePickerDialog2.setCanceledOnTouchOutside(true);
		datePickerDialog2.setUseWeight(true);
		datePickerDialog2.setTopPadding(CleanUtils.dpToPx(getActivity(), 10f));
		datePickerDialog2.setTopLineColor(0xffbbbbbb);
		datePickerDialog2.setCancelText("回到今天");
		datePickerDialog2.setCancelTextColor(themeColor);
		datePickerDialog2.setSubmitTextColor(themeColor);
		datePickerDialog2.setTitleTextColor(themeColor);
		datePickerDialog2.setDividerColor(themeColor);
		datePickerDialog2.setLabelTextColor(themeColor);
		datePickerDialog2.setTextColor(themeColor);
		datePickerDialog2.setRangeEnd(maxYear, 12, 31);
		datePickerDialog2.setRangeStart(minYear, 1, 1);
		// Seed dates outside the picker range are clamped to its nearest end, so the wheels never
		// start on a year that cannot be selected.
		if (year > maxYear) {
			datePickerDialog2.setSelectedItem(maxYear, 12, 31);
		} else if (year < minYear) {
			datePickerDialog2.setSelectedItem(minYear, 1, 1);
		} else {
			datePickerDialog2.setSelectedItem(year, month, day);
		}
		datePickerDialog2.setCycleDisable(false);
		datePickerDialog2.setResetWhileWheel(false);
		datePickerDialog2.setOnDatePickListener(new DatePickerDialog2.OnDatePickListener() {
			@Override
			public void onDatePicked(String yearString, String monthString, String dayString) {
				int year = Integer.parseInt(yearString);
				int month = Integer.parseInt(monthString);
				int day = Integer.parseInt(dayString);
				// Converts the picker's 1-based month back to Calendar's 0-based month before
				// refreshing.
				AlmanacFragment.this.onDateSelected(year, month - 1, day);
			}
		});
		// Each wheel change rebuilds the title from the wheel that moved plus the other two
		// current selections, so the title follows the wheels before the user confirms.
		datePickerDialog2.setOnWheelListener(new DatePickerDialog2.OnWheelListener() {
			@Override
			public void onDayWheeled(int index, String dayString) {
				datePickerDialog2.setTitleText(datePickerDialog2.getSelectedYear() + "-" + datePickerDialog2.getSelectedMonth() + "-" + dayString);
			}

			@Override
			public void onMonthWheeled(int index, String monthString) {
				datePickerDialog2.setTitleText(datePickerDialog2.getSelectedYear() + "-" + monthString + "-" + datePickerDialog2.getSelectedDay());
			}

			@Override
			public void onYearWheeled(int index, String yearString) {
				datePickerDialog2.setTitleText(yearString + "-" + datePickerDialog2.getSelectedMonth() + "-" + datePickerDialog2.getSelectedDay());
			}
		});
		datePickerDialog2.show();
		// Rebinds the cancel button (回到今天) after show(): tapping it jumps to today and closes the
		// dialog.
		View confirmButton = datePickerDialog2.getCancelButton();
		View.OnClickListener onClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				resetToToday();
				datePickerDialog2.dismiss();
			}
		};
		confirmButton.setOnClickListener(onClickListener);
	}

	@Override
	protected String getPageName() {
		return "cal_lunar";
	}

	@Override
	protected void onLoadingChanged(boolean isLoading) {
		// The three child pages are fetched by the keys their own static getters return, and each
		// one gets the current date immediately. Any page that is not found is left for
		// updateChildFragments to skip.
		if (isLoading) {
			infoFragment = (AlmanacPage2) mainFrame.findPage(AlmanacPage2.getAlmanacText(), "");
			calendarFragment = (AlmanacPage) mainFrame.findPage(AlmanacPage.getTitle(), "");
			extraFragment = (CalendarInfoPage) mainFrame.findPage(CalendarInfoPage.getDateText(), "");
			updateChildFragments(currentCalendar);
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_almanac;
	}

	@Override
	protected void initData() {
		bindFrame();
	}

	/**
	 * Each page field is null until onLoadingChanged(true) has run, and the null checks skip those
	 * pages.
	 */
	private void updateChildFragments(Calendar calendar) {
		if (null != infoFragment) {
			infoFragment.refresh(calendar);
		}
		if (null != calendarFragment) {
			calendarFragment.bindCalendar(calendar);
		}
		if (null != extraFragment) {
			extraFragment.refresh(calendar);
		}
	}
	@Override
	protected void refreshData() {
		// BaseFragment.onActivityCreated calls this. getSelectedCalendar itself runs
		// onDateSelected for the stored day before its result is used again here.
		super.refreshData();
		if (activity instanceof MainActivity) {
			Calendar calendar = getSelectedCalendar();
			refreshDateViews(calendar);
		}
	}

	/**
	 * Rebuilds the lunar, week and ganzhi views for the given calendar. The lunar day keeps the
	 * last 4 characters of the lunar string, or the last 5 when the string contains 闰. The week
	 * line is the weekday name plus " 第N周", and every character from index 3 onward is coloured
	 * red.
	 */
	private void refreshDateViews(Calendar calendar) {
		// 设置日期
		LunarDate lunarDate = new LunarDate(calendar);
		String lunarText = lunarDate.getLunarString();
		int chopIndex = lunarText.contains("闰") ? 5 : 4;
		String lunarDay = lunarText.substring(lunarText.length() - chopIndex);
		// Indexed directly by DAY_OF_WEEK, whose values run from 1 for Sunday to 7 for Saturday.
		String cnWeekDay = LunarDate.WEEKDAYS[calendar.get(Calendar.DAY_OF_WEEK)];
		// The asset typeface is loaded again on every refresh.
		Typeface mTypeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/kt.ttf");
		lunarDayText.setTypeface(mTypeface);
		lunarDayText.setText(lunarDay);
		SpannableString ss = new SpannableString(cnWeekDay + " 第" + calendar.get(Calendar.WEEK_OF_YEAR) + "周");
		ss.setSpan(new ForegroundColorSpan(Color.parseColor("#FF0000")), 3, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		weekText.setText(ss);
		ganzhiText.setText(lunarDate.getGanzhiString());
		// 更新Fragment日期
		updateChildFragments(calendar);
	}

	@Override
	public void onDateSelected(int year, int month, int day) {
		notifyDateChanged(year, month, day);
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.YEAR, year);
		calendar.set(Calendar.MONTH, month);
		calendar.set(Calendar.DATE, day);
		refreshDateViews(calendar);
	}

	// 切换至后一天
	public void nextDay() {
		currentCalendar.add(Calendar.DATE, 1);
		int year = currentCalendar.get(Calendar.YEAR);
		if (year > maxYear) {
			currentCalendar.set(minYear, Calendar.JANUARY, 1);
		} else if (year < minYear) {
			currentCalendar.set(maxYear, Calendar.DECEMBER, 31);
		}
		System.err.println(currentCalendar.toString());
		getSelectedCalendar();
	}

	// 切换至前一天
	public void previousDay() {
		currentCalendar.add(Calendar.DATE, -1);
		int year = currentCalendar.get(Calendar.YEAR);
		if (year > maxYear) {
			currentCalendar.set(minYear, Calendar.JANUARY, 1);
		} else if (year < minYear) {
			currentCalendar.set(maxYear, Calendar.DECEMBER, 31);
		}
		System.err.println(currentCalendar.toString());
		getSelectedCalendar();
	}

	/**
	 * Not a pure getter: it runs onDateSelected for the stored day, which refreshes every view. It
	 * then returns currentCalendar itself, so changing the result changes the selection.
	 */
	public Calendar getSelectedCalendar() {
		onDateSelected(currentCalendar.get(Calendar.YEAR), currentCalendar.get(Calendar.MONTH), currentCalendar.get(Calendar.DAY_OF_MONTH));
		return currentCalendar;
	}

	// 设置日期并刷新数据
	public void setDateAndRefresh(int year, int month, int day, boolean useNumberFormat) {
		// 获取显示模式
		if (useNumberFormat) {
			displayMode = 0;
		} else {
			displayMode = 1;
		}
		if (year > maxYear || year < minYear) {
			return;
		}

		currentCalendar.set(year, month, day);

		// On today's date the today button and offset text are hidden. On any other date the
		// offset text is filled from formatDayOffset and both are shown.
		if (LunarAlmanac.isToday(currentCalendar.getTime())) {
			todayButton.setVisibility(View.GONE);
			daysFromTodayText.setVisibility(View.GONE);
		} else {
			daysFromTodayText.setText(formatDayOffset(currentCalendar.getTime().getTime()));
			daysFromTodayText.setVisibility(View.VISIBLE);
			todayButton.setVisibility(View.VISIBLE);
		}
		// 获取当前显示的内容
		String displayDate = year + "." + (month + 1) + "." + day;
		// LunarDate is given the 1-based month here, while the Calendar-based refreshDateViews
		// path passes the Calendar directly.
		lunarDate = new LunarDate(year, month + 1, day);
		if (displayMode == 1) {
			displayDate = year + "年" + (month + 1) + "月" + day + "日";
		}
		dateText.setText(displayDate);
		subtitleText.setText(lunarDate.getSubtitle());
	}

	@Override
	public void lazyLoad() {
		ImmersionBar.with(this).init();
	}

	@Override
	protected int getFrameId() {
		return R.id.L0;
	}

	@Override
	protected void initView() {
		super.initView();
		this.prevButton = (ImageView) findView(R.id.d0);
		this.nextButton = (ImageView) findView(R.id.c0);

		prevButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (activity instanceof MainActivity) {
					previousDay();
				}
			}
		});
		nextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (activity instanceof MainActivity) {
					nextDay();
				}
			}
		});
		this.dateText = (TextView) findView(R.id.I1);
		this.subtitleText = (TextView) findView(R.id.J1);
		this.datePickerLayout = (LinearLayout) findView(R.id.E0);
		this.todayButton = (Button) findView(R.id.l);
		this.todayButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				resetToToday();
			}
		});
		this.todayLayout = (LinearLayout) findView(R.id.F0);
		this.todayLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				resetToToday();
			}
		});
		this.lunarDayText = (TextView) findView(R.id.O1);
		this.ganzhiText = (TextView) findView(R.id.B2);
		this.weekText = (TextView) findView(R.id.C2);

		todayLayout.setVisibility(View.VISIBLE);
		subtitleText.setVisibility(View.GONE);
		datePickerLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDatePicker(currentCalendar.getTime());
			}
		});
		this.daysFromTodayText = (TextView)findView(R.id.L);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Ends the analytics page session that onResume started under the same name.
		MobclickAgent.onPageEnd("AlmanacFragment");
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("AlmanacFragment");
	}
}
