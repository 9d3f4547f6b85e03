package xuancaiads;

import androidx.media3.common.Player;

import ad.interaction.VideoAdView;

/**
 * Keeps the play button in step with the player and reports the end of the video (milestone 104
 * and the play-complete URLs).
 */
public class PlayerEventListener implements Player.Listener {
    private final VideoAdView view;

    public PlayerEventListener(VideoAdView view) {
        this.view = view;
    }

    @Override
    public void onIsPlayingChanged(boolean isPlaying) {
        view.updatePlayButtonState();
    }

    @Override
    public void onPlaybackStateChanged(int state) {
        if (state == Player.STATE_ENDED) {
            view.reportMilestone(104);
            view.ad.reportUrls(view.ad.playCompleteUrls);
        }
    }
}
