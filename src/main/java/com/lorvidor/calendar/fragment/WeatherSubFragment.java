package com.lorvidor.calendar.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lorvidor.calendar.R;
import com.lorvidor.calendar.model.City;
import com.lorvidor.calendar.model.WeatherInfo;
import com.lorvidor.calendar.util.ResultCallback;
import com.lorvidor.calendar.util.WeatherFormat;
import com.lorvidor.calendar.util.WeatherService;

/**
 * One city's page of the legacy weather tab: today's temperature, air quality, range and weather,
 * fetched when the page is shown.
 */
public class WeatherSubFragment extends Fragment {
    private View root;
    private boolean shown;

    public static WeatherSubFragment newInstance(City city) {
        Bundle args = new Bundle();
        args.putString("name", city.getName());
        args.putString("postID", city.getPostID());
        WeatherSubFragment fragment = new WeatherSubFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_weather_sub, container, false);
        onPageShown();   // a new page shows its city at once; a detached one waits to be attached again
        return root;
    }

    /** Fetches the city's weather and shows it, when the page has its views. */
    public void onPageShown() {
        shown = true;
        if (root == null) return;
        WeatherService.getInstance().requestWeather(getArguments().getString("name"), new ResultCallback<String>() {
            @Override
            public void onSuccess(String json) {
                try {
                    WeatherInfo info = WeatherInfo.getWeatherInfoByJSONString(json);
                    root.post(() -> show(info));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String error) {
            }
        });
    }

    public void onPageRemoved() {
        shown = false;
    }

    private void show(WeatherInfo info) {
        if (!shown) return;
        ((TextView) root.findViewById(R.id.temperature_text)).setText(info.getWendu() + "℃");
        ((TextView) root.findViewById(R.id.air_quality_text)).setText("空气" + WeatherFormat.getAirQuality(info));
        ((TextView) root.findViewById(R.id.temperature_range_text)).setText(info.getType() + " "
                + WeatherFormat.formatTemperatureRange(info.getHigh(), info.getLow()));
        root.findViewById(R.id.weather_icon).setBackgroundResource(WeatherFormat.getWeatherIcon(info.getType()));
        root.setBackgroundResource(WeatherFormat.getWeatherBackground(info.getType()));
    }
}
