/*
 * Calls the fragment's doAdClose when invoked, as passed to withResumed.
 */
package com.ex.videosdk.ui.fragment

internal class AdCloseLambda(
    private val fragment: VideoAdvMaskFragment
) : () -> Unit {
    override fun invoke() {
        fragment.doAdClose()
    }
}
