/*
 * A home page built on BaseAdFragment whose frame, tagged "clean_main", is loaded in initData and
 * reports analytics page start and end on resume and pause.
 */
package com.lorvidor.clean.fragment;

import androidx.fragment.app.Fragment;

import com.lorvidor.clean.R;
import com.lorvidor.storelib.fragment.BaseAdFragment;
import com.lorvidor.storelib.page.MainAppFrame;
import com.umeng.analytics.MobclickAgent;

/**
 * 清理界面
 */
public class NewHomeFragment extends BaseAdFragment
{
    @Override
    protected void initData()
    {
        loadFrame();
    }

    @Override
    public void onPause()
    {
        super.onPause();
        MobclickAgent.onPageEnd("NewHomeFragment");
    }

    @Override
    public void onResume()
    {
        super.onResume();
        MobclickAgent.onPageStart("NewHomeFragment");
    }

    @Override
    protected String getPageTag()
    {
        return "clean_main";
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.clean_frame;
    }

    @Override
    protected void initView()
    {
        // The frame is taken from this screen's layout, R.layout.clean_frame.
        frame = (MainAppFrame) rootView.findViewById(R.id.J0);
    }

    @Override
    protected Fragment getFragment()
    {
        return this;
    }
}
