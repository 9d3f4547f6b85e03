package com.lorvidor.calendar.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.lorvidor.calendar.R;
import com.lorvidor.calendar.model.City;

import java.util.ArrayList;
import java.util.List;

public class CityListAdapter extends BaseAdapter {

    private Context context;
    private List<City> cities;
    private List<City> selectedCities = new ArrayList<>();

    public CityListAdapter(Context context, List<City> cities) {
        this.context = context;
        this.cities = cities;
    }

    private boolean isSelected(City city) {
        for (City city1 : selectedCities) {
            if (city1.getPostID().equals(city.getPostID())) {
                return true;
            }
        }
        return false;
    }

    public void setSelectedCities(List<City> selectedCities) {
        this.selectedCities.clear();
        this.selectedCities.addAll(selectedCities);
        this.notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return cities.size();
    }

    @Override
    public Object getItem(int position) {
        return cities.get(position);
    }

    @Override
    public long getItemId(int id) {
        return id;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        City city = (City) getItem(position);

        CityViewHolder holder;
        if (null == view) {
            LayoutInflater inflater = LayoutInflater.from(context);
            view = inflater.inflate(R.layout.item_city, parent, false);
            holder = new CityViewHolder();
            holder.nameView = (TextView) view.findViewById(R.id.city_name);
            view.setTag(holder);
        } else {
            holder = (CityViewHolder) view.getTag();
        }

        holder.nameView.setText(city.getName());
        if (isSelected(city)) {
            holder.nameView.setTextColor(ContextCompat.getColor(context, R.color.city_selected));
        } else {
            holder.nameView.setTextColor(ContextCompat.getColor(context, R.color.city_default));
        }
        return view;
    }
    public static class CityViewHolder {
        TextView nameView;
    }
}
