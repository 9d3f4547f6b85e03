package com.pelmebex.bidding

/** Error log of the SDK's base screens (hands on to SdkLog). */
object Logger {
    @JvmStatic
    fun error(msg: String?) = SdkLog.error(msg)
}
