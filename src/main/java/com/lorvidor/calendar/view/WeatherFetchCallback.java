/*
 * Receives the weather JSON requested for one city page. onSuccess parses it, caches the raw JSON
 * in that city's provider row and records the weather type at the page's index in
 * TQView.cityStyles, or "unknown" when parsing fails. It then posts a WeatherUiRunnable through
 * the view to fill the sub-pages. Errors are ignored, so in that case the pages and that index get
 * nothing.
 */
package com.lorvidor.calendar.view;

import com.lorvidor.calendar.model.WeatherInfo;
import com.lorvidor.calendar.util.ResultCallback;

class WeatherFetchCallback implements ResultCallback<String> {
    final PageWeatherCallback pageCallback;
    /**
     * Sub-pages found when the page finished loading; any of them may be null.
     */
    final WeatherTodayPage todayPage;
    final WeatherForecastPage forecastPage;
    final WeatherDetailPage detailPage;
    final WeatherNoticePage noticePage;

    WeatherFetchCallback(PageWeatherCallback pageCallback, WeatherTodayPage todayPage, WeatherForecastPage forecastPage, WeatherDetailPage detailPage, WeatherNoticePage noticePage) {
        this.pageCallback = pageCallback;
        this.todayPage = todayPage;
        this.forecastPage = forecastPage;
        this.detailPage = detailPage;
        this.noticePage = noticePage;
    }

    @Override
    public void onSuccess(String result) {
        WeatherInfo info = null;
        // Any exception during parsing leaves info null, which takes the "unknown" branch below.
        try {
            info = WeatherInfo.getWeatherInfoByJSONString(result);
        } catch (Exception ignored) {
        }
        if (info != null) {
            pageCallback.tqView.updateWeatherCache(pageCallback.postId, result);
            pageCallback.tqView.cityStyles.put(pageCallback.pageIndex, info.getType());
        } else {
            pageCallback.tqView.cityStyles.put(pageCallback.pageIndex, "unknown");
        }
        pageCallback.tqView.post(new WeatherUiRunnable(this, info));
    }

    @Override
    public void onError(String errorMessage) {

    }


}
