package ad.interaction;

import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

import com.talvevik.adsdk.activity.WebViewActivity;

/**
 * A download link in the in-app browser is handed to the app that opens it (the system browser or
 * download manager).
 */
public final class WebViewDownloadListener implements DownloadListener {
    public final WebViewActivity activity;

    public WebViewDownloadListener(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        IntentUtils.startIntent(intent, null);
    }
}
