package com.ex.videosdk.service.listener.open;

import android.app.Activity;

import com.ex.videosdk.domain.qce.open.VideoEndParams;
import com.ex.videosdk.domain.qce.open.VideoShareParams;
import com.ex.videosdk.domain.qce.open.VideoStartParams;
import com.ex.videosdk.domain.qce.open.VideoStateParams;
import com.ex.videosdk.domain.qce.open.VideoUnlockParams;
import com.ex.videosdk.service.listener.OnApiCallbackListener;

import java.util.Map;

/** 宿主监听播放、分享、点赞、收藏、解锁与激励视频事件。 */
public interface OnVideoCallbackListener {
    void onStart(VideoStartParams params);

    void onEnd(VideoEndParams params);

    void onPlayPause(VideoStateParams params);

    void onPlayResume(VideoStateParams params);

    void onPlayProgress(int playType, long current, long duration, long playable);

    void onShare(Activity activity, VideoShareParams params);

    void onLikeChangeEvent(boolean isLike);

    /** 返回 true 表示宿主已处理，sdk 不再提示。 */
    boolean onCollectChangeEvent(boolean isCollect);

    void onUnlock(VideoUnlockParams params);

    void onReward(int ecpm, Map<?, ?> data);

    /** 返回 true 表示宿主接管激励视频前置流程，完成后通过 listener 交回广告参数。 */
    boolean onStartRewardVideoBefore(OnApiCallbackListener<String> listener);
}
