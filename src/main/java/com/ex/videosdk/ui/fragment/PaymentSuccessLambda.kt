/*
 * Calls the fragment's doPaymentSuccess when invoked, e.g. via withResumed.
 */
package com.ex.videosdk.ui.fragment

internal class PaymentSuccessLambda(
    private val fragment: VideoAdvMaskFragment
) : () -> Unit {
    override fun invoke() {
        fragment.doPaymentSuccess()
    }
}
