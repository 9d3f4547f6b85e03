/*
 * Turns any AppException into a plain onFailure call; the exception is discarded.
 */
package com.ex.videosdk.ui.viewmodel

internal class ErrorCallbackForwarder(
    private val onFailure: () -> Unit,
) : (com.zjch.common.network.base.AppException) -> Unit {
    override fun invoke(it: com.zjch.common.network.base.AppException) {
        onFailure.invoke()
    }
}
