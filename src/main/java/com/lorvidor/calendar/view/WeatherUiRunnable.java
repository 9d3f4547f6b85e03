/*
 * Fills one city page's sub-pages with the parsed weather when the view runs the task
 * WeatherFetchCallback posted; a failed parse arrives as null info and is still handed to every
 * sub-page that was found.
 */
package com.lorvidor.calendar.view;

import com.lorvidor.calendar.model.WeatherInfo;

class WeatherUiRunnable implements Runnable {
    final WeatherFetchCallback fetchCallback;
    final WeatherInfo info;

    WeatherUiRunnable(WeatherFetchCallback fetchCallback, WeatherInfo info) {
        this.fetchCallback = fetchCallback;
        this.info = info;
    }

    @Override
    public void run() {
        PageWeatherCallback pageCallback = fetchCallback.pageCallback;
        // Only the first page, the one shown after rebuildPages, repaints the background at once;
        // the other pages are painted from cityStyles when they are selected.
        if (pageCallback.pageIndex == 0) {
            if (info != null) {
                pageCallback.tqView.setBackground(info.getType());
            }
        }
        if (fetchCallback.todayPage != null) {
            fetchCallback.todayPage.setData(info);
        }
        if (fetchCallback.forecastPage != null) {
            fetchCallback.forecastPage.setCityName(pageCallback.city.getName());
            fetchCallback.forecastPage.setWeatherInfo(info);
        }
        if (fetchCallback.detailPage != null) {
            fetchCallback.detailPage.setWeatherInfo(info);
        }
        if (fetchCallback.noticePage != null) {
            fetchCallback.noticePage.setWeatherInfo(info);
        }
    }
}
