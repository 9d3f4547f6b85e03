/*
 * Deferred re-poll for a task check that returned state 0. It calls motivationCheckTask again with
 * the same task, ecpm and callbacks, and maxRepeat reduced by one.
 */
package com.ex.videosdk.ui.viewmodel

internal class CheckTaskRetryAction(
    private val viewModel: HomeVideoViewModel,
    private val taskId: String,
    private val ecpm: Int,
    private val maxRepeat: Int,
    private val success: (com.ex.videosdk.bean.motivation.CheckTaskBean) -> Unit,
    private val onFailure: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        viewModel.motivationCheckTask(
            taskId,
            ecpm,
            maxRepeat - 1,
            success,
            onFailure,
        )
    }
}
