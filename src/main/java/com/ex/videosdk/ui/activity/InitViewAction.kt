/*
 * Wraps the activity's doInitView call as a no-argument function value.
 */
package com.ex.videosdk.ui.activity

class InitViewAction(private val activity: VideoDetailListNewActivity) : () -> Unit {
    override fun invoke() {
        activity.doInitView()
    }
}
