/*
 * Lists the days in a date range whose almanac entries contain a keyword in the "yi" list (type 0)
 * or the "ji" list (type 1), as chosen on the calling screen. initViews reads the mode and keyword
 * from the intent, sets a default range from now to three months ahead and runs loadResults. The
 * date pickers and the weekend switch change startMillis, endMillis or weekendOnly and rerun
 * loadResults over the whole range. loadResults rebuilds the shared results list in place, which
 * the adapter holds, and rewrites the count line. Tapping a result can open NewMainActivity on
 * that day.
 */
package com.lorvidor.calendar.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvidor.calendar.R;
import com.lorvidor.calendar.adapter.AuspiciousResultAdapter;
import com.lorvidor.calendar.model.AuspiciousResultData;
import com.lorvidor.calendar.util.SpacesItemDecoration;
import com.lorvidor.calendar.util.LunarAlmanac;
import com.lorvidor.calendar.util.LunarDate;

import app.device.DisplayUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;
import org.joda.time.DateTimeUtils;
import org.joda.time.Days;
import org.joda.time.LocalDate;

public class AuspiciousDayResultActivity extends Activity implements View.OnClickListener {
	private TextView titleText;
	private TextView startDateText;
	private TextView endDateText;
	private TextView queryText;
	private TextView countText;
	private Switch weekendSwitch;
	private RecyclerView resultList;
	private AuspiciousResultAdapter resultAdapter;
	/**
	 * Comes from the "type" extra and defaults to 0. Mode 0 searches "yi" and mode 1 searches
	 * "ji"; any other value lets every day with almanac data through.
	 */
	private int queryMode;
	private String keyword;
	/**
	 * The same list object is handed to the adapter, so it is cleared and refilled, never
	 * replaced.
	 */
	private List<AuspiciousResultData> results = new ArrayList();
	private boolean weekendOnly;
	/**
	 * The range bounds are epoch milliseconds. The default start carries the current time of day,
	 * while a picked date is set to midnight.
	 */
	private long startMillis;
	private long endMillis;

	private String formatLunar(LunarDate lunar) {
		String lun = lunar.getLunarString();
		// Keeps the last four characters of the lunar string, or the last five when it contains 闰.
		int cnt = lun.contains("闰") ? 5 : 4;
		return lun.substring(lun.length() - cnt);
	}

	private void loadResults(DateTime start, DateTime end) {
		// Cleared first, so each call rebuilds the list from scratch rather than adding to it.
		results.clear();
		// Counted by calendar day, whatever the times of day: a start at 15:00 and an end at 00:00
		// two calendar days later give 2. An end before the start gives a negative count and an
		// empty list.
		int days = Days.daysBetween(start.toLocalDate(), end.toLocalDate()).getDays();

		// Inclusive of both ends: with days = 2 the loop visits the start day and the two days
		// after it.
		for (int i = 0; i <= days; ++i) {
			DateTime day = start.plusDays(i);
			// Joda numbers ISO weekdays from 1 for Monday, so 6 and 7 are Saturday and Sunday.
			if (!weekendOnly || day.getDayOfWeek() == 6 || day.getDayOfWeek() == 7) {
				LunarDate lunar = new LunarDate(day.getYear(), day.getMonthOfYear(), day.getDayOfMonth());
				Map<String, String> yiJi = LunarAlmanac.getYiJi(lunar);
				// Days with no almanac entry are skipped in every mode.
				if (yiJi != null) {
					String yi = yiJi.get("yi");
					String ji = yiJi.get("ji");
					// Mode 0 matches the keyword in "yi", mode 1 in "ji"
					if ((queryMode != 0 || yi != null && yi.contains(keyword)) && (queryMode != 1 || ji != null && ji.contains(keyword))) {
						AuspiciousResultData data = new AuspiciousResultData();
						data.setYear(day.getYear());
						data.setMonthOfYear(day.getMonthOfYear());
						data.setDayOfMonth(day.getDayOfMonth());
						data.setDayOfWeek(day.getDayOfWeek());
						data.setNongli(formatLunar(lunar));
						data.setTiangandizhi(lunar.getTianGanDiZhi());
						// Counted from today by calendar day, so today is 0.
						data.setDayOffset(Days.daysBetween(LocalDate.now(), day.toLocalDate()).getDays());
						data.setZhishen(LunarAlmanac.getHuangDaoGod(lunar));
						data.setXingxiu(LunarAlmanac.getXiuStar(lunar));
						results.add(data);
					}
				}
			}
		}

		// The count line depends on titleText, which initViews sets before the first call.
		String prefix = "近期" + titleText.getText().toString() + "的日子共有";
		SpannableString text = new SpannableString(prefix + results.size() + "天");
		int prefixLength = prefix.length();
		int length = String.valueOf(results.size()).length();
		// Styles only the digits. With a three-character title the prefix is 2 + 3 + 5 = 10
		// characters long, so a count of 12 is styled from index 10 to 12.
		text.setSpan(new TextAppearanceSpan(this, R.style.result_count_number), prefixLength, prefixLength + length, 33);
		countText.setText(text);
		// resultAdapter must already exist here; initViews creates it before its own call to this
		// method.
		resultAdapter.notifyDataSetChanged();
	}

