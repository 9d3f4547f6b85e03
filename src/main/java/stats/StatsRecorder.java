package stats;

import transfer.TransferStats;

/**
 * Keeps the figures of a transfer under a key.
 */
public interface StatsRecorder {
    void record(String key, TransferStats transferStats);
}
