/*
 * Adds or subtracts a typed number of days from a start date and shows the resulting solar date,
 * weekday, lunar date, ganzhi and yi/ji lines. startMillis holds the start date: the current
 * moment from onViewCreated, or midnight of a date picked in the dialog. query() combines it with
 * the text field and the minus radio and stores the answer in resultDate. Tapping the result panel
 * then reopens NewMainActivity on that date, unless the disableJump argument passed through
 * newInstance turns the jump off.
 */
package com.lorvidor.calendar.fragment;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.lorvidor.calendar.R;
import com.lorvidor.calendar.activity.NewMainActivity;
import com.lorvidor.calendar.util.LunarAlmanac;
import com.lorvidor.calendar.util.LunarDate;

import java.util.Map;

import org.joda.time.DateTime;
import org.joda.time.DateTimeUtils;

public class DateCalculationFragment extends Fragment implements View.OnClickListener,
CompoundButton.OnCheckedChangeListener {

    private View startDateView;
    private TextView startDateText;
    private EditText dayCountInput;
    private RadioButton minusRadio;
    private RadioButton plusRadio;
    private Button queryButton;
    private View resultLayout;

    private TextView resultYearMonth;
    private TextView resultDay;
    private TextView resultWeekday;
    private TextView resultLunarDate;
    private TextView resultGanzhi;
    private TextView resultYi;
    private TextView resultJi;

    private long startMillis;
    /**
     * Read from the fragment arguments in onViewCreated; when true, taps on the result panel do
     * nothing.
     */
    private boolean disableJump;

    /**
     * Null until the first query that gets past the empty-input check; the result-panel click
     * handler returns early while it is null.
     */
    private DateTime resultDate;

    /**
     * Zero-pads month and day, so March 5, 2024 becomes 2024年03月05日.
     */
    private String formatDate(DateTime dt) {
        return dt.getYear() + "年" +
                (dt.getMonthOfYear() >= 10 ? dt.getMonthOfYear(): ("0"+dt.getMonthOfYear())) + "月" +
                (dt.getDayOfMonth() >= 10 ? dt.getDayOfMonth(): ("0"+dt.getDayOfMonth())) + "日";
    }

    /**
     * Dot-separated with a two-digit month, so (2024, 3) gives 2024.03.
     */
    private String formatYearMonth(int year, int month) {
        return year + "." + (month >=10 ? month:("0" + month));
    }

    private void hideKeyboard() {
        // Needs an attached activity, since getActivity() supplies the system service; the
        // day-count field's window token selects the window whose keyboard is closed.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(dayCountInput.getWindowToken(), 0);
    }

    private void showDatePicker(long millis) {

        DateTime dt = new DateTime(millis);
        int year = dt.getYear();
        // DatePickerDialog counts months from 0 while Joda counts from 1, so the month is shifted
        // down here and back up in onDateSet.
        int monthOfYear = dt.getMonthOfYear()-1;
        int dayOfMonth = dt.getDayOfMonth();

        DatePickerDialog dpd = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // The picked date is fixed at 00:00 local time; choosing it only updates
                // startMillis and the label and does not rerun query().
                DateTime dt = new DateTime(year, month + 1, dayOfMonth, 0, 0);

                startMillis = dt.getMillis();
                startDateText.setText(formatDate(dt));

            }
        }, year, monthOfYear, dayOfMonth);

        dpd.show();
    }

    private void query() {
        // Runs on both entry paths, the query button and the keyboard search action, even when the
        // field turns out to be empty.
        hideKeyboard();

        if(dayCountInput.getText().length()==0) {
            Toast.makeText(getContext(), "请输入天数", Toast.LENGTH_SHORT).show();
        }else{

            // Only the empty case is handled above, so the text must be something Integer.parseInt
            // accepts.
            int dayCount = Integer.parseInt(dayCountInput.getText().toString());

            // Subtracts only when the minus radio is checked; any other state, including neither
            // radio checked, adds the days.
            if(minusRadio.isChecked()) {
                resultDate = new DateTime(startMillis).minusDays(dayCount);
            }else{
                resultDate = new DateTime(startMillis).plusDays(dayCount);
            }

            int year = resultDate.getYear();
            int month = resultDate.getMonthOfYear();
            int day = resultDate.getDayOfMonth();
            // Joda numbers weekdays 1 for Monday through 7 for Sunday, so the seven cases below
            // cover every value.
            int dayOfWeek = resultDate.getDayOfWeek();

            // 日期文本
            resultYearMonth.setText(formatYearMonth(year, month));

            // day
            resultDay.setText(day>=10 ? String.valueOf(day) : ("0"+day));

            // 星期文本
            switch (dayOfWeek) {
                case 1:
                    resultWeekday.setText("周一");
                    break;
                case 2:
                    resultWeekday.setText("周二");
                    break;
                case 3:
                    resultWeekday.setText("周三");
                    break;
                case 4:
                    resultWeekday.setText("周四");
                    break;
                case 5:
                    resultWeekday.setText("周五");
                    break;
                case 6:
                    resultWeekday.setText("周六");
                    break;
                case 7:
                    resultWeekday.setText("周日");
                    break;
            }

            // 农历日期文本
            LunarDate ld = new LunarDate(year, month, day);

            String lf =ld.getChineseDate();

            // Keeps only the tail of the lunar text: four characters normally, five when it
            // contains 闰. For a 10-character string without 闰, start is 6 and substring(6) keeps
            // the last four.
            int delLen;

            if(lf.contains("闰")) {
                delLen=5;
            }else{
                delLen=4;
            }

            int start = lf.length()-delLen;

            resultLunarDate.setText(lf.substring(start));


            // ganzhi
            resultGanzhi.setText(ld.getGanzhi());


            String yi = "宜:";
            String ji = "忌：";

            // getYiJi may return null, and either entry may be missing or empty; in each of those
            // cases the bare label is shown. The 宜 label is extended by appending, while the 忌
            // label is rebuilt as 忌: with an ASCII colon.
            Map<String, String> map = LunarAlmanac.getYiJi(ld);
            if(map != null) {
                String yiString = map.get("yi");
                String jiString = map.get("ji");

                if(yiString != null && yiString.length()>0) {
                    yi += " " + yiString;
                }

                if(jiString != null && jiString.length()>0) {
                    ji = "忌: " + jiString;
                }
            }

            resultYi.setText(yi);
            resultJi.setText(ji);

            // The panel appears after the first query with input and stays visible for later ones.
            if(resultLayout.getVisibility()!=View.VISIBLE) {
                resultLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * onViewCreated reads disableJump from getArguments(), which holds a Bundle only when the
     * fragment is created here.
     */
    public static DateCalculationFragment newInstance(boolean disableJump) {
        DateCalculationFragment fragment = new DateCalculationFragment();
        Bundle args = new Bundle();
        args.putBoolean("disableJump", disableJump);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Writes the reported state back onto the button that changed; CompoundButton.setChecked
        // does nothing when the state is unchanged, so the listener is not fired again.
        if(buttonView == minusRadio) {
            minusRadio.setChecked(isChecked);
        }else{
            plusRadio.setChecked(isChecked);
        }
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        if(id == R.id.start_date_layout) {
            showDatePicker(startMillis);
        }else if(id == R.id.query_button) {
            query();
        }else if(id == R.id.result_layout) {
            if(disableJump) {
                return;
            }

            if(resultDate == null) {
                return;
            }

            // The intent carries goHl set to true and a data bundle with resultDate's year,
            // 1-based month and day; the host activity is then finished.
            Intent intent = new Intent(getContext(), NewMainActivity.class);
            intent.putExtra("goHl", true);

            Bundle b = new Bundle();
            b.putInt("year", resultDate.getYear());
            b.putInt("month", resultDate.getMonthOfYear());
            b.putInt("day", resultDate.getDayOfMonth());

            intent.putExtra("data", b);

            startActivity(intent);

            if(getActivity() != null) {
                getActivity().finish();
            }

        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_date_calculation, container, false);
        startDateView = view.findViewById(R.id.start_date_layout);
        startDateText = view.findViewById(R.id.start_date_text);
        dayCountInput = view.findViewById(R.id.day_count_input);
        // The keyboard's search action runs the same query as the button; returning false leaves
        // the event to the default editor handling.
        dayCountInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if(actionId == EditorInfo.IME_ACTION_SEARCH) {
                    query();
                }
                return false;
            }
        });
        minusRadio = view.findViewById(R.id.minus_radio);
        plusRadio = view.findViewById(R.id.plus_radio);
        queryButton = view.findViewById(R.id.query_button);

        resultLayout = view.findViewById(R.id.result_layout);

        resultYearMonth = view.findViewById(R.id.result_year_month_text);
        resultDay = view.findViewById(R.id.result_day_text);
        resultWeekday = view.findViewById(R.id.result_weekday_text);

        resultLunarDate = view.findViewById(R.id.result_lunar_date_text);
        resultGanzhi = view.findViewById(R.id.result_ganzhi_text);

        resultYi = view.findViewById(R.id.result_yi_text);
        resultJi = view.findViewById(R.id.result_ji_text);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        startDateView.setOnClickListener(this);

        queryButton.setOnClickListener(this);

        minusRadio.setOnCheckedChangeListener(this);
        plusRadio.setOnCheckedChangeListener(this);

        resultLayout.setOnClickListener(this);

        // The default start keeps the current time of day; plusDays and minusDays keep it too, and
        // only the year, month and day of the result are displayed.
        startMillis = DateTimeUtils.currentTimeMillis();

        startDateText.setText(formatDate(new DateTime(startMillis)));

        Bundle arg = getArguments();
        disableJump = arg.getBoolean("disableJump", false);

    }
}
