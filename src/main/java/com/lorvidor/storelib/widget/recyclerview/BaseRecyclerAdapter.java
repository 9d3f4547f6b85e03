package com.lorvidor.storelib.widget.recyclerview;

import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A list adapter over one data list (reachable as data and dataList). A view type's row layout comes from
 * getItemLayoutId, which asks getItemViewType2 unless overridden; a type without a layout gets an empty
 * box. Binding goes through bindItem, which by default calls bindData. A click on a row reports the row's
 * view, item and position.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerViewHolder> {

    public interface OnItemClickListener<T> {
        void onItemClick(View itemView, T item, int position);
    }

    protected final List<T> dataList;
    protected final List<T> data;
    private OnItemClickListener<T> clickListener;

    protected BaseRecyclerAdapter() {
        this(null);
    }

    protected BaseRecyclerAdapter(List<T> list) {
        dataList = list != null ? list : new ArrayList<>();
        data = dataList;
    }

    protected int getItemLayoutId(int viewType) {
        return getItemViewType2(viewType);
    }

    protected int getItemViewType2(int viewType) {
        return 0;
    }

    protected abstract void bindData(@NonNull RecyclerViewHolder holder, int position, T item);

    protected void bindItem(@NonNull RecyclerViewHolder holder, int position, T item) {
        bindData(holder, position, item);
    }

    @NonNull
    @Override
    public RecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layoutId = getItemLayoutId(viewType);
        View view;
        if (layoutId > 0) {
            view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        } else {
            view = new FrameLayout(parent.getContext());
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return new RecyclerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerViewHolder holder, int position) {
        T item = getItem(position);
        holder.itemView.setOnClickListener(v -> {
            int pos = holder.getBindingAdapterPosition();
            if (clickListener != null && pos != RecyclerView.NO_POSITION) clickListener.onItemClick(v, getItem(pos), pos);
        });
        bindItem(holder, position, item);
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public List<T> getData() {
        return dataList;
    }

    public T getItem(int position) {
        return position >= 0 && position < dataList.size() ? dataList.get(position) : null;
    }

    public void add(T item) {
        dataList.add(item);
    }

    /** Lists add their next part on the page's worker thread; the list takes it and the view hears of it on the main thread. */
    public void addAll(Collection<? extends T> items) {
        List<T> batch = new ArrayList<>(items);
        Runnable apply = () -> {
            dataList.addAll(batch);
            notifyDataSetChanged();
        };
        if (Looper.myLooper() == Looper.getMainLooper()) apply.run();
        else new Handler(Looper.getMainLooper()).post(apply);
    }

    public void clear() {
        dataList.clear();
    }

    public void setItemClickListener(OnItemClickListener<T> listener) {
        clickListener = listener;
    }

    public void setOnItemClickListener(OnItemClickListener<T> listener) {
        clickListener = listener;
    }
}
