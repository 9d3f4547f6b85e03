package com.pelmebex.bidding;

/**
 * What every ad source in a round has: its platform id (1 GDT, 3 CSJ, 4 MgMobi, 5 Kuaishou, 6 host, 7 TradPlus),
 * and destroy.
 */
public interface AdLifecycle {
    Integer getPlatformId();

    void destroy();
}
