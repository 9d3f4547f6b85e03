/* Stand-in for the TradPlus ad SDK: load failure listener. */
package com.tradplus.ads.open;

public interface LoadFailedListener {
    default void loadFailed(TPAdError error) {
    }
}
