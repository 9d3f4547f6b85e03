/*
 * Binds a list of AuspiciousEnum categories into RecyclerView rows, each showing the category name
 * with an 18 dp icon beside it and a GridView of the category's content entries. Each bind builds
 * a new AuspiciousContentAdapter for the grid and installs a click listener that forwards the
 * tapped entry, as a String, to the ContentClickListener set through setOnContentClickListener, if
 * one is set.
 */
package com.lorvidor.calendar.adapter;

import com.lorvidor.calendar.R;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvidor.calendar.model.AuspiciousEnum;

import app.device.DisplayUtil;

import java.util.List;

import auspicious.AuspiciousContentAdapter;

/**
 * 宜忌列表适配器
 *
 */
public class AuspiciousAdapter extends RecyclerView.Adapter<AuspiciousAdapter.ViewHolder> {

    private Context context;
    private List<AuspiciousEnum> items;
    private ContentClickListener contentClickListener;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        GridView contentGrid;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.B1);
            contentGrid = itemView.findViewById(R.id.X);
        }
    }

    public AuspiciousAdapter(Context context, List<AuspiciousEnum> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        final AuspiciousEnum item = items.get(position);
        holder.titleView.setText(item.getTypeName());
        Drawable dra = context.getResources().getDrawable(item.getTypeResId());
        // setCompoundDrawables draws using the drawable's bounds, so they are set first; both
        // sides are 18 dp converted to pixels.
        dra.setBounds(0, 0, DisplayUtil.dpToPx(18.0F), DisplayUtil.dpToPx(18.0F));
        holder.titleView.setCompoundDrawables(dra, null, null, null);
        // A fresh grid adapter per bind means a recycled row never shows the previous category's
        // entries.
        BaseAdapter adapter = new AuspiciousContentAdapter(context, item.getContentList());
        holder.contentGrid.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // The listener is replaced on every bind and captures this row's item, so a recycled row
        // reports entries of the category it now shows.
        holder.contentGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(null != contentClickListener) {
                    // The grid position indexes the same content list that fed the grid adapter;
                    // each entry is cast to String, so the list has to hold strings.
                    contentClickListener.onContentClick((String) item.getContentList().get(position));
                }
            }
        });
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.M, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setOnContentClickListener(ContentClickListener l) {
        contentClickListener = l;
    }

    public interface ContentClickListener {
        public void onContentClick(String content);
    }


}
