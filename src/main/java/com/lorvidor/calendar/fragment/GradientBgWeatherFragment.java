/*
 * Configures BaseWeatherFragment for the gradient-background layout: no header image, its own
 * layout resource, the class name from getPageName2, null from getPageName and 0 as the frame id.
 */
package com.lorvidor.calendar.fragment;

import com.lorvidor.calendar.R;

public class GradientBgWeatherFragment extends BaseWeatherFragment {

    @Override
    protected String getPageName() {
        return null;
    }

    @Override
    public String getPageName2() {
        return "GradientBgWeatherFragment";
    }

    @Override
    protected boolean hasHeaderImage() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_gradient_bg_weather;
    }

    @Override
    protected int getFrameId() {
        return 0;
    }

}
