/*
 * Shows one web page in an embedded WebView, taking the address and a title from the launching
 * Intent's extras. onCreate reads the extras, binds the top button, title, browser view and
 * progress bar, configures the WebView and only then loads the address. The page client and the
 * chrome client share the pageLoading flag and the progress bar: a page start shows the bar,
 * progress updates fill it while it is visible, and the first finish hides it again. Links with
 * other schemes, and downloads, are handed to other apps through ACTION_VIEW intents.
 */
package com.lorvidor.clean.ad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorvidor.clean.R;
import com.umeng.analytics.MobclickAgent;

import java.util.Objects;

public class WebViewActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before bindViews, which looks up every view by id inside it.
        setContentView(R.layout.l);

        readIntent();
        bindViews();
        // Loading comes last so that the settings and clients installed by bindViews are already
        // in place for the first page.
        webView.loadUrl(url);
    }

    private void readIntent(){
        // Both extras are null if the caller did not supply them; the static startActivity below
        // always puts both.
        this.url = getIntent().getStringExtra("_url");
        this.title = getIntent().getStringExtra("_title");

        // Starts with no page loading, so onPageFinished leaves the bar alone until onPageStarted
        // has raised the flag.
        pageLoading = false;
    }

    private void bindViews(){
        // The title "close" acts as a marker rather than shown text: its button finishes the
        // activity at once and the title view keeps its layout text. Any other title is shown, and
        // the button behaves like the back key, stepping back through page history first. The
        // title must be non-null here.
        if(this.title.equals("close")){
            findViewById(R.id.C0).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        } else {
            findViewById(R.id.C0).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });

            TextView textView = (TextView) findViewById(R.id.b1);
            textView.setText(title);
        }

        this.webView = (WebView) findViewById(R.id.t2);
        this.progressBar = (ProgressBar) findViewById(R.id.e1);
        // The bar starts empty; its visibility comes from the layout until a page starts.
        this.progressBar.setProgress(0);

        configureWebView();
    }

    private void configureWebView(){
        WebSettings settings = this.webView.getSettings();
        // Text without a declared charset is decoded as UTF-8.
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setGeolocationEnabled(true);
        settings.setAllowFileAccess(true);

        // 开启Javascript
        settings.setJavaScriptEnabled(true);
        // Wide viewport with overview mode lays a page out at its own declared width and then
        // zooms out to fit the screen.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // Pinch zoom is on while the on-screen zoom buttons are hidden.
        settings.setBuiltInZoomControls(true);
        settings.setSupportZoom(true);
        settings.setDisplayZoomControls(false);
        // Cached copies are used whenever present, even expired ones, and the network only when
        // nothing is cached.
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        // Downloads are never handled inside the WebView; the file URL goes to whichever app
        // handles ACTION_VIEW for it.
        this.webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent,
                    String contentDisposition, String contentType,
                    long contentLength) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                webView.getContext().startActivity(intent);
            }
        });
        this.webView.setWebViewClient(new WebPageClient());
        this.webView.setWebChromeClient(new ProgressChromeClient());
    }

    /**
     * Only a GONE bar is turned visible; an INVISIBLE bar stays as it is, and onProgressChanged
     * then ignores progress.
     */
    private void showProgressBar(){
        if(this.progressBar != null && this.progressBar.getVisibility() == View.GONE){
            this.progressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        // Once the current page is the launch address itself, back closes the activity even when
        // history still exists behind it. Objects.equals also covers a null current URL.
        if(this.webView != null && this.webView.canGoBack() && !Objects.equals(this.webView.getUrl(), this.url)){
            this.webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if(this.webView != null){
            // Releases the WebView's resources; it cannot be used after this.
            this.webView.destroy();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // The analytics pause here pairs with the resume call in onResume.
        MobclickAgent.onPause(this);
        if(this.webView != null){
            // Suspends the WebView's extra processing, such as timers and JavaScript, while the
            // activity is in the background.
            this.webView.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        MobclickAgent.onResume(this);
        if(this.webView != null){
            this.webView.onResume();
        }
    }

    private class WebPageClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            // The flag lets only the first finish after a start reset and hide the bar; later
            // finishes skip this until the next start.
            if(pageLoading){
                progressBar.setProgress(0);
                progressBar.setVisibility(View.GONE);
                pageLoading = false;
            }
            //隐藏页面中的部分元素
            view.loadUrl("javascript:(function() { " +
                    "document.getElementsByClassName('guess-like section-title in-title')[0].style.display='none';" +
                    "document.getElementsByTagName(\"body\")[0].children[0].style.display = 'none'; " +
                    "})()");

        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Raises the flag that onPageFinished checks, and shows the bar if it was hidden.
            pageLoading = true;
            showProgressBar();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Any scheme other than http and https is handed to another app; the WebView never
            // loads it itself.
            if(!url.startsWith("http://") && !url.startsWith("https://")){
                try {
                    Intent intent;
                    if(url.startsWith("intent:")){
                        // An intent: URI is parsed into a full Intent, limited to browsable
                        // activities, and its explicit component and selector are cleared, so the
                        // page cannot name a particular component to start.
                        intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setComponent(null);
                        intent.setSelector(null);
                    } else {
                        intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    }
                    view.getContext().startActivity(intent);
                } catch (Exception e) {
                    // 没有可处理该链接的应用
                }
                // Returning true consumes the URL whether or not an app was started, so the
                // WebView stays on the current page.
                return true;
            }
            // Web links load in this same view; the flag is cleared here and set again by the
            // onPageStarted that follows.
            pageLoading = false;
            showProgressBar();
            view.loadUrl(url);
            return true;
        }
    }

    private class ProgressChromeClient extends WebChromeClient{

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Progress is drawn only while the bar is VISIBLE, that is after showProgressBar and
            // before onPageFinished hides it.
            if(progressBar == null || progressBar.getVisibility() != View.VISIBLE){
                return;
            }
            progressBar.setProgress(newProgress);
        }
    }

    /**
     * Packs the address and title under the extra keys readIntent reads. Passing "close" as the
     * title makes the top button finish the page instead of going back.
     */
    public static void startActivity(Context ctx, String url, String title){
        Intent i = new Intent(ctx, WebViewActivity.class);
        i.putExtra("_url", url);
        i.putExtra("_title", title);
        ctx.startActivity(i);
    }

    private String url;
    private String title;
    /**
     * True between onPageStarted and the first onPageFinished after it; shared by readIntent and
     * the page client.
     */
    private boolean pageLoading;

    private WebView webView;
    private ProgressBar progressBar;
}
