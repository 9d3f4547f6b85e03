package picker;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.Calendar;

/**
 * A year/month/day wheel picker dialog: a bar with cancel, title and submit, then three wheels.
 * Months are 1-based; picked values are handed on as decimal strings.
 */
public class DatePickerDialog2 extends Dialog {

    public interface OnDatePickListener {
        void onDatePicked(String year, String month, String day);
    }

    public interface OnWheelListener {
        void onYearWheeled(int index, String year);

        void onMonthWheeled(int index, String month);

        void onDayWheeled(int index, String day);
    }

    private final LinearLayout root;
    private final View topLine;
    private final TextView cancelButton;
    private final TextView titleView;
    private final TextView submitButton;
    private final NumberPicker yearWheel;
    private final NumberPicker monthWheel;
    private final NumberPicker dayWheel;
    private int[] rangeStart = {1900, 1, 1};
    private int[] rangeEnd = {2100, 12, 31};
    private OnDatePickListener datePickListener;
    private OnWheelListener wheelListener;

    public DatePickerDialog2(Activity activity) {
        super(activity);
        root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        LinearLayout bar = new LinearLayout(activity);
        cancelButton = barText("取消", Gravity.START);
        titleView = barText("", Gravity.CENTER);
        submitButton = barText("确定", Gravity.END);
        bar.addView(cancelButton);
        bar.addView(titleView);
        bar.addView(submitButton);
        root.addView(bar);
        topLine = new View(activity);
        root.addView(topLine, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
        LinearLayout wheels = new LinearLayout(activity);
        yearWheel = wheel(wheels);
        monthWheel = wheel(wheels);
        dayWheel = wheel(wheels);
        root.addView(wheels);
        setContentView(root);

        cancelButton.setOnClickListener(v -> dismiss());
        submitButton.setOnClickListener(v -> {
            dismiss();
            if (datePickListener != null) {
                datePickListener.onDatePicked(getSelectedYear(), getSelectedMonth(), getSelectedDay());
            }
        });
        yearWheel.setOnValueChangedListener((p, oldValue, value) -> {
            updateRanges();
            if (wheelListener != null) {
                wheelListener.onYearWheeled(value - p.getMinValue(), String.valueOf(value));
            }
        });
        monthWheel.setOnValueChangedListener((p, oldValue, value) -> {
            updateRanges();
            if (wheelListener != null) {
                wheelListener.onMonthWheeled(value - p.getMinValue(), String.valueOf(value));
            }
        });
        dayWheel.setOnValueChangedListener((p, oldValue, value) -> {
            if (wheelListener != null) {
                wheelListener.onDayWheeled(value - p.getMinValue(), String.valueOf(value));
            }
        });
        setSelectedItem(rangeStart[0], rangeStart[1], rangeStart[2]);
    }

    private TextView barText(String text, int gravity) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setGravity(gravity);
        view.setPadding(24, 24, 24, 24);
        view.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        return view;
    }

    private NumberPicker wheel(LinearLayout parent) {
        NumberPicker wheel = new NumberPicker(getContext());
        parent.addView(wheel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        return wheel;
    }

    /** Bounds the month and day wheels by the range and the month's length. */
    private void updateRanges() {
        int year = yearWheel.getValue();
        monthWheel.setMinValue(year == rangeStart[0] ? rangeStart[1] : 1);
        monthWheel.setMaxValue(year == rangeEnd[0] ? rangeEnd[1] : 12);
        int month = monthWheel.getValue();
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1);
        int last = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        dayWheel.setMinValue(year == rangeStart[0] && month == rangeStart[1] ? rangeStart[2] : 1);
        dayWheel.setMaxValue(year == rangeEnd[0] && month == rangeEnd[1] ? Math.min(rangeEnd[2], last) : last);
    }

    public void setRangeStart(int year, int month, int day) {
        rangeStart = new int[]{year, month, day};
        yearWheel.setMinValue(year);
        updateRanges();
    }

    public void setRangeEnd(int year, int month, int day) {
        rangeEnd = new int[]{year, month, day};
        yearWheel.setMaxValue(year);
        updateRanges();
    }

    public void setSelectedItem(int year, int month, int day) {
        yearWheel.setMinValue(rangeStart[0]);
        yearWheel.setMaxValue(rangeEnd[0]);
        yearWheel.setValue(year);
        updateRanges();
        monthWheel.setValue(month);
        updateRanges();
        dayWheel.setValue(day);
    }

    public String getSelectedYear() {
        return String.valueOf(yearWheel.getValue());
    }

    public String getSelectedMonth() {
        return String.valueOf(monthWheel.getValue());
    }

    public String getSelectedDay() {
        return String.valueOf(dayWheel.getValue());
    }

    public void setOnDatePickListener(OnDatePickListener listener) {
        datePickListener = listener;
    }

    public void setOnWheelListener(OnWheelListener listener) {
        wheelListener = listener;
    }

    public View getCancelButton() {
        return cancelButton;
    }

    public void setTitleText(String text) {
        titleView.setText(text);
    }

    public void setCancelText(String text) {
        cancelButton.setText(text);
    }

    public void setCancelTextColor(int color) {
        cancelButton.setTextColor(color);
    }

    public void setSubmitTextColor(int color) {
        submitButton.setTextColor(color);
    }

    public void setTitleTextColor(int color) {
        titleView.setTextColor(color);
    }

    public void setTopLineColor(int color) {
        topLine.setBackgroundColor(color);
    }

    public void setTopPadding(int padding) {
        root.setPadding(0, padding, 0, 0);
    }

    /** The wheels keep the platform's own divider and label colours. */
    public void setDividerColor(int color) {
    }

    public void setLabelTextColor(int color) {
    }

    public void setTextColor(int color) {
        yearWheel.setTextColor(color);
        monthWheel.setTextColor(color);
        dayWheel.setTextColor(color);
    }

    /** The wheels always share the width equally. */
    public void setUseWeight(boolean useWeight) {
    }

    public void setCycleDisable(boolean disable) {
        yearWheel.setWrapSelectorWheel(!disable);
        monthWheel.setWrapSelectorWheel(!disable);
        dayWheel.setWrapSelectorWheel(!disable);
    }

    /** Wheels keep their positions when another wheel turns. */
    public void setResetWhileWheel(boolean reset) {
    }
}
