/*
 * Casts a success result to Boolean? for onResult, which does nothing; errors are dropped.
 */
package com.ex.videosdk.ui.fragment

import com.ex.videosdk.service.listener.OnCallbackListener
import com.pelmebex.bidding.AdException

class ClaimCallback : OnCallbackListener<Any> {
    override fun onSuccess(t: Any?) {
        onResult(t as Boolean?)
    }

    override fun onError(adError: AdException) {
    }

    fun onResult(isSuccess: Boolean?) = Unit
}
