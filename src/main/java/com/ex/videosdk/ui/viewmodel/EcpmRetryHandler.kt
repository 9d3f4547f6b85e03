/*
 * Error path for an ecpm update. While maxRepeat is positive, it hands loadingDelay the value 500
 * and a RetryEcpmTask that repeats updateMotivationEcpm with one fewer retry.
 */
package com.ex.videosdk.ui.viewmodel

internal class EcpmRetryHandler(
    private val maxRepeat: Int,
    private val onFailure: () -> Unit,
    private val viewModel: HomeVideoViewModel,
    private val taskId: String,
    private val ecpm: Int,
    private val adPlatform: Int,
    private val success: (Any) -> Unit,
) : (com.zjch.common.network.base.AppException) -> Unit {
    override fun invoke(it: com.zjch.common.network.base.AppException) {
        // The exception is ignored; the count alone decides. At zero or below, onFailure runs.
        if (maxRepeat > 0) {
            com.ex.videosdk.ext.util.loadingDelay(
                500,
                RetryEcpmTask(
                    viewModel,
                    taskId,
                    ecpm,
                    adPlatform,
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
