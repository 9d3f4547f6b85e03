/*
 * Forwards TTAdSdk reward video playback events to the request's listener, which it reaches
 * through the RewardVideoLoader that created it.
 */
package com.lorvidor.storelib.base;

import android.os.Bundle;

import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

// 穿山甲激励视频播放回调，奖励到达时上报任务解锁
class RewardVideoInteraction implements TTRewardVideoAd.RewardAdInteractionListener {
    final RewardVideoLoader loader;

    RewardVideoInteraction(RewardVideoLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onAdClose() {
        loader.listener.onClose();
    }

    @Override
    public void onAdShow() {
        loader.listener.onShow();
    }

    @Override
    public void onAdVideoBarClick() {
        loader.listener.onClick();
    }

    @Override
    public void onRewardArrived(boolean b, int i, Bundle bundle) {
        // Goes through unlockRewardTask, which posts the unlock and then calls the listener's
        // onReward; the arrival flag, amount and bundle are not checked.
        loader.splash.unlockRewardTask(loader.placement, loader.listener);
    }

    @Override
    public void onRewardVerify(boolean b, int i, String s, int i1, String s1) {
    }

    @Override
    public void onSkippedVideo() {
    }

    @Override
    public void onVideoComplete() {
    }

    @Override
    public void onVideoError() {
    }
}
