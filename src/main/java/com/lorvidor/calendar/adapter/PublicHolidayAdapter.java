/*
 * Binds a list of public holidays to RecyclerView rows. onCreateViewHolder inflates the item
 * layout, and the ViewHolder looks up its five text views once. onBindViewHolder then fills those
 * views from the PublicHolidayData at each position. Day and month are zero-padded to two digits,
 * the full date text comes from formatDate, and the day difference becomes a relative label.
 */
package com.lorvidor.calendar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvidor.calendar.R;
import com.lorvidor.calendar.model.PublicHolidayData;

import java.util.List;

public class PublicHolidayAdapter extends RecyclerView.Adapter<PublicHolidayAdapter.ViewHolder> {

    private Context context;
    /**
     * Read on every bind and by getItemCount; the constructor stores the caller's list reference,
     * so later edits to that list appear only after the RecyclerView is notified.
     */
    private List<PublicHolidayData> holidays;

    public PublicHolidayAdapter(Context context, List<PublicHolidayData> holidays) {
        this.context = context;
        this.holidays = holidays;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_public_holiday, parent, false);
        return new ViewHolder(view);
    }


    /**
     * Builds the year, then 年, month, 月, day and 日, prepending 0 to a month or day below 10; month
     * 3 and day 9 give 年03月09日 after the year, while 12 and 25 are appended unchanged.
     */
    private String formatDate(PublicHolidayData data) {
        StringBuilder dateBuilder = new StringBuilder();
        dateBuilder.append(data.getYear()).append("年");

        if (data.getMonth() >= 10) {
            dateBuilder.append(data.getMonth());
        } else {
            dateBuilder.append("0").append(data.getMonth());
        }

        dateBuilder.append("月");

        if (data.getDay() >= 10) {
            dateBuilder.append(data.getDay());
        } else {
            dateBuilder.append("0").append(data.getDay());
        }

        dateBuilder.append("日");

        return dateBuilder.toString();
    }

    @Override
    public void onBindViewHolder(@NonNull PublicHolidayAdapter.ViewHolder holder, int position) {
        PublicHolidayData data = holidays.get(position);

        // 日期的天
        holder.dayView.setText(data.getDay() >= 10 ? String.valueOf(data.getDay()) : "0" + data.getDay());
        // 日期的月
        holder.monthView.setText((data.getMonth() >= 10 ? "" : "0") + data.getMonth() + "月");
        // 节日名称
        holder.nameView.setText(data.getName());
        // 日期
        holder.dateView.setText(formatDate(data));
        // 天数差
        switch (data.getDayDiff()) {
            // Differences 0, 1 and 2 get the words for today, tomorrow and the day after; any
            // other value is shown as the number followed by 天后, so 5 becomes 5天后.
            case 0:
                holder.dayDiffView.setText("今天");
                break;
            case 1:
                holder.dayDiffView.setText("明天");
                break;
            case 2:
                holder.dayDiffView.setText("后天");
                break;
            default:
                holder.dayDiffView.setText(data.getDayDiff() + "天后");
                break;
        }
    }

    @Override
    public int getItemCount() {
        return holidays.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView dayView;  // 显示日期的天
        TextView monthView;  // 显示日期的月
        TextView nameView;  // 显示节日名称
        TextView dateView;  // 显示日期
        TextView dayDiffView;  // 显示天数差

        /**
         * Each child view is looked up once when the holder is created, so binding only has to set
         * text.
         */
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            dayView = itemView.findViewById(R.id.tv_holiday_day);
            monthView = itemView.findViewById(R.id.tv_holiday_month);
            nameView = itemView.findViewById(R.id.tv_holiday_name);
            dateView = itemView.findViewById(R.id.tv_holiday_date);
            dayDiffView = itemView.findViewById(R.id.tv_holiday_day_diff);
        }
    }
}
