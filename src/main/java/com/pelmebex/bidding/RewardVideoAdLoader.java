/*
 * Runs one rewarded-video flow per showAd call: login, SDK config, bid manager init, a task for
 * the episode, an ad request, then reward and unlock reporting. Each step is a callback object
 * holding the previous one, so the last listener reaches the activity, placement, episode and task
 * through that chain. The status bits are shared across these steps. The processing bit blocks a
 * second showAd until an error or close clears it. The rewarded bit, set on reward, is consumed on
 * close to decide whether the task is checked and episodes unlocked.
 */
package com.pelmebex.bidding;

import android.app.Activity;

import androidx.lifecycle.LiveData;

import com.ex.videosdk.BCVideoSDK;
import com.ex.videosdk.base.AppDataHolder;
import com.ex.videosdk.base.BCApplication;
import com.ex.videosdk.bean.SDKConfig;
import com.ex.videosdk.bean.motivation.CreateTaskBean;
import com.ex.videosdk.domain.dto.RewardVideoAdvInitConfig;
import com.ex.videosdk.service.listener.OnApiCallbackListener;
import com.ex.videosdk.service.listener.OnCallbackListener;
import com.ex.videosdk.service.listener.open.OnRewardVideoAdvListener;
import com.ex.videosdk.ui.viewmodel.AppViewModel;
import com.zjch.common.network.base.AppException;

import java.util.HashMap;
import java.util.Map;

public class RewardVideoAdLoader implements RewardVideoLoader {

    /**
     * Bit set of the two flags below, such as 3 while a run is in progress and the reward has been
     * granted.
     */
    public Integer status = 0;
    public final Integer FLAG_PROCESSING = 1;
    public final Integer FLAG_REWARDED = 2;
    /**
     * Created on the first showAd and reused afterwards; each run sets a new strategy and init
     * config on it.
     */
    public AdvBidManager videoController;
    /**
     * Must be set before showAd, because the error paths call it without a null check.
     */
    public OnRewardVideoAdvListener listener;

    public RewardVideoAdLoader() {
    }

    @Override
    public void setListener(OnRewardVideoAdvListener listener) {
        this.listener = listener;
    }

    @Override
    public void showAd(final Activity activity, final Integer episode_id, final String placementId) {
        // A call made while a run is in progress is only logged and dropped.
        if ((status & FLAG_PROCESSING) == FLAG_PROCESSING) {
            SdkLog.error("正在处理中");
            return;
        } else {
            status |= FLAG_PROCESSING;
        }
        if (videoController == null) {
            videoController = new AdvBidManager();
        }
        BaseBidder bidder;
        ParallelBidder parallelBidder = new ParallelBidder();
        // Strategy value 2 selects round-robin bidding; any other value selects parallel bidding.
        if (BCVideoSDK.Companion.getInstance().getAdvStrategy() == 2){
            bidder = new RoundRobinBidder();
        } else {
            bidder = parallelBidder;
        }
        videoController.setStrategy(bidder);
        // Everything after this runs in ConfigCallback once login answers.
        LoginCoordinator.login(new ConfigCallback(this, activity, placementId, episode_id));
    }

    /**
     * Uses the config already held in the shared LiveData when present; otherwise it asks the API
     * and turns an AppException into an AdException with the same code and message.
     */
    public final void fetchConfig(final OnCallbackListener<SDKConfig> callback) {
        LiveData<SDKConfig> configLiveData = AppDataHolder.getInstance().getConfig();
        if (configLiveData.getValue() == null) {
            BCApplication.gApiViewModelInstance.getSDKConfig(new OnApiCallbackListener<SDKConfig>() {
                @Override
                public void onError(AppException e) {
                    callback.onError(new AdException(e.getErrCode(), e.getErrorMsg()));
                }

                @Override
                public void onSuccess(SDKConfig data) {
                    callback.onSuccess(data);
                }
            });
        } else {
            callback.onSuccess(configLiveData.getValue());
        }
    }

    private class ConfigCallback implements OnApiCallbackListener<String> {
        private final RewardVideoAdLoader rewardLoader;
        private final Activity activity;
        private final String placement;
        private final Integer episodeId;

        ConfigCallback(RewardVideoAdLoader rewardLoader, Activity activity, String placement, Integer episode) {
            this.rewardLoader = rewardLoader;
            this.activity = activity;
            this.placement = placement;
            this.episodeId = episode;
        }

        @Override
        public void onSuccess(String data) {
            // Login succeeded, so the next step is the config; ConfigSuccessHandler keeps this
            // object to reach the run's arguments.
            rewardLoader.fetchConfig(new ConfigSuccessHandler(this));
        }

