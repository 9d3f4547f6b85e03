/*
 * Binds HolidayDate entries to RecyclerView rows showing the date, weekday, name, holiday span,
 * total day count and, when present, the adjusted working days.
 */
package com.lorvidor.calendar.adapter;

import com.lorvidor.calendar.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvidor.calendar.model.HolidayDate;

import java.util.List;

public class HolidayAdapter extends RecyclerView.Adapter<HolidayAdapter.ViewHolder> {

    private Context context;
    private List<HolidayDate> holidays;

    public HolidayAdapter(Context context, List<HolidayDate> holidays) {
        this.context = context;
        this.holidays = holidays;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        HolidayDate date = holidays.get(position);
        holder.dateView.setText(date.getDate());
        holder.weekView.setText(date.getWeek());
        holder.nameView.setText(date.getName());
        // The holiday text gets a fixed label in front; a null value would be shown as the text
        // "null".
        holder.holidayView.setText("假期：" + date.getHoliday());
        // The day count sits between a fixed prefix and suffix, so 3 gives "共3天".
        holder.daysView.setText("共" + date.getDays() + "天");
        // A null or empty later value hides the line with GONE, which also removes its space;
        // otherwise the line is made visible again, which a recycled row needs after it was
        // hidden.
        if (null == date.getLater() || date.getLater().isEmpty()) {
            holder.laterView.setVisibility(View.GONE);

        } else {
            holder.laterView.setVisibility(View.VISIBLE);
            holder.laterView.setText("调休：" + date.getLater());
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_holiday, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return holidays.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView dateView;
        TextView weekView;
        TextView nameView;
        TextView holidayView;
        TextView daysView;
        TextView laterView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            dateView = itemView.findViewById(R.id.O1);
            weekView = itemView.findViewById(R.id.Q1);
            nameView = itemView.findViewById(R.id.Q0);
            holidayView = itemView.findViewById(R.id.a2);
            daysView = itemView.findViewById(R.id.q2);
            laterView = itemView.findViewById(R.id.f2);

        }
    }
}
