/*
 * Shows a web page in a WebView inflated from a layout, loading the URL from the "_url" extra
 * after the views are configured. The download listener, page client and chrome client each
 * receive this activity. Static accessors expose the WebView, the progress bar and the loading
 * flag. Back navigates within the WebView's history until the start URL is reached.
 */
package com.talvevik.adsdk.activity;

import com.talvevik.adsdk.R;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;


import java.util.Objects;

import ad.interaction.AdWebViewClient;
import ad.interaction.WebProgressClient;
import ad.interaction.WebViewDownloadListener;

public class WebViewActivity extends Activity {
    private WebView webView;
    private ProgressBar progressBar;
    private String url;
    private boolean loading;

    /**
     * Reads the start URL and resets the loading flag to false.
     */
    private void readUrlFromIntent() {
        Intent intent = this.getIntent();
        this.url = intent.getStringExtra("_url");
        this.loading = false;
    }

    private void initViews() {
        // Both views come from the inflated layout, so setContentView must run first.
        this.webView = this.findViewById(R.id.webViewId);
        this.progressBar = this.findViewById(R.id.progressBarId);
        this.progressBar.setProgress(0);
        this.configureWebView();
    }

    private void configureWebView() {
        this.webView.getSettings().setDefaultTextEncodingName("UTF-8");
        this.webView.getSettings().setDomStorageEnabled(true);
        this.webView.getSettings().setDatabaseEnabled(true);
        this.webView.getSettings().setGeolocationEnabled(true);
        // File access is off while JavaScript, DOM storage, the database API and geolocation are
        // on.
        this.webView.getSettings().setAllowFileAccess(false);
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.getSettings().setUseWideViewPort(true);
        this.webView.getSettings().setLoadWithOverviewMode(true);
        this.webView.getSettings().setUseWideViewPort(true);
        this.webView.getSettings().setLoadWithOverviewMode(true);
        this.webView.getSettings().setBuiltInZoomControls(true);
        this.webView.getSettings().setSupportZoom(true);
        this.webView.getSettings().setDisplayZoomControls(false);
        // Mode 1 is WebSettings.LOAD_CACHE_ELSE_NETWORK.
        this.webView.getSettings().setCacheMode(1);
        this.webView.setDownloadListener(new WebViewDownloadListener(this));
        this.webView.setWebViewClient(new AdWebViewClient(this));
        this.webView.setWebChromeClient(new WebProgressClient(this));
    }

    public static WebView getWebView(WebViewActivity activity) {
        return activity.webView;
    }

    /**
     * Writes the flag and returns the value it stored.
     */
    public static boolean setLoading(WebViewActivity activity, boolean loading) {
        activity.loading = loading;
        return loading;
    }

    public static void showProgressBarOf(WebViewActivity activity) {
        activity.showProgressBar();
    }

    public static boolean isLoading(WebViewActivity activity) {
        return activity.loading;
    }

    private void showProgressBar() {
        // Only changes GONE to VISIBLE; an INVISIBLE bar is left as it is.
        if (this.progressBar != null && this.progressBar.getVisibility() == View.GONE) {
            this.progressBar.setVisibility(View.VISIBLE);
        }
    }

    public static ProgressBar getProgressBar(WebViewActivity activity) {
        return activity.progressBar;
    }

    @Override
    public void onBackPressed() {
        // Goes back inside the page only when history exists and the current page is not the start
        // URL; otherwise the activity handles back itself.
        if (this.webView != null && this.webView.canGoBack() && !Objects.equals(this.webView.getUrl(), this.url)) {
            this.webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.web_view_layout);
        this.readUrlFromIntent();
        this.initViews();
        // Loading starts only after configureWebView has attached the clients.
        this.webView.loadUrl(this.url);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.webView != null) {
            // Releases the WebView when the activity is destroyed.
            this.webView.destroy();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        if (this.webView != null) {
            // Pauses and resumes the WebView together with the activity.
            this.webView.onPause();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.webView != null) {
            this.webView.onResume();
        }

    }
}
