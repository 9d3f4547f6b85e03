package com.ex.videosdk.ui.viewmodel

/**
 * Value callback that discards whatever result it is given.
 */
internal object NoOpValueConsumer : (Any) -> Unit {
    override fun invoke(it: Any) {}
}
