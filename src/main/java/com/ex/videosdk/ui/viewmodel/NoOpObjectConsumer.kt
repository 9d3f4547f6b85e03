package com.ex.videosdk.ui.viewmodel

/**
 * Success callback that accepts any result and does nothing.
 */
internal object NoOpObjectConsumer : (Any) -> Unit {
    override fun invoke(it: Any) {}
}
