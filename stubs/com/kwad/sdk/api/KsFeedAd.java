// Stand-in for the Kuaishou ad SDK, which no registry serves: only the members the project calls.
// render gives a plain view, then answers show.
package com.kwad.sdk.api;

import android.content.Context;
import android.view.View;

public class KsFeedAd extends KsAd {
    private final Context context;
    private AdInteractionListener listener;

    KsFeedAd(Context context, long posId) { super(posId); this.context = context; }

    public interface AdInteractionListener {
        void onAdClicked();
        void onAdShow();
        void onDislikeClicked();
        void onDownloadTipsDialogShow();
        void onDownloadTipsDialogDismiss();
    }

    public interface AdRenderListener {
        void onAdRenderSuccess(View view);
        void onAdRenderFailed(int code, String msg);
    }

    public void setVideoPlayConfig(KsAdVideoPlayConfig config) { }
    public void setAdInteractionListener(AdInteractionListener listener) { this.listener = listener; }

    public void render(AdRenderListener renderListener) {
        AdInteractionListener l = listener;
        KsAdSDK.post(() -> {
            renderListener.onAdRenderSuccess(plainView(context, () -> { if (l != null) l.onAdClicked(); }));
            if (l != null) l.onAdShow();
        });
    }
}
