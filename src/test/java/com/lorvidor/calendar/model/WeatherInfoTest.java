package com.lorvidor.calendar.model;

import static org.junit.Assert.*;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WeatherInfoTest {
    static String day(String date, String type, String high, String low) {
        return "{\"date\":\"" + date + "\",\"type\":\"" + type + "\",\"high\":\"" + high + "\",\"low\":\"" + low
                + "\",\"fx\":\"北风\",\"fl\":\"3级\",\"sunrise\":\"07:20\",\"sunset\":\"17:00\",\"notice\":\"注意保暖\",\"aqi\":40}";
    }

    @Test
    public void parsesTodayYesterdayAndForecast() throws Exception {
        String json = "{\"is_succ\":true,\"today\":{\"date\":\"16\",\"type\":\"晴\",\"high\":\"高温 8℃\",\"low\":\"低温 -2℃\","
                + "\"fx\":\"北风\",\"fl\":\"3级\",\"sunrise\":\"07:20\",\"sunset\":\"17:00\",\"notice\":\"注意保暖\",\"aqi\":40,"
                + "\"pm25\":35,\"pm10\":60,\"quality\":\"优\",\"shidu\":\"30%\",\"ganmao\":\"少发\",\"wendu\":\"3\"},"
                + "\"yesterday\":" + day("15", "多云", "高温 6℃", "低温 -3℃") + ",\"forecast\":["
                + day("17", "小雪", "高温 2℃", "低温 -5℃") + "," + day("18", "阴", "高温 4℃", "低温 -4℃") + "]}";
        WeatherInfo info = WeatherInfo.getWeatherInfoByJSONString(json);
        assertEquals("晴", info.getType());
        assertEquals("35.0", info.getPm25());
        assertEquals("多云", info.getYesterday().getType());
        assertEquals(2, info.getForecast().size());
        assertEquals("小雪", info.getForecast().get(0).getType());
        assertNull(WeatherInfo.getWeatherInfoByJSONString(null));
        try {
            WeatherInfo.getWeatherInfoByJSONString("{\"is_succ\":false}");
            fail("a reply without today is not weather");
        } catch (JSONException expected) {
        }
    }
}