        @Override
        public void onError(AppException e) {
            rewardLoader.listener.onError(new BidError(e.getErrCode(), e.getErrorMsg()));
            // Clearing only the processing bit lets the next showAd start; for example, status 1
            // becomes 0 and status 3 becomes 2.
            rewardLoader.status = rewardLoader.status & ~rewardLoader.FLAG_PROCESSING;
        }

    }

    private class ConfigSuccessHandler implements OnCallbackListener<SDKConfig> {
        private final ConfigCallback configCallback;
        ConfigSuccessHandler(ConfigCallback configCallback) {
            this.configCallback = configCallback;
        }

        @Override
        public void onSuccess(final SDKConfig data) {
            // The bid manager is initialized with this run's config before the ad request that
            // follows.
            RewardVideoAdvInitConfig config = new RewardVideoAdvInitConfig(data, configCallback.activity, configCallback.placement);
            configCallback.rewardLoader.videoController.init(config);
            // Creates a task for the episode with second argument 0, and on success requests the
            // ad under the current user id and the new task id. Both lambdas return null because
            // the callback type needs a return value.
            BCApplication.gApiViewModelInstance.motivationCreateLastEpisodeTask(configCallback.episodeId, 0, task -> {
                        configCallback.rewardLoader.videoController.requestAd(BCVideoSDK.Companion.getInstance().getUserId(), task.getTask_id(), new TaskCreateCallback(ConfigSuccessHandler.this, task, configCallback.episodeId));
                        return null;
                    },
                    e -> {
                        configCallback.rewardLoader.listener.onError(new BidError(e.getErrCode(), e.getErrorMsg()));
                        configCallback.rewardLoader.status = configCallback.rewardLoader.status & ~configCallback.rewardLoader.FLAG_PROCESSING;
                        return null;
                    });
        }

        @Override
        public void onError(AdException e) {
            configCallback.rewardLoader.listener.onError(new BidError(e.getCode(), e.getMessage()));
            // Every failing step reports to the listener and clears the processing bit, which ends
            // the run.
            configCallback.rewardLoader.status = configCallback.rewardLoader.status & ~configCallback.rewardLoader.FLAG_PROCESSING;
        }

    }

    private class TaskCreateCallback implements OnCallbackListener<AdBidder> {
        private final ConfigSuccessHandler configHandler;
        private final CreateTaskBean task;
        private final Integer episodeId;

        TaskCreateCallback(ConfigSuccessHandler configHandler, CreateTaskBean task, Integer episode) {
            this.configHandler = configHandler;
            this.task = task;
            this.episodeId = episode;
        }

        @Override
        public void onSuccess(final AdBidder advBidder) {
            // One-element array shared with the event listener, so that onAdFailed and onError
            // between them destroy the bidder at most once.
            final boolean[] destroyed = {false};
            // The callback is attached before isReady so that events raised during that call are
            // received.
            advBidder.setCallback(new RewardAdEventListener(this, advBidder, destroyed));
            // Drops a rewarded bit left from an earlier run, so only this run's reward leads to
            // the task check.
            configHandler.configCallback.rewardLoader.status = configHandler.configCallback.rewardLoader.status & ~configHandler.configCallback.rewardLoader.FLAG_REWARDED;

            // When the bidder is not ready, the run ends with error code 1 and the processing bit
            // cleared.
            if (!advBidder.isReady()) {
                configHandler.configCallback.rewardLoader.listener.onError(new BidError(1, "展示失败"));
                configHandler.configCallback.rewardLoader.status = configHandler.configCallback.rewardLoader.status & ~configHandler.configCallback.rewardLoader.FLAG_PROCESSING;
            }
        }

        @Override
        public void onError(AdException e) {
            configHandler.configCallback.rewardLoader.listener.onError(new BidError(e.getCode(), e.getMessage()));
            configHandler.configCallback.rewardLoader.status = configHandler.configCallback.rewardLoader.status & ~configHandler.configCallback.rewardLoader.FLAG_PROCESSING;
        }
    }

    private class RewardAdEventListener implements AdRewardCallback {
        private final TaskCreateCallback taskCallback;
        private final AdBidder bidder;
        private final boolean[] destroyed;

        RewardAdEventListener(TaskCreateCallback taskCallback, AdBidder bidder, boolean[] destroyed) {
            this.taskCallback = taskCallback;
            this.bidder = bidder;
            this.destroyed = destroyed;
        }

        @Override
        public void onAdLoaded(final int ecpm) {
            //上报ecpm
            BCApplication.gApiViewModelInstance.updateMotivationEcpm(taskCallback.task.getTask_id(), ecpm,
                    bidder.getPlatformId(), 5, result -> null, () -> {
                        SdkLog.warn("OpenRewardVideoAdv onADExposure updateMotivationEcpm fail");
                        return null;
                    });
            OnRewardVideoAdvListener listener = taskCallback.configHandler.configCallback.rewardLoader.listener;
            if (listener != null) {
                listener.onExposure(ecpm);
            }
        }

