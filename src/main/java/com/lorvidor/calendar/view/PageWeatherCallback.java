/*
 * Connects one city's page in the weather pager to the weather service. TQView.rebuildPages
 * attaches one instance to each MainAppPage. When that page reports a finished load, onLoadState
 * finds the page's today, forecast, detail and notice sub-pages. It then requests weather for the
 * city by name and hands those sub-pages to a WeatherFetchCallback, which later posts a
 * WeatherUiRunnable to fill them. The view, city, post ID and index are kept so those later steps
 * can write the cache row and the per-index style in TQView.
 */
package com.lorvidor.calendar.view;

import com.lorvidor.calendar.model.City;
import com.lorvidor.calendar.util.WeatherService;
import com.lorvidor.storelib.page.MainAppPage;
import com.lorvidor.storelib.page.list.base.BaseComponent;

import org.json.JSONObject;

class PageWeatherCallback extends MainAppPage.CallBack {
    /**
     * Owning view: its style answers invokeJson, and its cache and cityStyles map receive the
     * fetched results.
     */
    final TQView tqView;
    final MainAppPage page;
    final City city;
    /**
     * Key of this city's row in the city provider, used when the fetched JSON is cached.
     */
    final String postId;
    /**
     * Position of this city in TQView's city list and pager; it is the cityStyles key, and only
     * index 0 sets the background as soon as data arrives.
     */
    final int pageIndex;


    PageWeatherCallback(TQView tqView, MainAppPage page, City city, String postId, int pageIndex) {
        this.tqView = tqView;
        this.page = page;
        this.city = city;
        this.postId = postId;
        this.pageIndex = pageIndex;
    }

    @Override
    public Object invokeJson(String method, JSONObject params, String successCallback) {
        // The page asks whether to show weather pictures; only styles "n" and "i" answer true, and
        // any other method name gets null.
        if (method.equals("showWeatherPic")) {
            return tqView.style.equals("n") || tqView.style.equals("i");
        }
        return null;
    }

    @Override
    public void onLoadState(boolean complete) {
        super.onLoadState(complete);
        // Incomplete load states only reach the superclass; the request waits until the page's
        // components exist so they can be found.
        if (complete) {
            BaseComponent todayComponent = page.findPage(WeatherTodayPage.pageKey, "");
            // A sub-page that is missing, or whose container has another type, becomes null and
            // the UI step skips it.
            WeatherTodayPage todayPage = todayComponent != null && todayComponent.getContainer() instanceof WeatherTodayPage ? (WeatherTodayPage) todayComponent.getContainer() : null;
            BaseComponent forecastComponent = page.findPage(WeatherForecastPage.pageKey, "");
            WeatherForecastPage forecastPage = forecastComponent != null && forecastComponent.getContainer() instanceof WeatherForecastPage ? (WeatherForecastPage) forecastComponent.getContainer() : null;
            BaseComponent detailComponent = page.findPage(WeatherDetailPage.pageKey, "");
            WeatherDetailPage detailPage = detailComponent != null && detailComponent.getContainer() instanceof WeatherDetailPage ? (WeatherDetailPage) detailComponent.getContainer() : null;
            BaseComponent noticeComponent = page.findPage(WeatherNoticePage.pageKey, "");
            WeatherNoticePage noticePage = noticeComponent != null && noticeComponent.getContainer() instanceof WeatherNoticePage ? (WeatherNoticePage) noticeComponent.getContainer() : null;
            WeatherService.getInstance().requestWeather(city.getName(), new WeatherFetchCallback(this, todayPage, forecastPage, detailPage, noticePage));
        }
    }


}
