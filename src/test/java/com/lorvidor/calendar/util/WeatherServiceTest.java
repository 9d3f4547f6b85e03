package com.lorvidor.calendar.util;

import static org.junit.Assert.*;

import com.lorvidor.calendar.model.WeatherInfo;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class WeatherServiceTest {
    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    @Test
    public void weatherOfTwoCitiesFromTheServer() throws Exception {
        WeatherInfo beijing = WeatherInfo.getWeatherInfoByJSONString(WeatherService.getInstance().getWeatherSync("北京"));
        WeatherInfo guangzhou = WeatherInfo.getWeatherInfoByJSONString(WeatherService.getInstance().getWeatherSync("广州"));
        assertEquals(14, beijing.getForecast().size());   // from tomorrow
        assertNotNull(beijing.getYesterday().getType());
        assertTrue(Integer.parseInt(guangzhou.getWendu()) > Integer.parseInt(beijing.getWendu()));
        assertTrue(WeatherFormat.formatTemperatureRange(beijing.getHigh(), beijing.getLow()).matches("-?\\d+~-?\\d+℃"));
    }

    @Test
    public void unknownCityAndFailedRequestAreErrors() throws Exception {
        assertNull(WeatherService.getInstance().getWeatherSync("火星"));
        assertEquals("请求状态：失败！ ", error("火星"));
        String base = ApiClient.baseUrl;
        ApiClient.baseUrl = "http://api.calendar.example/missing/";
        try {
            assertNull(WeatherService.getInstance().getWeatherSync("北京"));
            assertEquals("数据请求失败！ ", error("北京"));
        } finally {
            ApiClient.baseUrl = base;
        }
    }

    private static String error(String city) throws InterruptedException {
        final String[] out = new String[1];
        final CountDownLatch done = new CountDownLatch(1);
        WeatherService.getInstance().requestWeather(city, new ResultCallback<String>() {
            @Override
            public void onSuccess(String result) {
                done.countDown();
            }

            @Override
            public void onError(String err) {
                out[0] = err;
                done.countDown();
            }
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
        return out[0];
    }
}
