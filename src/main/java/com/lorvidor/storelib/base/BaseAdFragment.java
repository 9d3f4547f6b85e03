/*
 * Fragment base that hosts a MainAppFrame and turns its page callbacks into hooks that subclasses
 * can override. initView finds the frame by getFrameId and installs pageCallback. bindFrame then
 * loads the configuration named by getPageName into that frame. The fragment lifecycle forwards
 * resume, pause and view destruction to the frame's pages. Every hook does nothing or returns null
 * unless a subclass overrides it.
 */
package com.lorvidor.storelib.base;

import com.lorvidor.storelib.page.MainAppFrame;
import com.lorvidor.storelib.page.MainAppPage;

import java.util.Map;

import org.json.JSONObject;

import app.ad.core.AdPageUtil;

/**
 * 带广告页面框架的 Fragment 基类
 */
public abstract class BaseAdFragment extends BaseFragment{
    protected MainAppFrame mainFrame;
    /**
     * Each callback method maps to one hook below. onLoadStart is reported as onPageReset, and
     * attach and detach are reported as the page being opened and closed.
     */
    MainAppPage.CallBack pageCallback = new MainAppPage.CallBack() {
        @Override
        public Object invoke(String s, Object o, Map<String, Object> map) {
            return onCallMethod(s,o,map);
        }

        @Override
        public Object invokeJson(String s, JSONObject jsonObject, String s1) {
            return onCallJson(s,jsonObject,s1);
        }

        @Override
        public void onEvent(String s, String s1) {
            BaseAdFragment.this.onEvent(s,s1);
        }

        @Override
        public void onLoadState(boolean b) {
            onLoadingChanged(b);
        }

        @Override
        public void onLoadStart() {
            onPageReset();
        }

        @Override
        public void onAttach(MainAppPage mainAppPage) {
            BaseAdFragment.this.onPageOpened(mainAppPage);
        }

        @Override
        public void onDetach(MainAppPage mainAppPage) {
            BaseAdFragment.this.onPageClosed(mainAppPage);
        }

    };
    protected abstract String getPageName();
    /**
     * Call this after initView has run, because it passes the mainFrame field that initView sets.
     */
    protected void bindFrame(){
        AdPageUtil.loadFrameWithConfig(mainFrame,getPageName());
    }

    protected Object onCallMethod(String methodName, Object params, Map<String, Object> map){
        return null;
    }
    protected Object onCallJson(String methodName, JSONObject jsonParams, String strLiteralParams){
        return null;
    }

    protected void onEvent(String eventName,String data){

    }
    protected void onPageOpened(MainAppPage page){

    }
    protected void onLoadingChanged(boolean isLoading){

    }
    protected void onPageClosed(MainAppPage page){

    }
    protected void onPageReset(){

    }

    @Override
    protected void initView() {
        // A subclass that overrides initView must call super to get mainFrame set. If getFrameId
        // names no view, mainFrame stays null and the lifecycle forwards below do nothing.
        mainFrame = findView(getFrameId());
        if(mainFrame != null){
            mainFrame.setCallBack(pageCallback);
        }
    }

    protected abstract int getFrameId();

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(mainFrame != null) mainFrame.destroyPages();
    }

    @Override
    public void onPause() {
        super.onPause();
        if(mainFrame != null) mainFrame.pausePages();
    }

    @Override
    public void onResume() {
        super.onResume();
        if(mainFrame != null) mainFrame.resumePages();
    }
}
