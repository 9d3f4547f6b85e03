package com.ex.videosdk.ui.fragment

import androidx.lifecycle.withResumed

/**
 * The lifecycle is taken from owner, while the close acts on fragment.
 */
internal class AdCloseCoroutine(
    private val owner: VideoAdvMaskFragment,
    private val fragment: VideoAdvMaskFragment,
) {
    // Waits for the owner to be resumed before closing the ad
    suspend operator fun invoke() {
        owner.withResumed(AdCloseLambda(fragment))
    }
}
