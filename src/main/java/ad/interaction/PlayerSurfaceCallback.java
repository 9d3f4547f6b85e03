/*
 * Lays out a VideoAdView's overlay controls and ties its player to the surface lifecycle.
 * surfaceChanged scales the close button, play button and time label to the surface height.
 * surfaceCreated either sets the player up for the first time or, if it has started and is not
 * released, reattaches the surface and resumes. surfaceDestroyed stops the progress task, and if
 * the player was playing it pauses and reports interruption URLs.
 */
package ad.interaction;

import com.talvevik.adsdk.R;

import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.FrameLayout;

import androidx.media3.common.Player;


import java.util.List;

public final class PlayerSurfaceCallback implements SurfaceHolder.Callback {
    public final VideoAdView playerView;
    private xuancaiads.SurfaceStateListener surfaceStateListener;
    private xuancaiads.PlayerEventListener playerEventListener;

    public PlayerSurfaceCallback(VideoAdView playerView) {
        this.playerView = playerView;
    }

    @Override
    public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Controls scale with the height up to 500 px. For example, height 250 gives scale 0.5: a
        // 15 dp close button, a 25 dp play button, text size 6 (6.5 truncated) and a 2.5 dp time
        // margin.
        int i = height >= 500 ? 500 : height;

        Logger.log("[surfaceChanged]format=" + format + ",width=" + width + "height=" + height);
        float scale = ( i * 1.0F) / 500.0F;
        float f = 30 * scale;

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                DisplayUtils.dpToPx(f),
                DisplayUtils.dpToPx(f)
        );
        params.gravity = Gravity.TOP | Gravity.LEFT;
        // This margin goes to setMargins as is, without dpToPx, unlike the time label's margins.
        int m = (int)(10 * scale);
        params.setMargins(m, m, 0, 0);
        playerView.closeButton.setLayoutParams(params);

        // In image-only mode the play button and time label keep their earlier layout parameters.
        if (playerView.imageOnly) return;

        float playSize = 50 * scale;

        FrameLayout.LayoutParams playParams = new FrameLayout.LayoutParams(
                DisplayUtils.dpToPx(playSize),
                DisplayUtils.dpToPx(playSize)
        );
        playParams.gravity = Gravity.CENTER;
        playerView.playButton.setLayoutParams(playParams);

        playerView.timeText.setTextSize((int)(13 * scale));
        FrameLayout.LayoutParams timeParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
        );
        float margin = 5 * scale;
        timeParams.setMargins(
                0,
                0,
                DisplayUtils.dpToPx(margin),
                DisplayUtils.dpToPx(margin)
        );
        timeParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        playerView.timeText.setLayoutParams(timeParams);
    }

    @Override
    public final void surfaceCreated(SurfaceHolder holder) {
        Logger.log("surfaceCreated");

        // Covers setup before playback has started or after release. A surface recreated
        // mid-playback takes the resume path below instead.
        if (!playerView.started || playerView.released) {
            // Removing the earlier listener keeps at most one SurfaceStateListener from this
            // callback attached.
            if (surfaceStateListener != null) playerView.player.removeListener(surfaceStateListener);
            surfaceStateListener = new xuancaiads.SurfaceStateListener(this);
            playerView.player.addListener(surfaceStateListener);
            if (!playerView.released) {
                playerView.player.setVideoSurfaceHolder(playerView.surface.getHolder());
                if (playerEventListener != null) playerView.player.removeListener(playerEventListener);
                playerEventListener = new xuancaiads.PlayerEventListener(playerView);
                playerView.player.addListener(playerEventListener);

                playerView.closeButton.setVisibility(View.VISIBLE);
                // Auto-play starts muted with the sound-off icon. Otherwise it plays at full
                // volume with the sound-on icon.
                if (playerView.autoPlay) {
                    playerView.closeButton.setBackgroundResource(R.drawable.ic_sound_off);
                    playerView.player.setVolume(0.0F);

                } else {
                    playerView.closeButton.setBackgroundResource(R.drawable.ic_sound_on);
                    playerView.player.setVolume(1.0F);

                }

                // Image-only mode plays at once and marks the view started. It then fires the
                // play-start URLs and milestones 0 and 103.
                if (playerView.imageOnly) {
                    playerView.player.play();
                    playerView.started = true;

                    AdInfo2 ad = playerView.ad;
                    List<String> list = ad.playStartUrls;
                    ad.handleTrackUrls(ad.adView, list);

                    playerView.reportMilestone(0);
                    playerView.reportMilestone(103);

                } else {
                    if (playerView.ad.autoPlayVideo)
                        playerView.togglePlayback();


                    playerView.updatePlayButtonState();
                    playerView.timeText.setVisibility(View.VISIBLE);
                }


            }
            return;
        }

        // The progress task cancelled in surfaceDestroyed is rescheduled here after one second.
        playerView.player.setVideoSurfaceHolder(playerView.surface.getHolder());
        playerView.player.play();

        if (!playerView.imageOnly) {
            playerView.handler.postDelayed(playerView.progressTask, 1000L);
        }
        playerView.updatePlayButtonState();


    }

    @Override
    public final void surfaceDestroyed(SurfaceHolder holder) {
        Logger.log("surfaceDestroyed");
        if (!playerView.imageOnly) {
            playerView.handler.removeCallbacks(playerView.progressTask);

        }
        Player player = playerView.player;
        if (player == null) {
            return;
        }
        // Interrupt URLs fire only if the surface disappears while the player is playing.
        if (player.isPlaying()) {
            playerView.player.pause();
            AdInfo2 ad = playerView.ad;
            List<String> list = ad.playInteruptUrls;
            ad.handleTrackUrls(ad.adView, list);

        }
    }
}
