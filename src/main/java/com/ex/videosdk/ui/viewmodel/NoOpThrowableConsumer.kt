package com.ex.videosdk.ui.viewmodel

/**
 * Error consumer whose invoke drops the given AppException silently.
 */
internal object NoOpThrowableConsumer : (com.zjch.common.network.base.AppException) -> Unit {
    override fun invoke(it: com.zjch.common.network.base.AppException) {}
}
