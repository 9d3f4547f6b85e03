/*
 * Toggles a VideoAdView's sound on each click, swapping the button icon and reporting milestone
 * 104 on mute and 103 on unmute.
 */
package ad.interaction;

import android.view.View;

import com.talvevik.adsdk.R;

// 音量切换功能的点击监听器
public final class VolumeToggleListener implements View.OnClickListener {
    public final VideoAdView host;
    /**
     * Starts equal to the view's autoPlay flag, so an autoplaying video is treated as muted.
     */
    public boolean muted;

    public VolumeToggleListener(VideoAdView videoAdView) {
        host = videoAdView;
        muted = videoAdView.autoPlay;
    }

    @Override
    public final void onClick(View view) {
        // Without a player the click does nothing and the muted state is kept.
        if (host.player == null) {
            return;
        }
        // Volume comes from the state before the flip: muted goes to 1 (sound on), unmuted to 0.
        host.player.setVolume(muted ? 1f : 0f);

        // 根据静音状态切换图标和报告事件
        muted = !muted;
        if (muted) {
            host.closeButton.setBackgroundResource(R.drawable.ic_sound_off);
            host.reportMilestone(104); // 静音操作
        } else {
            host.closeButton.setBackgroundResource(R.drawable.ic_sound_on);
            host.reportMilestone(103); // 开启音量
        }
    }
}
