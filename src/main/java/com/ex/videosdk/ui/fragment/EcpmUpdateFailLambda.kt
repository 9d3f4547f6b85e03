/*
 * Logs a fixed error message through SdkLog when called, taking no arguments.
 */
package com.ex.videosdk.ui.fragment

import com.pelmebex.bidding.SdkLog

internal object EcpmUpdateFailLambda : () -> Unit {
    override fun invoke() {
        SdkLog.error("VideoAdvMaskFragment onReward updateMotivationEcpm fail")
    }
}
