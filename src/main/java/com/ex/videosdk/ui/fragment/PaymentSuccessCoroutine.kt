package com.ex.videosdk.ui.fragment

import androidx.lifecycle.withResumed

/**
 * Launched by CheckResultLambda after unlock state is updated for a paid order.
 */
internal class PaymentSuccessCoroutine(
    private val fragment: VideoAdvMaskFragment,
) {
    // Runs right away if the fragment is already resumed, otherwise waits for RESUMED
    suspend operator fun invoke() {
        fragment.withResumed(PaymentSuccessLambda(fragment))
    }
}
