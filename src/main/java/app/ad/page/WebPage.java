/*
 * Shows a WebView with JavaScript enabled that loads the url from settings; it is inflated once
 * and cached. onRelease pauses the view and onStop resumes it, matching how the other components
 * here use these two hooks.
 */
package app.ad.page;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.lorvidor.storelib.R;
import com.lorvidor.storelib.page.MainAppPage;
import com.lorvidor.storelib.page.list.base.BaseComponent;

import app.device.LowerCaseJson;
import app.device.Strings;

public class WebPage extends BaseComponent {
    public WebView webView = null;

    public WebPage(MainAppPage page, String id, LowerCaseJson settings) {
        super(page, id, settings);
    }

    @SuppressLint("SetJavaScriptEnabled")
    void enableJavaScript() {
        // Needs webView set; createView calls it only after inflation.
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
    }

    @Override
    public ViewGroup createView(View parentView) {
        if (webView != null) {
            return webView;
        }
        webView=(WebView)page.inflateLayout(R.layout.J);
        applyLayout(webView);
        enableJavaScript();
        final String url = settings.getString("url");
        // An empty or missing url leaves the WebView blank.
        if (!Strings.isEmpty(url)) {
            webView.loadUrl(url);
        }
        return webView;
    }

    @Override
    public void onRelease() {
        // Both hooks do nothing before createView has built the view.
        if (webView == null)
            return;
        webView.onPause();
    }

    @Override
    public void onStop() {
        if (webView == null)
            return;
        webView.onResume();
    }


}
