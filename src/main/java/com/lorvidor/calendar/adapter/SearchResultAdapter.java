/*
 * Shows city search results in a RecyclerView with two row layouts. The first row uses a layout
 * with a five-day weather panel, and every later row uses a plain layout holding only the city
 * path and the add/remove buttons. getItemViewType picks the layout by position,
 * onCreateViewHolder inflates the matching holder, and onBindViewHolder casts to that holder and
 * fills it from the ItemInfo at that position. Row, add and remove clicks go to the
 * CityActionListener set through setListener.
 */
package com.lorvidor.calendar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvidor.calendar.R;
import com.lorvidor.calendar.model.City;
import com.lorvidor.calendar.model.ItemInfo;
import com.lorvidor.calendar.util.WeatherFormat;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class SearchResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<ItemInfo> items;
    /**
     * Stays null until setListener is called; every click handler checks it, so clicks before then
     * do nothing.
     */
    private CityActionListener listener;

    public SearchResultAdapter(Context context, List<ItemInfo> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 maps to type 0 (weather layout) and every other position to type 1;
        // onCreateViewHolder and onBindViewHolder both branch on these two values, so changing the
        // rule here changes which holder class the cast in onBindViewHolder expects.
        return position == 0 ? 0 : 1;
    }

    /**
     * Formats without zero padding in the simplified Chinese locale, so month 3 day 3 comes out as
     * 3月3日; a new formatter is built on each call.
     */
    private String formatDate(Date date){
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("M月d日", Locale.SIMPLIFIED_CHINESE);
        return simpleDateFormat.format(date);
    }

    /**
     * Strips the 高温 or 低温 prefix with its trailing space, then the .0℃ suffix, and parses what is
     * left: 高温 25.0℃ with isHigh true gives 25, and 低温 -3.0℃ with isHigh false gives -3. Text that
     * is not a plain integer after both replacements, such as 25.5℃, makes Integer.parseInt throw
     * NumberFormatException.
     */
    private int parseTemperature(String temperature, boolean isHigh) {
        return Integer.parseInt(temperature.replace(isHigh ? "高温 " : "低温 ", "").replace(".0℃", ""));
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ItemInfo item = items.get(position);

        // The row click reports the city of the item read when this row was bound.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCityClick(item.city);
                }
            }
        });

        if (getItemViewType(position) == 0) {
            // 加载有天气的样式
            PicTextViewHolder holderV = (PicTextViewHolder) holder;

            // The city label joins province, city and name with hyphens, the same format the plain
            // row uses.
            holderV.cityText.setText(item.city.getProvince() + "-" + item.city.getCity() + "-" + item.city.getName());
            // The add and remove handlers look the item up again by the position value captured
            // when this row was bound.
            holderV.addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onAddCity(items.get(position).city);
                    }
                }
            });
            holderV.removeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onRemoveCity(items.get(position).city);
                    }
                }
            });
            // Both branches set both buttons because holders are reused across rows; exactly one
            // of add or remove is visible, chosen by isAdded.
            if (item.isAdded) {
                holderV.addButton.setVisibility(View.GONE);
                holderV.removeButton.setVisibility(View.VISIBLE);
            } else {
                holderV.addButton.setVisibility(View.VISIBLE);
                holderV.removeButton.setVisibility(View.GONE);
            }
            // Without weather data the whole panel is hidden and no forecast field is read. With
            // data, forecast entries 0, 1 and 2 are all indexed, so the list needs at least three
            // entries or get throws IndexOutOfBoundsException.
            if (item.weatherInfo == null) {
                holderV.weatherLayout.setVisibility(View.GONE);
            } else {
                holderV.weatherLayout.setVisibility(View.VISIBLE);
                String forecastDateOne = item.weatherInfo.getForecast().get(1).getDate();
                // Only the last three characters of each forecast date string are shown; a string
                // shorter than three characters makes substring throw.
                holderV.forecastDateOne.setText(forecastDateOne.substring(forecastDateOne.length()-3));
                String forecastDateTwo = item.weatherInfo.getForecast().get(2).getDate();
                holderV.forecastDateTwo.setText(forecastDateTwo.substring(forecastDateTwo.length()-3));

                Date now = new Date();
                // Labels step from now in whole 24-hour blocks of 86,400,000 ms. The largest
                // offset, 3 × 86,400,000 = 259,200,000, still fits in int before it is added to
                // the long timestamp.
                holderV.dateMinusOne.setText(formatDate(new Date(now.getTime() - 24 * 60 * 60 * 1000)));
                holderV.dateToday.setText(formatDate(now));
                holderV.datePlusOne.setText(formatDate(new Date(now.getTime() + 24 * 60 * 60 * 1000)));
                holderV.datePlusTwo.setText(formatDate(new Date(now.getTime() + 2 * 24 * 60 * 60 * 1000)));
                holderV.datePlusThree.setText(formatDate(new Date(now.getTime() + 3 * 24 * 60 * 60 * 1000)));


                // The five columns take, in order, yesterday's data, the top-level fields for
                // today, and forecast entries 0, 1 and 2. Icons are set as background resources
                // from the id that WeatherFormat.getWeatherIcon returns for the weather type text.
                holderV.yesterdayIcon.setBackgroundResource(WeatherFormat.getWeatherIcon(item.weatherInfo.getYesterday().getType()));
                holderV.todayIcon.setBackgroundResource(WeatherFormat.getWeatherIcon(item.weatherInfo.getType()));
                holderV.dayPlusZeroIcon.setBackgroundResource(WeatherFormat.getWeatherIcon(item.weatherInfo.getForecast().get(0).getType()));
                holderV.dayPlusOneIcon.setBackgroundResource(WeatherFormat.getWeatherIcon(item.weatherInfo.getForecast().get(1).getType()));
                holderV.dayPlusTwoIcon.setBackgroundResource(WeatherFormat.getWeatherIcon(item.weatherInfo.getForecast().get(2).getType()));

                holderV.yesterdayWeather.setText(item.weatherInfo.getYesterday().getType());
                holderV.todayWeather.setText(item.weatherInfo.getType());
                holderV.dayPlusZeroWeather.setText(item.weatherInfo.getForecast().get(0).getType());
                holderV.dayPlusOneWeather.setText(item.weatherInfo.getForecast().get(1).getType());
                holderV.dayPlusTwoWeather.setText(item.weatherInfo.getForecast().get(2).getType());

                // Highs and lows pass through parseTemperature, so only the integer is displayed,
                // without prefix or unit.
                holderV.yesterdayHigh.setText(String.valueOf(parseTemperature(item.weatherInfo.getYesterday().getHigh(), true)));
                holderV.todayHigh.setText(String.valueOf(parseTemperature(item.weatherInfo.getHigh(), true)));
                holderV.dayPlusZeroHigh.setText(String.valueOf(parseTemperature(item.weatherInfo.getForecast().get(0).getHigh(), true)));
                holderV.dayPlusOneHigh.setText(String.valueOf(parseTemperature(item.weatherInfo.getForecast().get(1).getHigh(), true)));
                holderV.dayPlusTwoHigh.setText(String.valueOf(parseTemperature(item.weatherInfo.getForecast().get(2).getHigh(), true)));

                holderV.yesterdayLow.setText(String.valueOf(parseTemperature(item.weatherInfo.getYesterday().getLow(), false)));
                holderV.todayLow.setText(String.valueOf(parseTemperature(item.weatherInfo.getLow(), false)));
                holderV.dayPlusZeroLow.setText(String.valueOf(parseTemperature(item.weatherInfo.getForecast().get(0).getLow(), false)));
                holderV.dayPlusOneLow.setText(String.valueOf(parseTemperature(item.weatherInfo.getForecast().get(1).getLow(), false)));
                holderV.dayPlusTwoLow.setText(String.valueOf(parseTemperature(item.weatherInfo.getForecast().get(2).getLow(), false)));
            }
        } else {
            // 加载无天气的样式
            SearchResultAdapter.TextViewHolder holderW = (SearchResultAdapter.TextViewHolder) holder;

            // The plain row repeats the weather row's city text, button handlers and add/remove
            // visibility rule, without any weather fields.
            holderW.cityText.setText(item.city.getProvince() + "-" + item.city.getCity() + "-" + item.city.getName());
            holderW.addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onAddCity(items.get(position).city);
                    }
                }
            });
            holderW.removeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onRemoveCity(items.get(position).city);
                    }
                }
            });
            if (item.isAdded) {
                holderW.addButton.setVisibility(View.GONE);
                holderW.removeButton.setVisibility(View.VISIBLE);
            } else {
                holderW.addButton.setVisibility(View.VISIBLE);
                holderW.removeButton.setVisibility(View.GONE);
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Type 0 inflates the weather layout into a PicTextViewHolder, and any other value
        // inflates the plain layout into a TextViewHolder, matching the casts in onBindViewHolder.
        if (viewType == 0) {
            return new PicTextViewHolder(LayoutInflater.from(context).inflate(R.layout.item_search_result_weather, parent, false));
        } else {
            return new TextViewHolder(LayoutInflater.from(context).inflate(R.layout.item_search_result, parent, false));
        }
    }

    /**
     * Holds the weather row's views, all resolved once in the constructor. Icon, text and
     * temperature columns run yesterday, today, then forecast days 0 to 2, while the date row has
     * five labels from yesterday to three days ahead.
     */
    public static class PicTextViewHolder extends RecyclerView.ViewHolder {

        // 有天气的城市的布局
        TextView cityText;
        ImageView addButton;
        TextView removeButton;
        View weatherLayout;

        TextView forecastDateOne;
        TextView forecastDateTwo;

        // 昨天、今天、+1、+2及+3的日期
        TextView dateMinusOne;
        TextView dateToday;
        TextView datePlusOne;
        TextView datePlusTwo;
        TextView datePlusThree;

        // 天气图标
        ImageView yesterdayIcon;
        ImageView todayIcon;
        ImageView dayPlusZeroIcon;
        ImageView dayPlusOneIcon;
        ImageView dayPlusTwoIcon;

        // 天气文字
        TextView yesterdayWeather;
        TextView todayWeather;
        TextView dayPlusZeroWeather;
        TextView dayPlusOneWeather;
        TextView dayPlusTwoWeather;

        // 最高气温
        TextView yesterdayHigh;
        TextView todayHigh;
        TextView dayPlusZeroHigh;
        TextView dayPlusOneHigh;
        TextView dayPlusTwoHigh;

        // 最低气温
        TextView yesterdayLow;
        TextView todayLow;
        TextView dayPlusZeroLow;
        TextView dayPlusOneLow;
        TextView dayPlusTwoLow;

        public PicTextViewHolder(@NonNull View itemView) {
            super(itemView);

            cityText = itemView.findViewById(R.id.tv_city);
            addButton = itemView.findViewById(R.id.iv_add);
            removeButton = itemView.findViewById(R.id.tv_remove);
            weatherLayout = itemView.findViewById(R.id.layout_weather);
            forecastDateOne = itemView.findViewById(R.id.tv_forecast_date_one);
            forecastDateTwo = itemView.findViewById(R.id.tv_forecast_date_two);
            dateMinusOne = itemView.findViewById(R.id.tv_date_minus_one);
            dateToday = itemView.findViewById(R.id.tv_date_today);
            datePlusOne = itemView.findViewById(R.id.tv_date_plus_one);
            datePlusTwo = itemView.findViewById(R.id.tv_date_plus_two);
            datePlusThree = itemView.findViewById(R.id.tv_date_plus_three);
            yesterdayIcon = itemView.findViewById(R.id.iv_yesterday_icon);
            todayIcon = itemView.findViewById(R.id.iv_today_icon);
            dayPlusZeroIcon = itemView.findViewById(R.id.iv_day_plus_zero_icon);
            dayPlusOneIcon = itemView.findViewById(R.id.iv_day_plus_one_icon);
            dayPlusTwoIcon = itemView.findViewById(R.id.iv_day_plus_two_icon);
            yesterdayWeather = itemView.findViewById(R.id.tv_yesterday_weather);
            todayWeather = itemView.findViewById(R.id.tv_today_weather);
            dayPlusZeroWeather = itemView.findViewById(R.id.tv_day_plus_zero_weather);
            dayPlusOneWeather = itemView.findViewById(R.id.tv_day_plus_one_weather);
            dayPlusTwoWeather = itemView.findViewById(R.id.tv_day_plus_two_weather);
            yesterdayHigh = itemView.findViewById(R.id.tv_yesterday_high);
            todayHigh = itemView.findViewById(R.id.tv_today_high);
            dayPlusZeroHigh = itemView.findViewById(R.id.tv_day_plus_zero_high);
            dayPlusOneHigh = itemView.findViewById(R.id.tv_day_plus_one_high);
            dayPlusTwoHigh = itemView.findViewById(R.id.tv_day_plus_two_high);
            yesterdayLow = itemView.findViewById(R.id.tv_yesterday_low);
            todayLow = itemView.findViewById(R.id.tv_today_low);
            dayPlusZeroLow = itemView.findViewById(R.id.tv_day_plus_zero_low);
            dayPlusOneLow = itemView.findViewById(R.id.tv_day_plus_one_low);
            dayPlusTwoLow = itemView.findViewById(R.id.tv_day_plus_two_low);
        }
    }

    /**
     * Looks up the same three view ids as PicTextViewHolder (tv_city, iv_add, tv_remove), which
     * lets onBindViewHolder fill the shared part of both rows the same way.
     */
    public static class TextViewHolder extends RecyclerView.ViewHolder {

        // 无天气的城市的布局
        TextView cityText;
        ImageView addButton;
        TextView removeButton;

        public TextViewHolder(@NonNull View itemView) {
            super(itemView);

            cityText = itemView.findViewById(R.id.tv_city);
            addButton = itemView.findViewById(R.id.iv_add);
            removeButton = itemView.findViewById(R.id.tv_remove);
        }
    }

    /**
     * onCityClick fires for a tap anywhere on a row, and onAddCity and onRemoveCity fire for the
     * two buttons; each receives the City of the tapped item.
     */
    public interface CityActionListener {
        void onCityClick(City city);
        void onAddCity(City city);
        void onRemoveCity(City city);
    }

    /**
     * Can be called before or after rows are bound, since the click handlers read the field at
     * click time rather than at bind time.
     */
    public void setListener(CityActionListener listener) {
        this.listener = listener;
    }

}
