package com.pelmebex.bidding

import com.zjch.common.livedata.EventLiveData

/** Network state as seen by the SDK's screens (connected or not), observed by the base activity and fragment. */
class NetworkMonitor private constructor() {
    val netStateLiveData = EventLiveData<BooleanHolder>()

    companion object {
        @JvmStatic
        val instance: NetworkMonitor by lazy { NetworkMonitor() }
    }
}
