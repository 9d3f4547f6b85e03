package ad.interaction;

import android.content.Context;
import android.view.OrientationEventListener;

/**
 * Twist to open: once enabled, turning the phone by more than 45 degrees from where it was acts
 * like a shake (the ad's onRelease, then onReady).
 */
public final class OrientationListener extends OrientationEventListener {
    private final AdPlaybackController host;

    public OrientationListener(AdPlaybackController host, Context context) {
        super(context);
        this.host = host;
    }

    @Override
    public void onOrientationChanged(int orientation) {
        if (orientation == ORIENTATION_UNKNOWN || !host.ready) {
            return;
        }
        if (host.lastOrientation < 0) {
            host.lastOrientation = orientation;
            return;
        }
        int turned = Math.abs(orientation - host.lastOrientation);
        if (Math.min(turned, 360 - turned) > 45) {
            host.stopOrientationListener();
            host.onRelease();
            host.started = true;
            host.onReady();
        }
    }
}
