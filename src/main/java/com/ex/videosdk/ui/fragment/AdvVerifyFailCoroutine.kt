package com.ex.videosdk.ui.fragment

import androidx.lifecycle.withResumed

/**
 * Defers AdVerificationFailAction so the toast and tip only run once resumed.
 */
internal class AdvVerifyFailCoroutine(
    private val fragment: VideoAdvMaskFragment,
) {
    // Runs right away if the fragment is already resumed, otherwise waits for RESUMED
    suspend operator fun invoke() {
        fragment.withResumed(AdVerificationFailAction(fragment))
    }
}
