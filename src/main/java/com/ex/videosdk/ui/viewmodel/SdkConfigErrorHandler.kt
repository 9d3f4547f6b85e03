/*
 * Reports a failed SDK config request. It shows a non-null exception message through DebugFlags,
 * then passes the exception to the listener's onError if a listener exists.
 */
package com.ex.videosdk.ui.viewmodel

import com.ex.videosdk.service.listener.OnApiCallbackListener

internal class SdkConfigErrorHandler(
    private val callback: OnApiCallbackListener<com.ex.videosdk.bean.SDKConfig>?,
) : (com.zjch.common.network.base.AppException) -> Unit {
    override fun invoke(it: com.zjch.common.network.base.AppException) {
        val message = it.message
        if (message != null) {
            com.pelmebex.bidding.DebugFlags.showMessage(message)
        }
        callback?.onError(it)
    }
}
