/*
 * Shows how many calendar days separate two picked dates. startMillis and endMillis start as now
 * and one month later. Each date picker writes back only the field named by its target view.
 * query() turns the two values into a count shown in a result panel, with the number styled and
 * the panel made visible on first use.
 */
package com.lorvidor.calendar.fragment;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.lorvidor.calendar.R;

import org.joda.time.DateTime;
import org.joda.time.DateTimeUtils;
import org.joda.time.Days;
import org.joda.time.LocalDate;

public class DateIntervalFragment extends Fragment implements View.OnClickListener {

    private View startView;
    private TextView startDateText;
    private View endView;
    private TextView endDateText;

    private long startMillis;
    private long endMillis;

    private View resultLayout;
    private TextView resultText;

    public static DateIntervalFragment newInstance() {
        return new DateIntervalFragment();
    }

    private String formatDate(DateTime dt) {
        return dt.getYear() + "年" +
                (dt.getMonthOfYear() >= 10 ? dt.getMonthOfYear(): ("0"+dt.getMonthOfYear())) + "月" +
                (dt.getDayOfMonth() >= 10 ? dt.getDayOfMonth(): ("0"+dt.getDayOfMonth())) + "日";
    }

    /**
     * Any target other than startView updates the end date. Dialog months are 0-based, hence the
     * -1 here and +1 in onDateSet, and the chosen date is stored at 00:00 local time.
     */
    private void showDatePicker(final View target, long millis) {
        DateTime dt = new DateTime(millis);
        int year = dt.getYear();
        int monthOfYear = dt.getMonthOfYear()-1;
        int dayOfMonth = dt.getDayOfMonth();

        DatePickerDialog dpd = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                DateTime dt = new DateTime(year, month + 1, dayOfMonth, 0, 0);

                if(target == startView) {
                    startMillis = dt.getMillis();
                    startDateText.setText(formatDate(dt));
                }else{
                    endMillis = dt.getMillis();
                    endDateText.setText(formatDate(dt));
                }
            }
        }, year, monthOfYear, dayOfMonth);

        dpd.show();
    }

    private void query() {
        // Absolute difference, so order does not matter. Counts calendar days between the local
        // dates, ignoring time of day.
        long diffDay = Math.abs(Days.daysBetween(new LocalDate(startMillis), new LocalDate(endMillis)).getDays());

        String resultT = "间隔"+ diffDay + "天";

        SpannableString span = new SpannableString(resultT);
        // Only the number is styled: the prefix 间隔 is two characters, so the span runs from 2 to 2
        // plus the digit count. For 30 days the text is 间隔30天 and the span covers [2, 4).
        span.setSpan(new TextAppearanceSpan(getContext(), R.style.IntervalDaysText), 2, (""+diffDay).length()+2,
                Spannable. SPAN_EXCLUSIVE_EXCLUSIVE);
        resultText.setText(span);

        if(resultLayout.getVisibility()!=View.VISIBLE) {
            resultLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Dispatches on view ids, so the start layout, end layout and query button must carry
        // these ids in the layout.
        if(id == R.id.start_date_layout) {
            showDatePicker(startView, startMillis);
        }else if(id == R.id.end_date_layout) {
            showDatePicker(endView, endMillis);
        }else if(id == R.id.query_button) {
            query();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_date_interval, container, false);

        startView = view.findViewById(R.id.start_date_layout);
        startDateText = view.findViewById(R.id.start_date_text);

        endView = view.findViewById(R.id.end_date_layout);
        endDateText = view.findViewById(R.id.end_date_text);

        resultLayout = view.findViewById(R.id.interval_result_layout);
        resultText = view.findViewById(R.id.interval_result_text);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        startView.setOnClickListener(this);

        endView.setOnClickListener(this);

        // Looked up only to attach this fragment as listener; the click reaches query() through
        // onClick.
        view.findViewById(R.id.query_button).setOnClickListener(this);

        startMillis = DateTimeUtils.currentTimeMillis();
        DateTime dt = new DateTime(startMillis);

        // Joda's plusMonths clamps to the last valid day, so a January 31 start gives an end on
        // the last day of February.
        DateTime dt2 = dt.plusMonths(1);
        endMillis = dt2.getMillis();

        startDateText.setText(formatDate(dt));

        endDateText.setText(formatDate(dt2));
    }
}
