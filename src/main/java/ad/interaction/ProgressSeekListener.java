/*
 * Seek-bar listener for VideoAdView that moves the player only when the user releases the thumb;
 * progress changes while dragging do nothing.
 */
package ad.interaction;

import android.widget.SeekBar;

public final class ProgressSeekListener implements SeekBar.OnSeekBarChangeListener {
    public final VideoAdView holder;

    public ProgressSeekListener(VideoAdView videoAdView) {
        holder = videoAdView;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) { // 进度变化时的回调
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        long progress = seekBar.getProgress();
        // Position is the progress fraction of the duration, multiplied before dividing; e.g.
        // progress 30 of max 100 on a 60000 ms video seeks to 18000 ms.
        int position = (int) (progress * holder.player.getDuration() / seekBar.getMax());
        holder.player.seekTo((long) position);
    }
}
