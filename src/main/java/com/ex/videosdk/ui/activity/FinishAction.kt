/*
 * Wraps the activity's finish call as a no-argument function value.
 */
package com.ex.videosdk.ui.activity

class FinishAction(private val activity: VideoDetailListNewActivity) : () -> Unit {
    override fun invoke() {
        activity.finish()
    }
}
