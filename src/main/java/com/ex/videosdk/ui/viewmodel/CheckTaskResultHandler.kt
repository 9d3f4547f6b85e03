/*
 * Handles a task-check response. A state of 0 is polled again through CheckTaskRetryAction after
 * loadingDelay(500) while retries remain. Any other state goes straight to success.
 */
package com.ex.videosdk.ui.viewmodel

internal class CheckTaskResultHandler(
    private val maxRepeat: Int,
    private val success: (com.ex.videosdk.bean.motivation.CheckTaskBean) -> Unit,
    private val viewModel: HomeVideoViewModel,
    private val taskId: String,
    private val ecpm: Int,
    private val onFailure: () -> Unit,
) : (com.ex.videosdk.bean.motivation.CheckTaskBean) -> Unit {
    override fun invoke(it: com.ex.videosdk.bean.motivation.CheckTaskBean) {
        // Only state 0 triggers another poll. onFailure is never called here; it is just carried
        // along into the retry.
        if (it.state == 0) {
            // With maxRepeat 0, the last state-0 result is still delivered to success rather than
            // treated as an error.
            if (maxRepeat > 0) {
                com.ex.videosdk.ext.util.loadingDelay(
                    500,
                    CheckTaskRetryAction(
                        viewModel,
                        taskId,
                        ecpm,
                        maxRepeat,
                        success,
                        onFailure,
                    ),
                )
            } else {
                success.invoke(it)
            }
        } else {
            success.invoke(it)
        }
    }
}
