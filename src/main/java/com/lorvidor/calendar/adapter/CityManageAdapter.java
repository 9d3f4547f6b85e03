/*
 * Lists cities with their weather in RecyclerView rows and offers an edit mode in which cities
 * other than the location city can be checked by tapping the row or the box. Checks are tracked by
 * postID in checkedIds, which survives row recycling and is cleared by every setEditMode call, and
 * each change is forwarded to the CheckListener. Outside edit mode a row tap goes to the
 * ItemClickListener with the adapter position and postID. Rows whose weather is null fall back to
 * a default background and placeholder text.
 */
package com.lorvidor.calendar.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvidor.calendar.R;
import com.lorvidor.calendar.model.City;
import com.lorvidor.calendar.model.WeatherInfo;
import com.lorvidor.calendar.util.WeatherFormat;
import com.lorvidor.calendar.util.CityWeather;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import ad.model.ExpressAd;

public class CityManageAdapter extends RecyclerView.Adapter<CityManageAdapter.ViewHolder> {

    private Context context;
    private List<CityWeather> cities;
    private CheckListener checkListener;
    private boolean editMode;
    private ItemClickListener itemClickListener;
    private ExpressAd loader;
    /**
     * Keyed by postID rather than position, so a check follows its city when rows are recycled;
     * cities sharing a postID would share one check.
     */
    private final Set<String> checkedIds = new HashSet<>();

    public CityManageAdapter(Context context, List<CityWeather> cities) {
        this.context = context;
        this.cities = cities;
    }

    @Override
    public int getItemCount() {
        return cities.size();
    }

    public void releaseLoader() {
        if (loader != null) {
            loader.destroy();
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Uses the holder's adapter position rather than the position argument.
        final CityWeather cityWeather = cities.get(holder.getAdapterPosition());
        final City city = cityWeather.getCity();
        holder.nameView.setText(city.getName());
        // The location city gets a marker on the right, sized to its minimum dimensions because
        // setCompoundDrawables needs bounds; other cities clear it so a recycled row drops the
        // marker.
        if (city.getIsLocation()) {
            Drawable drawable = context.getDrawable(R.mipmap.X);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            holder.nameView.setCompoundDrawables(null, null, drawable, null);
        } else {
            holder.nameView.setCompoundDrawables(null, null, null, null);
        }

        WeatherInfo info = cityWeather.getWeather();
        if (info == null) {
            holder.itemView.setBackgroundResource(R.mipmap.e);
            holder.weatherView.setText("空气--");
            holder.tempView.setText("--℃");
        } else {
            holder.itemView.setBackgroundResource(WeatherFormat.getWeatherBackground(info.getType()));
            holder.weatherView.setText("空气" + WeatherFormat.getAirQuality(info) + " " + WeatherFormat.formatTemperatureRange(info.getHigh(), info.getLow()));
            holder.tempView.setText(info.getWendu() + "℃");
        }


        // The previous bind's listener is detached first, so restoring the box does not report
        // for the city it showed before. Checked state is kept across rebinds.
        holder.checkBox.setOnCheckedChangeListener(null);
        // Restores the box from checkedIds, so a recycled row shows its current city's state
        // instead of the previous one's.
        holder.checkBox.setChecked(checkedIds.contains(city.getPostID()));
        // The location city never shows a box, and its row tap is ignored in edit mode, so the UI
        // gives it no way into checkedIds.
        if (city.getIsLocation()) {
            holder.checkBox.setVisibility(View.INVISIBLE);
        } else {
            holder.checkBox.setVisibility(editMode ? View.VISIBLE : View.INVISIBLE);
        }

        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    checkedIds.add(city.getPostID());
                } else {
                    checkedIds.remove(city.getPostID());
                }
                if (null != checkListener) {
                    checkListener.onItemChecked(city.getPostID(), isChecked);
                }
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editMode) {
                    if (city.getIsLocation()) return;
                    boolean isChecked = holder.checkBox.isChecked();
                    // Toggling the box fires the listener set above, so a row tap updates
                    // checkedIds and notifies the CheckListener exactly as tapping the box does.
                    holder.checkBox.setChecked(!isChecked);
                } else {
                    if (null != itemClickListener) {
                        itemClickListener.onItemClick(holder.getAdapterPosition(), city.getPostID());
                    }
                }
            }
        });
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_city_manage, parent, false);
        return new ViewHolder(itemView);
    }


    public void setOnCheckListener(CheckListener l) {
        checkListener = l;
    }

    /**
     * Clears every check both when entering and when leaving edit mode; no rebind happens here, so
     * visible rows keep their old box state and visibility until they are rebound.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        checkedIds.clear();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        TextView weatherView;
        TextView tempView;
        CheckBox checkBox;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.u);
            weatherView = itemView.findViewById(R.id.R2);
            tempView = itemView.findViewById(R.id.y1);
            checkBox = itemView.findViewById(R.id.t);
        }
    }

    public interface CheckListener {
        void onItemChecked(String cityID, boolean checked);
    }

    public interface ItemClickListener {
        void onItemClick(int position, String cityID);
    }

    public void setOnItemClickListener(ItemClickListener l) {
        this.itemClickListener = l;
    }


}
