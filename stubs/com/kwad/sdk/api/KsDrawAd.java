// Stand-in for the Kuaishou ad SDK, which no registry serves: only the members the project calls.
// getDrawView gives a plain view and answers show and play start.
package com.kwad.sdk.api;

import android.content.Context;
import android.view.View;

public class KsDrawAd extends KsAd {
    private AdInteractionListener listener;

    KsDrawAd(long posId) { super(posId); }

    public interface AdInteractionListener {
        void onAdClicked();
        void onAdShow();
        void onVideoPlayStart();
        void onVideoPlayPause();
        void onVideoPlayResume();
        void onVideoPlayEnd();
        void onVideoPlayError();
    }

    public void setAdInteractionListener(AdInteractionListener listener) { this.listener = listener; }

    public View getDrawView(Context context) {
        AdInteractionListener l = listener;
        View view = plainView(context, () -> { if (l != null) l.onAdClicked(); });
        if (l != null) KsAdSDK.post(() -> { l.onAdShow(); l.onVideoPlayStart(); });
        return view;
    }
}
