/*
 * Shows AuspiciousResultData entries as RecyclerView rows with a year.month heading, a two-digit
 * day, a weekday label, lunar date, ganzhi, zhishen and xingxiu lines, and a relative-day label.
 * Day of week 6 or 7 colors the date, day and weekday texts orange, other days dark grey; both
 * branches set all three colors, so a recycled row never keeps a stale one. Tapping a row hands
 * that row's data to the ResultClickListener, if one is set.
 */
package com.lorvidor.calendar.adapter;

import com.lorvidor.calendar.R;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvidor.calendar.model.AuspiciousResultData;

import java.util.List;

/**
 * 宜忌结果适配器
 *
 */
public class AuspiciousResultAdapter extends RecyclerView.Adapter<AuspiciousResultAdapter.ViewHolder> {

    private Context context;
    private List<AuspiciousResultData> results;
    private ResultClickListener resultClickListener;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView dateView;
        TextView dayView;
        TextView weekView;
        TextView lunarView; // 农历
        TextView offsetView; // 相对今天
        TextView ganzhiView; // 干支
        TextView zhishenView;
        TextView xingxiuView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            dateView = itemView.findViewById(R.id.D2);
            dayView = itemView.findViewById(R.id.P1);
            weekView = itemView.findViewById(R.id.Q1);
            lunarView = itemView.findViewById(R.id.e2);
            offsetView = itemView.findViewById(R.id.R1);
            ganzhiView = itemView.findViewById(R.id.m2);
            zhishenView = itemView.findViewById(R.id.O2);
            xingxiuView = itemView.findViewById(R.id.A2);
        }
    }

    public AuspiciousResultAdapter(Context context, List<AuspiciousResultData> results) {
        this.context = context;
        this.results = results;
    }

    /**
     * Joins the year and month with a dot and pads single-digit months, so month 3 is written as
     * "03" and month 11 as "11".
     */
    private String formatDate(int year, int month) {
        StringBuilder builder = new StringBuilder();
        builder.append(year).append(".");
        if(month < 10) {
            builder.append("0").append(month);
        }else {
            builder.append(month);
        }
        return builder.toString();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final AuspiciousResultData result = results.get(position);
        holder.dateView.setText(formatDate(result.getYear(), result.getMonthOfYear()));
        // The day is padded the same way: 7 shows "07" and 15 shows "15".
        holder.dayView.setText(result.getDayOfMonth() >= 10 ? result.getDayOfMonth() + "" : "0" + result.getDayOfMonth());
        // Expects 1 for Monday through 7 for Sunday; any other value leaves whatever weekday text
        // a recycled view already had.
        switch (result.getDayOfWeek()) {
            case 1:
                holder.weekView.setText("周一");
                break;
            case 2:
                holder.weekView.setText("周二");
                break;
            case 3:
                holder.weekView.setText("周三");
                break;
            case 4:
                holder.weekView.setText("周四");
                break;
            case 5:
                holder.weekView.setText("周五");
                break;
            case 6:
                holder.weekView.setText("周六");
                break;
            case 7:
                holder.weekView.setText("周日");
                break;
        }

        if (result.getDayOfWeek() == 6 || result.getDayOfWeek() == 7) {
            int color = Color.parseColor("#F6521F");
            holder.dateView.setTextColor(color);
            holder.dayView.setTextColor(color);
            holder.weekView.setTextColor(color);
        } else {
            int color = Color.parseColor("#1A1A1A");
            holder.dateView.setTextColor(color);
            holder.dayView.setTextColor(color);
            holder.weekView.setTextColor(color);
        }
        holder.lunarView.setText(result.getNongli());
        holder.ganzhiView.setText(result.getTiangandizhi());
        holder.zhishenView.setText("值神：" + result.getZhishen());
        holder.xingxiuView.setText("星宿：" + result.getXingxiu());

        // Offsets 0, 1 and 2 get the words for today, tomorrow and the day after; any other value
        // is shown as a number plus a suffix, for example 5 becomes "5天后".
        switch (result.getDayOffset()) {

            case 0:
                holder.offsetView.setText("今天");
                break;
            case 1:
                holder.offsetView.setText("明天");
                break;
            case 2:
                holder.offsetView.setText("后天");
                break;
            default:
                holder.offsetView.setText(result.getDayOffset() + "天后");
        }
        // The click listener is replaced on each bind and captures this row's result, so recycled
        // rows report the data they currently show.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(null != resultClickListener) {
                    resultClickListener.onResultClick(result);
                }
            }
        });
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_auspicious_result, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return results.size();
    }

    public interface ResultClickListener {
        public void onResultClick(AuspiciousResultData data);
    }

    public void setOnResultClickListener(ResultClickListener resultClickListener) {
        this.resultClickListener = resultClickListener;
    }
}
