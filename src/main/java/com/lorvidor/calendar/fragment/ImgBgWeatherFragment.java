/*
 * Configures BaseWeatherFragment for the image-background layout: header image on, its own layout
 * resource, the class name from getPageName2, null from getPageName and 0 as frame id.
 */
package com.lorvidor.calendar.fragment;

import com.lorvidor.calendar.R;

public class ImgBgWeatherFragment extends BaseWeatherFragment {

    @Override
    protected String getPageName() {
        return null;
    }

    @Override
    public String getPageName2() {
        return "ImgBgWeatherFragment";
    }

    @Override
    protected boolean hasHeaderImage() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_img_bg_weather;
    }

    @Override
    protected int getFrameId() {
        return 0;
    }

}
