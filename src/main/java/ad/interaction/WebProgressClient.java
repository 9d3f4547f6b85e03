package ad.interaction;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.talvevik.adsdk.activity.WebViewActivity;

/**
 * 自定义 WebChromeClient，用于监听页面加载进度。
 */
public final class WebProgressClient extends WebChromeClient {
    public final WebViewActivity activity;

    /**
     * 构造方法，传入宿主 Activity。
     *
     * @param activity 当前 Activity 实例
     */
    public WebProgressClient(WebViewActivity activity) {
        this.activity = activity;
    }

    /**
     * 页面加载进度变化回调。
     *
     * @param view        当前 WebView 视图
     * @param newProgress 当前加载进度（0-100）
     */
    @Override
    public final void onProgressChanged(WebView view, int newProgress) {
        if (WebViewActivity.getProgressBar(activity) != null && WebViewActivity.getProgressBar(activity).getVisibility() == View.VISIBLE) {
            WebViewActivity.getProgressBar(activity).setProgress(newProgress);
        }
    }
}