	private String formatDate(DateTime date) {
		StringBuilder sb = new StringBuilder();
		sb.append(date.getYear());
		sb.append(".");
		// Pads month and day to two digits, so month 3 is written as "03".
		sb.append(date.getMonthOfYear() >= 10 ? date.getMonthOfYear() : "0" + date.getMonthOfYear());
		sb.append(".");
		sb.append(date.getDayOfMonth() >= 10 ? date.getDayOfMonth() : "0" + date.getDayOfMonth());
		// Adds the weekday name for ISO weekdays 1 to 7; any other value adds nothing.
		switch (date.getDayOfWeek()) {
			case 1:
				sb.append(" 周一");
				break;
			case 2:
				sb.append(" 周二");
				break;
			case 3:
				sb.append(" 周三");
				break;
			case 4:
				sb.append(" 周四");
				break;
			case 5:
				sb.append(" 周五");
				break;
			case 6:
				sb.append(" 周六");
				break;
			case 7:
				sb.append(" 周日");
				break;
			default:
				break;
		}

		LunarDate lunar = new LunarDate(date.getYear(), date.getMonthOfYear(), date.getDayOfMonth());
		sb.append(" ").append(formatLunar(lunar));
		return sb.toString();
	}

	private void initViews() {
		findViewById(R.id.back).setOnClickListener(this);
		titleText = (TextView) findViewById(R.id.result_title);
		queryMode = this.getIntent().getIntExtra("type", 0);
		keyword = this.getIntent().getStringExtra("name");
		// The title puts 宜 before the keyword for mode 0 and 忌 for any other mode.
		titleText.setText((queryMode == 0 ? "宜" : "忌") + keyword);
		startDateText = (TextView) findViewById(R.id.start_date);
		endDateText = (TextView) findViewById(R.id.end_date);
		startDateText.setOnClickListener(this);
		endDateText.setOnClickListener(this);
		queryText = (TextView) findViewById(R.id.keyword_desc);
		queryText.setText(keyword + "：" + LunarAlmanac.queryByKey(keyword));
		countText = (TextView) findViewById(R.id.result_count);
		weekendSwitch = (Switch) findViewById(R.id.weekend_switch);
		weekendSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				weekendOnly = isChecked;
				// Reruns the whole search over the stored range with the new filter.
				AuspiciousDayResultActivity.this.loadResults(new DateTime(startMillis), new DateTime(endMillis));
			}
		});
		DateTime now = new DateTime(DateTimeUtils.currentTimeMillis());
		// The default range runs three months from the current moment.
		DateTime end = now.plusMonths(3);
		startMillis = now.getMillis();
		endMillis = end.getMillis();
		startDateText.setText(formatDate(now));
		endDateText.setText(formatDate(end));
		resultList = (RecyclerView) findViewById(R.id.recycler_view);
		resultList.setLayoutManager(new LinearLayoutManager(this));
		resultList.addItemDecoration(new SpacesItemDecoration(DisplayUtil.dpToPx(9.0F)));
		resultAdapter = new AuspiciousResultAdapter(this, results);
		resultAdapter.setOnResultClickListener(new AuspiciousResultAdapter.ResultClickListener() {
			public void onResultClick(AuspiciousResultData data) {
				// When disableJump is present, tapping a result does nothing.
				if (!AuspiciousDayResultActivity.this.getIntent().hasExtra("disableJump")) {
					Intent intent = new Intent(AuspiciousDayResultActivity.this, NewMainActivity.class);
					intent.putExtra("goHl", true);
					Bundle bundle = new Bundle();
					bundle.putInt("year", data.getYear());
					bundle.putInt("month", data.getMonthOfYear());
					bundle.putInt("day", data.getDayOfMonth());
					// The month here is Joda's 1-based month. This screen finishes after starting
					// the main screen.
					intent.putExtra("data", bundle);
					AuspiciousDayResultActivity.this.startActivity(intent);
					AuspiciousDayResultActivity.this.finish();
				}
			}
		});
		resultList.setAdapter(resultAdapter);
		loadResults(now, end);
	}

	private void showDatePicker(final View view, long dateTimeMillis) {
		DateTime dateTime = new DateTime(dateTimeMillis);
		int year = dateTime.getYear();
		// DatePickerDialog counts months from 0 while Joda counts from 1, so the month is lowered
		// here and raised again in onDateSet.
		int month = dateTime.getMonthOfYear() - 1;
		int day = dateTime.getDayOfMonth();
		(new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
			public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
				// Midnight of the picked day, in the default time zone.
				DateTime dt = new DateTime(year, month + 1, dayOfMonth, 0, 0);
				// Any view other than the start text updates the end date.
				if (view == startDateText) {
					startMillis = dt.getMillis();
					startDateText.setText(formatDate(dt));
				} else {
					endMillis = dt.getMillis();
					endDateText.setText(formatDate(dt));
				}

				// Both bounds are reread from the fields, so changing one date keeps the other.
				AuspiciousDayResultActivity.this.loadResults(new DateTime(startMillis), new DateTime(endMillis));
			}
		}, year, month, day)).show();
	}

	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.back) {
			finish();
		} else if (id == R.id.start_date) {
			showDatePicker(v, startMillis);
		} else if (id == R.id.end_date) {
			showDatePicker(v, endMillis);
		}
	}

	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getWindow().setStatusBarColor(this.getResources().getColor(R.color.status_bar));
		this.setContentView(R.layout.activity_auspicious_day_result);
		this.initViews();
	}
}
