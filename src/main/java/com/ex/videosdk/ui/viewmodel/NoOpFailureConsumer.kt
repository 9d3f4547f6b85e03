package com.ex.videosdk.ui.viewmodel

/**
 * Failure callback that does nothing with the AppException passed in.
 */
internal object NoOpFailureConsumer : (com.zjch.common.network.base.AppException) -> Unit {
    override fun invoke(it: com.zjch.common.network.base.AppException) {}
}
