/*
 * Deferred retry for a failed task check. When run, it calls motivationCheckTask with the same
 * taskId, ecpm and callbacks, and maxRepeat lowered by one.
 */
package com.ex.videosdk.ui.viewmodel

internal class CheckTaskErrorRetryAction(
    private val viewModel: HomeVideoViewModel,
    private val taskId: String,
    private val ecpm: Int,
    private val maxRepeat: Int,
    private val success: (com.ex.videosdk.bean.motivation.CheckTaskBean) -> Unit,
    private val onFailure: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        // Each retry uses up one attempt.
        viewModel.motivationCheckTask(
            taskId,
            ecpm,
            maxRepeat - 1,
            success,
            onFailure,
        )
    }
}
