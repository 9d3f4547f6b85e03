package com.ex.videosdk.ui.viewmodel

/**
 * Error callback that ignores every AppException it receives.
 */
internal object NoOpErrorConsumer : (com.zjch.common.network.base.AppException) -> Unit {
    override fun invoke(it: com.zjch.common.network.base.AppException) {}
}
