package ad.interaction;

import android.app.Activity;

/**
 * The host activity's pause and resume, handed to the ad shown in it: its video and carousel stop
 * and go on with the activity.
 */
public final class InteractionLifecycle {
    public final Activity activity;

    public InteractionLifecycle(Activity activity) {
        this.activity = activity;
    }

    public void onPause() {
        if (InteractionAd.current != null) {
            InteractionAd.current.setPlaying(false);
        }
    }

    public void onResume() {
        if (InteractionAd.current != null) {
            InteractionAd.current.setPlaying(true);
        }
    }
}