        @Override
        public void onReward(Map info, int errorCode) {
            OnRewardVideoAdvListener listener = taskCallback.configHandler.configCallback.rewardLoader.listener;
            if (listener != null) {
                listener.onReward(info, errorCode);
            }
            // Recorded so the close handled in onAdFailed knows the reward was granted.
            taskCallback.configHandler.configCallback.rewardLoader.status = taskCallback.configHandler.configCallback.rewardLoader.status | taskCallback.configHandler.configCallback.rewardLoader.FLAG_REWARDED;
        }

        /**
         * Handles the close: the listener gets onClose with the code, and the task check runs only
         * when a reward was recorded.
         */
        @Override
        public void onAdFailed(int errorCode) {
            OnRewardVideoAdvListener listener = taskCallback.configHandler.configCallback.rewardLoader.listener;
            if (listener != null) {
                listener.onClose(errorCode);
            }

            if ((taskCallback.configHandler.configCallback.rewardLoader.status & taskCallback.configHandler.configCallback.rewardLoader.FLAG_REWARDED) == taskCallback.configHandler.configCallback.rewardLoader.FLAG_REWARDED) {
                // The bit is cleared before the check, so a second close in the same run does not
                // check the task again.
                taskCallback.configHandler.configCallback.rewardLoader.status = taskCallback.configHandler.configCallback.rewardLoader.status & ~taskCallback.configHandler.configCallback.rewardLoader.FLAG_REWARDED;
                BCApplication.gApiViewModelInstance.motivationCheckTask(taskCallback.task.getTask_id(), errorCode, 5, checkTaskBean -> {
                            AppViewModel viewModel = AppDataHolder.getInstance();
                            Map<String, Integer> unlockMap = null;
                            // Unlocked episodes are kept in one map per episode id, created and
                            // registered in the shared view model on first use; each id from the
                            // response maps to 1.
                            if (viewModel.getUnlockedVideoMap().containsKey(taskCallback.episodeId)) {
                                unlockMap = (Map<String, Integer>) viewModel.getUnlockedVideoMap().get(taskCallback.episodeId);
                            } else {
                                unlockMap = new HashMap<>();
                                viewModel.getUnlockedVideoMap().put(taskCallback.episodeId, unlockMap);
                            }
                            if (checkTaskBean.getUnlock_episode_list() != null && !checkTaskBean.getUnlock_episode_list().isEmpty()) {
                                for (int i = 0; i < checkTaskBean.getUnlock_episode_list().size(); i++) {
                                    unlockMap.put(checkTaskBean.getUnlock_episode_list().get(i), 1);
                                }
                                // The view model is notified only when at least one episode was
                                // unlocked, but onUnlock below receives the list even when it is
                                // empty or null.
                                viewModel.changeVideoStatus();
                            }
                            taskCallback.configHandler.configCallback.rewardLoader.listener.onUnlock(checkTaskBean.getUnlock_episode_list());
                            return null;
                        },
                        e -> {
                            if (listener != null) {
                                listener.onError(new BidError(e.getErrCode(), e.getErrorMsg()));
                            }
                            return null;
                        });
            }

            // Destroys the bidder once, whichever of onAdFailed or onError arrives first.
            if (!destroyed[0]) {
                destroyed[0] = true;
                bidder.destroy();
            }

            // Clearing the processing bit ends the run and lets the next showAd begin.
            taskCallback.configHandler.configCallback.rewardLoader.status = taskCallback.configHandler.configCallback.rewardLoader.status & ~taskCallback.configHandler.configCallback.rewardLoader.FLAG_PROCESSING;
        }

        @Override
        public void onADShow() {
            OnRewardVideoAdvListener listener =taskCallback.configHandler.configCallback.rewardLoader.listener;
            if (listener != null) {
                listener.onShow();
            }
        }

        @Override
        public void onError(BidError error) {
            OnRewardVideoAdvListener listener = taskCallback.configHandler.configCallback.rewardLoader.listener;
            if (listener != null) {
                listener.onError(error);
            }
            // An error ends the run as a close does, but without a task check.
            taskCallback.configHandler.configCallback.rewardLoader.status = taskCallback.configHandler.configCallback.rewardLoader.status & ~taskCallback.configHandler.configCallback.rewardLoader.FLAG_PROCESSING;

            if (!destroyed[0]) {
                destroyed[0] = true;
                bidder.destroy();
            }
        }

    }
}
