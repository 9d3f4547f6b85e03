/*
 * Reports a failed token request. A non-null exception message is shown via DebugFlags, then the
 * exception reaches the listener's onError. With a null listener, only the message is shown.
 */
package com.ex.videosdk.ui.viewmodel

import com.ex.videosdk.service.listener.OnApiCallbackListener

/**
 * 令牌错误回调转发器：失败时通知 OnApiCallbackListener
 */
internal class TokenErrorHandler(
    private val callback: OnApiCallbackListener<com.ex.videosdk.bean.TokenBean>?,
) : (com.zjch.common.network.base.AppException) -> Unit {
    override fun invoke(it: com.zjch.common.network.base.AppException) {
        val message = it.message
        if (message != null) {
            com.pelmebex.bidding.DebugFlags.showMessage(message)
        }
        callback?.onError(it)
    }
}
