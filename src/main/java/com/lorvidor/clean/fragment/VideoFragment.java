/*
 * Hosts a storelib page frame for the short-video screen. initView finds the MainAppFrame, and
 * initData installs a callback before loading the frame.
 */
package com.lorvidor.clean.fragment;

import androidx.fragment.app.Fragment;

import com.lorvidor.clean.R;
import com.lorvidor.storelib.fragment.BaseAdFragment;
import com.lorvidor.storelib.page.MainAppFrame;
import com.lorvidor.storelib.page.MainAppPage;

import org.json.JSONObject;

public class VideoFragment extends BaseAdFragment {

    @Override
    protected void initData() {
        setCallBack(new MainAppPage.CallBack() {
            @Override
            public Object invokeJson(String feature, JSONObject jsonObj, String s2) {
                // Answers the frame's getShortVideoFragment request with this fragment. Any other
                // feature gets null.
                if ("getShortVideoFragment".equals(feature)) {
                    return VideoFragment.this;
                }
                return null;
            }
        });
        loadFrame();
    }

    @Override
    protected void initView() {
        frame = (MainAppFrame) rootView.findViewById(R.id.J0);
    }

    @Override
    protected String getPageTag() {
        return "clean_video";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.R;
    }

    @Override
    protected Fragment getFragment() {
        return this;
    }
}
