/*
 * A news page built on BaseAdFragment: initData loads the frame, and initView binds a header text
 * view and the frame. After a successful load, its callback sets the header to the name of the
 * frame's first page config. It also answers the "expressListSize" JSON action with the width the
 * list may use, and the analytics page start and end run on resume and pause.
 */
package com.lorvidor.clean.fragment;

import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lorvidor.clean.R;
import com.lorvidor.storelib.fragment.BaseAdFragment;
import com.lorvidor.storelib.page.MainAppFrame;
import com.lorvidor.storelib.page.MainAppPage;
import com.umeng.analytics.MobclickAgent;

import app.device.DisplayUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import app.download.AppConfig;

/**
 * 清理界面
 */
public class NewHeadlineFragment extends BaseAdFragment
{
    private TextView headlineView;

    @Override
    protected void initData()
    {
        loadFrame();
    }

    @Override
    public void onPause()
    {
        super.onPause();
        MobclickAgent.onPageEnd("NewHeadlineFragment");
    }

    @Override
    public void onResume()
    {
        super.onResume();
        MobclickAgent.onPageStart("NewHeadlineFragment");
    }

    @Override
    protected String getPageTag()
    {
        // The tag that BaseAdFragment uses to identify this page.
        return "clean_news";
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.upper_j;
    }

    @Override
    protected void initView()
    {
        headlineView = ((TextView) rootView.findViewById(R.id.F1));
        frame = (MainAppFrame) rootView.findViewById(R.id.J0);
        setCallBack(new MainAppPage.CallBack()
        {
            @Override
            public void onLoadState(boolean success)
            {
                if (success)
                {
                    // The header changes only if the load succeeded and there is at least one page
                    // config that is not null.
                    List<AppConfig.PageConfig> pages = frame.getPages();
                    if (pages != null && !pages.isEmpty())
                    {
                        AppConfig.PageConfig config = pages.get(0);
                        if (config != null)
                        {
                            headlineView.setText(config.name);
                        }
                    }
                }
            }

            @Override
            public Object invokeJson(String action, JSONObject json,
                    String pageTag)
            {
                if ("expressListSize".equals(action))
                {
                    JSONObject obj = new JSONObject();
                    try
                    {
                        // The width is the real screen width minus 20 dp; on a 1080-pixel screen
                        // where dpToPx(20) gives 60, it is 1020.
                        int width = (DisplayUtil.getRealWidth() - DisplayUtil.dpToPx(20.0F));
                        obj.put("width", width);
                    } catch (JSONException e)
                    {
                    }
                    // If put throws, an empty JSON object is returned; any other action gets null.
                    return obj;
                }
                return null;
            }
        });
    }

    @Override
    protected Fragment getFragment()
    {
        return this;
    }

}
