package com.lorvidor.storelib.activity.base;

import androidx.fragment.app.FragmentActivity;

import app.ad.core.AdPageUtil;

/**
 * A tool screen with an ad frame: onPreInit before the content view, then initContent and
 * onPostInit; loadAd fills mainFrame with the screen's page (getPageName).
 */
public abstract class BaseAdActivity extends com.lorvidor.storelib.base.BaseAdActivity {

    protected abstract void onPreInit();

    protected abstract void initContent();

    protected abstract void onPostInit();

    protected abstract FragmentActivity getHostActivity();

    protected abstract String getPageName();

    @Override
    protected void beforeContentView() {
        onPreInit();
    }

    @Override
    protected void initData() {
        initContent();
    }

    @Override
    protected void initViews() {
        onPostInit();
    }

    protected void loadAd() {
        AdPageUtil.loadFrameWithConfig(mainFrame, getPageName());
    }
}
