/*
 * Copies the reward outcome of a rewarded video out of a Bundle once, at construction, into plain
 * fields that the getters return. Keys missing from the Bundle give 0, 0.0 or null, following
 * Bundle's defaults.
 */
package com.pelmebex.bidding;

import android.os.Bundle;

/**
 * SDK视频打赏结果信息类
 */

public class RewardResultInfo {
    public int errorCode;

    public String errorMsg;

    public String rewardName;

    public int rewardAmount;

    public float rewardPropose;


    /**
     * Needs a non-null Bundle; the values are read immediately, so later changes to the Bundle are
     * not reflected here.
     */
    public RewardResultInfo(Bundle extra) {
        errorCode = extra.getInt("reward_extra_key_error_code");
        errorMsg = extra.getString("reward_extra_key_error_msg");
        rewardName = extra.getString("reward_extra_key_reward_name");
        rewardAmount = extra.getInt("reward_extra_key_reward_amount");
        rewardPropose = extra.getFloat("reward_extra_key_reward_propose");
    }

    /**
     * sdk提供的奖励信息-数量
     * 额度
     */
    public int getRewardAmount() {
        return rewardAmount;
    }

    /**
     * sdk提供的奖励信息-名称
     */
    public String getRewardName() {
        return rewardName;
    }

    /**
     * 判断激励视频广告是否对端上报奖励的建议
     */
    public float getRewardPropose() {
        return rewardPropose;
    }

    /**
     * 获得错误码
     *
     * @return 错误码
     */
    public int getErrorCode() {
        return errorCode;
    }

    /**
     * 获得错误信息
     */
    public String getErrorMsg() {
        return errorMsg;
    }
}
