package com.lorvidor.calendar.fragment;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.lorvidor.calendar.R;
import com.lorvidor.calendar.util.LunarDate;
import com.nlf.calendar.Lunar;
import com.nlf.calendar.Solar;

import org.joda.time.DateTime;
import org.joda.time.DateTimeUtils;

/**
 * 阴阳转换: a picked solar date shows its lunar date and ganzhi; a lunar date (year, month, day,
 * leap month) shows its solar date.
 */
public class LunarSolarConvertFragment extends Fragment implements View.OnClickListener {
    private TextView solarDateText;
    private TextView solarResultText;
    private NumberPicker lunarYear;
    private NumberPicker lunarMonth;
    private NumberPicker lunarDay;
    private CheckBox leapCheck;
    private TextView lunarResultText;

    public static LunarSolarConvertFragment newInstance() {
        return new LunarSolarConvertFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_lunar_solar_convert, container, false);
        solarDateText = view.findViewById(R.id.solar_date_text);
        solarDateText.setOnClickListener(this);
        solarResultText = view.findViewById(R.id.solar_result_text);
        lunarYear = wheel(view, R.id.lunar_year, 1901, 2099);
        lunarMonth = wheel(view, R.id.lunar_month, 1, 12);
        lunarDay = wheel(view, R.id.lunar_day, 1, 30);
        leapCheck = view.findViewById(R.id.leap_check);
        lunarResultText = view.findViewById(R.id.lunar_result_text);
        view.findViewById(R.id.convert_button).setOnClickListener(this);

        DateTime today = new DateTime(DateTimeUtils.currentTimeMillis());
        showSolar(today.getYear(), today.getMonthOfYear(), today.getDayOfMonth());
        Lunar lunar = Solar.fromYmd(today.getYear(), today.getMonthOfYear(), today.getDayOfMonth()).getLunar();
        lunarYear.setValue(lunar.getYear());
        lunarMonth.setValue(Math.abs(lunar.getMonth()));
        lunarDay.setValue(lunar.getDay());
        leapCheck.setChecked(lunar.getMonth() < 0);
        convertLunar();
        return view;
    }

    private NumberPicker wheel(View view, int id, int min, int max) {
        NumberPicker wheel = view.findViewById(id);
        wheel.setMinValue(min);
        wheel.setMaxValue(max);
        return wheel;
    }

    /** month is 1-based. */
    private void showSolar(int year, int month, int day) {
        solarDateText.setText(year + "年" + month + "月" + day + "日");
        LunarDate lunarDate = new LunarDate(year, month, day);
        solarResultText.setText("农历" + lunarDate.getLunarString() + "\n" + lunarDate.getGanzhiString());
    }

    private void convertLunar() {
        int month = leapCheck.isChecked() ? -lunarMonth.getValue() : lunarMonth.getValue();
        try {
            Solar solar = Lunar.fromYmd(lunarYear.getValue(), month, lunarDay.getValue()).getSolar();
            lunarResultText.setText("公历" + solar.getYear() + "年" + solar.getMonth() + "月" + solar.getDay() + "日 "
                    + LunarDate.WEEK_NAMES[solar.getWeek() + 1]);
        } catch (IllegalArgumentException e) {
            // no such leap month, or a 30th in a short month
            lunarResultText.setText("农历无此日期");
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.solar_date_text) {
            DateTime today = new DateTime(DateTimeUtils.currentTimeMillis());
            new DatePickerDialog(requireContext(), (picker, year, month, day) -> showSolar(year, month + 1, day),
                    today.getYear(), today.getMonthOfYear() - 1, today.getDayOfMonth()).show();
        } else if (v.getId() == R.id.convert_button) {
            convertLunar();
        }
    }
}
