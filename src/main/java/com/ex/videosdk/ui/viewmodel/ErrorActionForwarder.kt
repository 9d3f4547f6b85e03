/*
 * Adapts an AppException callback to the no-argument onFailure, discarding the exception and its
 * message.
 */
package com.ex.videosdk.ui.viewmodel

/**
 * 错误回调转发器：失败时只回调 onFailure
 */
internal class ErrorActionForwarder(
    private val onFailure: () -> Unit,
) : (com.zjch.common.network.base.AppException) -> Unit {
    override fun invoke(it: com.zjch.common.network.base.AppException) {
        onFailure.invoke()
    }
}
