/*
 * Links WebView page events to a WebViewActivity's progress bar and keeps clicked links inside the
 * same WebView; the activity's loading flag, reached through static helpers, is the state the
 * callbacks share.
 */
package ad.interaction;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.talvevik.adsdk.activity.WebViewActivity;

public final class AdWebViewClient extends WebViewClient {
    public final WebViewActivity activity;

    public AdWebViewClient(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        // Only a finish that follows a start resets and hides the bar; clearing the flag makes
        // later finish callbacks do nothing.
        if (WebViewActivity.isLoading(activity)) {
            WebViewActivity.getProgressBar(activity).setProgress(0);
            WebViewActivity.getProgressBar(activity).setVisibility(View.GONE);
            WebViewActivity.setLoading(activity, false);
        }
    }

    @Override
    public final void onPageStarted(WebView webView, String url, Bitmap favicon) {
        WebViewActivity.setLoading(activity, true);
        WebViewActivity.showProgressBarOf(activity);
    }

    @Override
    public final void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        webView.stopLoading();
        webView.clearView();
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning true after loadUrl keeps the link in this WebView; onPageStarted for the new
        // page sets the flag back to true.
        WebViewActivity.setLoading(activity, false);
        WebViewActivity.showProgressBarOf(activity);
        view.loadUrl(url);
        return true;
    }
}
