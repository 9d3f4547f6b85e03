package com.lorvidor.calendar.util;

import java.net.URLEncoder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class WeatherService {
    private static WeatherService instance;
    private ExecutorService executor = Executors.newFixedThreadPool(1);

    private void runAsync(Runnable runnable) {
        submit(null, runnable);
    }

    private void submit(String tag, Runnable runnable) {
        try {
            if (executor != null) {
                executor.submit(runnable);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static WeatherService getInstance() {
        if (instance == null) {
            instance = new WeatherService();
        }
        return instance;
    }


    public void requestWeather(final String cityName, final ResultCallback<String> callback) {
        runAsync(new Runnable() {
            @Override
            public void run() {
                try {
                    String url = "getWeather/?city=" + URLEncoder.encode(cityName, "UTF-8");
                    System.out.println(url);
                    String res = ApiClient.fetch(url);
                    if (res != null && res.length() != 0) {
                        JSONObject json = new JSONObject(res);
                        if (json.getBoolean("is_succ")) {
                            callback.onSuccess(json.toString());
                        } else {
                            callback.onError("请求状态：失败！ ");
                        }
                    } else {
                        callback.onError("数据请求失败！ ");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onError(e.getMessage());
                }
            }
        });
    }

    public String getWeatherSync(String cityName) {
        String res = null;
        try {
            String url = "getWeather/?city=" + URLEncoder.encode(cityName, "UTF-8");
            System.out.println(url);
            res = ApiClient.fetch(url);
            if (res != null && res.length() != 0) {
                JSONObject json = new JSONObject(res);
                if (json.getBoolean("is_succ")) {
                    res = json.toString();
                } else {
                    return null;
                }
            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return res;
    }

}
