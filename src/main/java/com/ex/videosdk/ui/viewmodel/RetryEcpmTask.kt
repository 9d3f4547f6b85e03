/*
 * Deferred retry for an ecpm update. It calls updateMotivationEcpm with the same task, ecpm,
 * adPlatform and callbacks, and maxRepeat lowered by one.
 */
package com.ex.videosdk.ui.viewmodel

internal class RetryEcpmTask(
    private val viewModel: HomeVideoViewModel,
    private val taskId: String,
    private val ecpm: Int,
    private val adPlatform: Int,
    private val maxRepeat: Int,
    private val success: (Any) -> Unit,
    private val onFailure: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        viewModel.updateMotivationEcpm(taskId, ecpm, adPlatform, maxRepeat - 1, success, onFailure)
    }
}
