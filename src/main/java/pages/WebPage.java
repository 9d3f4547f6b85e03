/*
 * Shows a web page inside a configured MainAppFrame. onCreate wires the back button, a placeholder
 * title and the progress bar, then calls loadArguments. loadArguments reads the URL, the page name
 * and the JavaScript switch, and loads the frame configuration. When the frame reports it has
 * loaded, the callback finds the "webview" page, installs PageClient and ChromeClient, and loads
 * the URL. The clients drive the progress bar and title and send non-HTTP links to ActionRouter.
 * Back steps through the web history before closing.
 */
package pages;

import app.ad.core.AdPageUtil;
import app.device.Strings;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorvidor.storelib.R;
import com.lorvidor.storelib.page.MainAppFrame;
import com.lorvidor.storelib.page.MainAppPage;

import app.action.ActionRouter;

import store.PermissionDelegate;

public class WebPage extends PermissionDelegate {

    final String pageName = "webview";

    private MainAppFrame frame;

    private ImageView backButton;

    private TextView titleText;

    ProgressBar progressBar;

    /**
     * Null until the frame load callback finds the page; onBackPressed checks for this.
     */
    app.ad.page.WebPage webView = null;

    class PageClient extends WebViewClient {
        @Override
        public void onLoadResource(android.webkit.WebView view, String url) {
        }

        @Override
        public void onPageCommitVisible(android.webkit.WebView view, String url) {
        }

        /**
         * PageClient shows the progress bar when a page starts and hides it when the page
         * finishes.
         */
        @Override
        public void onPageFinished(android.webkit.WebView view, String url) {
            progressBar.setVisibility(View.GONE);
        }

        @Override
        public void onPageStarted(android.webkit.WebView view, String url, Bitmap favicon) {
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public boolean shouldOverrideUrlLoading(android.webkit.WebView view, WebResourceRequest request) {
            String dest = request.getUrl().toString();
            // URLs that Strings.isNonHttpScheme accepts go to ActionRouter, and returning true
            // stops the WebView from loading them; all others load in place.
            if (Strings.isNonHttpScheme(dest)) {
                ActionRouter.getInstance().openUrl(dest, true);
                return true;
            }
            return false;
        }
    }


    class ChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // true animates the bar toward the new value.
            progressBar.setProgress(newProgress, true);
        }

        @Override
        public void onReceivedIcon(WebView view, Bitmap icon) {
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            // The page title replaces the placeholder set in onCreate.
            titleText.setText(title);
        }
    }

    private void onBackClick(View v) {
        onBackPressed();
    }

    /**
     * With no extras no callback is registered and the frame is not loaded, so the page stays
     * blank; JavaScript is on unless "enableJS" is false.
     */
    private void loadArguments(Bundle bundle) {
        if (bundle == null) {
            return ;
        }

        final String url = bundle.getString("url");
        final String pageName = bundle.getString("pageName", "webview");
        final boolean enableJS = bundle.getBoolean("enableJS", true);
        frame.setCallBack(new MainAppPage.CallBack() {
            @Override
            public void onLoadState(boolean loaded) {
                if (!loaded) {
                    return ;
                }

                // The lookup uses the fixed "webview" ids whatever pageName was passed; if no such
                // page exists, the URL is never loaded.
                webView = (app.ad.page.WebPage) frame.findPage("webview", "webview");
                if (webView == null) {
                    return ;
                }

                // Settings and clients are set before loadUrl so they apply to the first load.
                webView.webView.getSettings().setJavaScriptEnabled(enableJS);
                webView.webView.setWebViewClient(new PageClient());
                webView.webView.setWebChromeClient(new ChromeClient());
                webView.webView.loadUrl(url);
            }
        });
        AdPageUtil.loadFrameWithConfig(frame, pageName);
    }

    @Override
    public boolean onBackPressed() {
        // Every branch returns true: it closes the page without a web view, steps back while
        // history exists, and otherwise closes the page.
        if (webView == null) {
            this.activity.finish();
            return true;
        }

        if (webView.webView.canGoBack()) {
            webView.webView.goBack();
            return true;
        }

        activity.finish();
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.activity.setContentView(R.layout.store_page);
        backButton = (ImageView) this.activity.findViewById(R.id.v);
        backButton.setOnClickListener((e) -> {
            onBackClick(e);
        });

        // 标题
        titleText = (TextView) this.activity.findViewById(R.id.i0);
        titleText.setText(activity.getString(R.string.q));

        // 页面容器
        frame = (MainAppFrame) this.activity.findViewById(R.id.M);

        // The progress bar is looked up before loadArguments so the clients installed later can
        // update it.
        progressBar = (ProgressBar) this.activity.findViewById(R.id.X);
        loadArguments(this.activity.getIntent().getExtras());
    }
}
