package xuancaiads;

import androidx.media3.common.Player;
import androidx.media3.common.VideoSize;

import ad.interaction.PlayerSurfaceCallback;

/**
 * Lays the video view out again once the player knows the video's size.
 */
public class SurfaceStateListener implements Player.Listener {
    private final PlayerSurfaceCallback callback;

    public SurfaceStateListener(PlayerSurfaceCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onVideoSizeChanged(VideoSize videoSize) {
        callback.playerView.requestLayout();
    }
}
