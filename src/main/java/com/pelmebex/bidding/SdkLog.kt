/*
 * Wraps Android Log at the debug, error and warn levels, writing only when DebugFlags.isEnabled()
 * is true and the message is non-empty; the one-argument forms use the tag VideoSDK.
 */
package com.pelmebex.bidding

import android.text.TextUtils
import android.util.Log

object SdkLog {
    @JvmStatic
    fun debug(msg: String?) {
        debug("VideoSDK", msg)
    }

    @JvmStatic
    fun debug(tag: String?, msg: String?) {
        // TextUtils.isEmpty is true for null, so msg!! cannot throw once this check passes.
        if (DebugFlags.isEnabled() && !TextUtils.isEmpty(msg)) {
            Log.d(tag, msg!!)
        }
    }

    @JvmStatic
    fun error(msg: String?) {
        error("VideoSDK", msg)
    }

    @JvmStatic
    fun error(tag: String?, msg: String?) {
        if (DebugFlags.isEnabled() && !TextUtils.isEmpty(msg)) {
            Log.e(tag, msg!!)
        }
    }

    @JvmStatic
    fun warn(msg: String?) {
        warn("VideoSDK", msg)
    }

    @JvmStatic
    fun warn(tag: String?, msg: String?) {
        if (DebugFlags.isEnabled() && !TextUtils.isEmpty(msg)) {
            Log.w(tag, msg!!)
        }
    }
}
