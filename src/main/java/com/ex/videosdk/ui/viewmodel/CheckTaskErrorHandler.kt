/*
 * Handles a failed task-check request. While maxRepeat is above zero, it hands loadingDelay the
 * value 500 and a CheckTaskErrorRetryAction that asks again. Once no retries remain, it calls
 * onFailure.
 */
package com.ex.videosdk.ui.viewmodel

internal class CheckTaskErrorHandler(
    private val maxRepeat: Int,
    private val onFailure: () -> Unit,
    private val viewModel: HomeVideoViewModel,
    private val taskId: String,
    private val ecpm: Int,
    private val success: (com.ex.videosdk.bean.motivation.CheckTaskBean) -> Unit,
) : (com.zjch.common.network.base.AppException) -> Unit {
    override fun invoke(it: com.zjch.common.network.base.AppException) {
        // The exception itself is never inspected. Only the remaining count decides between
        // retrying and giving up.
        if (maxRepeat > 0) {
            com.ex.videosdk.ext.util.loadingDelay(
                500,
                CheckTaskErrorRetryAction(
                    viewModel,
                    taskId,
                    ecpm,
                    maxRepeat,
                    success,
                    onFailure,
                ),
            )
        } else {
            onFailure.invoke()
        }
    }
}
