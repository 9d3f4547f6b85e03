/*
 * A success value is cast to Boolean? and handed to a no-op onResult; errors do nothing.
 */
package com.ex.videosdk.ui.fragment

import com.ex.videosdk.service.listener.OnCallbackListener
import com.pelmebex.bidding.AdException

class ShowCallback : OnCallbackListener<Any> {
    override fun onSuccess(t: Any?) {
        onResult(t as Boolean?)
    }

    override fun onError(adError: AdException) {
    }

    fun onResult(isSuccess: Boolean?) = Unit
}
