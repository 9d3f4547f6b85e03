/*
 * Fills a grid-style RecyclerView with CycleData name and date cells, using the span count given
 * at construction to give the last cell of each row a row-end background. Dates of recent entries
 * are shown in orange and all others in grey.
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

import com.lorvidor.calendar.model.CycleData;

import java.util.List;

public class CycleAdapter extends RecyclerView.Adapter<CycleAdapter.ViewHolder> {

    private Context context;
    private List<CycleData> cycles;
    private int spanCount;

    public CycleAdapter(Context context, int spanCount, List<CycleData> cycles) {
        this.context = context;
        this.spanCount = spanCount;
        this.cycles = cycles;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        CycleData data = cycles.get(position);
        holder.nameView.setText(data.getName());
        holder.dateView.setText(data.getDate());
        // 每行最后一项使用不同的背景
        if (position % spanCount < spanCount - 1) {
            holder.itemView.setBackground(context.getDrawable(R.drawable.bg_cycle_item));
        } else {
            holder.itemView.setBackground(context.getDrawable(R.drawable.bg_cycle_row_end));
        }


        // Both branches set a color, so a recycled cell does not keep the highlight from a recent
        // entry.
        if (data.isRecent()) {
            holder.dateView.setTextColor(Color.parseColor("#FF8103"));
        } else {
            holder.dateView.setTextColor(Color.parseColor("#999999"));
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_cycle, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return cycles.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView nameView;
        TextView dateView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.Q0);
            dateView = itemView.findViewById(R.id.A);
        }
    }
}
