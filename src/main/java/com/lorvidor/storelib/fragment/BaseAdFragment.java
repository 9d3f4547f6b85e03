/*
 * Hosts a MainAppFrame inside a fragment and ties the frame's pages to the fragment's lifecycle.
 * The root view is inflated once and kept when the view is recreated. The first onCreateView calls
 * initView, binds a relay callback on the frame, then calls initData; later calls only reload the
 * frame. The relay answers three tags itself and forwards every other event to whatever callBack
 * is set at call time, so setCallBack may be called before or after binding. onPause and onResume
 * record the resumed flag and pause or resume the frame's pages, and onDestroyView stops them.
 */
package com.lorvidor.storelib.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.lorvidor.storelib.page.MainAppFrame;
import com.lorvidor.storelib.page.MainAppPage;

import java.util.Map;

import org.json.JSONObject;

import app.ad.core.AdPageUtil;

public abstract class BaseAdFragment extends Fragment {
    protected Context context;
    protected View rootView;
    protected MainAppFrame frame;
    protected MainAppPage.CallBack callBack;
    protected boolean resumed;

    /**
     * True only while the fragment has the user-visible hint and sits between onResume and
     * onPause; this is the answer to the isFragmentVisible tag.
     */
    private boolean isPageVisible() {
        return this.getUserVisibleHint() && resumed;
    }

    private void bindFrameCallback() {
        // Does nothing if frame is still null when initView returns. Each handler reads callBack
        // when it is invoked, so a later setCallBack takes effect without rebinding.
        if (frame != null)
            frame.setCallBack(new MainAppPage.CallBack() {
                @Override
                public void onPageUnselected(MainAppPage page) {
                    if (callBack != null) callBack.onPageUnselected(page);
                }

                @Override
                public void onVisibleChanged(boolean visible) {
                    if (callBack != null) callBack.onVisibleChanged(visible);
                }

                @Override
                public void onEvent(String tag, String json) {
                    if (callBack != null) callBack.onEvent(tag, json);
                }

                @Override
                public Object invokeJson(String tag, JSONObject data, String callback) {
                    // These three tags are answered here and never reach callBack.
                    if ("getFragment".equals(tag)) {
                        return getFragment();
                    } else if ("isFragmentVisible".equals(tag)) {
                        return isPageVisible();
                    } else if ("getActivity".equals(tag)) {
                        return getActivity();
                    }
                    // Any other tag falls through to the external callback, or yields null when
                    // none is set.
                    if (callBack != null) return callBack.invokeJson(tag, data, callback);
                    return null;
                }

                @Override
                public Object invoke(String key, Object value, Map<String, Object> params) {
                    if (callBack != null) return callBack.invoke(key, value, params);
                    return null;
                }

                @Override
                public void onLoadState(boolean success) {
                    if (callBack != null) callBack.onLoadState(success);
                }

                @Override
                public void onClose() {
                    if (callBack != null) callBack.onClose();
                }

                @Override
                public void onPageSelected(MainAppPage page) {
                    if (callBack != null) callBack.onPageSelected(page);
                }
            });
    }

    protected void loadFrame() {
        AdPageUtil.loadFrameWithConfig(frame, getPageTag());
    }

    protected abstract void initData();

    protected abstract void initView();

    protected abstract String getPageTag();

    protected abstract Fragment getFragment();

    protected abstract int getLayoutId();

    protected void setCallBack(MainAppPage.CallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView survives onDestroyView, so a recreated view reuses it and only calls loadFrame
        // instead of running initView and initData again.
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutId(), container, false);
            initView();
            bindFrameCallback();
            initData();
        } else {
            loadFrame();
        }
        // The kept view may still be attached to the previous container, so it is detached before
        // being returned to the fragment manager.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) parent.removeView(rootView);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pages are stopped here even though rootView is kept; the next onCreateView reloads them
        // through loadFrame.
        if (frame != null) frame.destroyPages();
    }

    @Override
    public void onPause() {
        super.onPause();
        this.resumed = false;
        if (frame != null) frame.pausePages();
    }

    @Override
    public void onResume() {
        super.onResume();
        this.resumed = true;
        if (frame != null) frame.resumePages();
    }
}
