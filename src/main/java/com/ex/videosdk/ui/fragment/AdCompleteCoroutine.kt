/*
 * Suspends until this owner's lifecycle is resumed, then passes the task data to the fragment's
 * ad-complete handler while resumed.
 */
package com.ex.videosdk.ui.fragment

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.withResumed

import com.ex.videosdk.bean.motivation.CheckTaskBean

/**
 * 激励广告观看完成，Fragment 必须处于前台
 */
internal suspend inline fun LifecycleOwner.adCompleteCoroutine(
    fragment: VideoAdvMaskFragment,
    data: CheckTaskBean
) {
    this.lifecycle.withResumed {
        fragment.doAdComplete(data)
    }
}
