package transfer;

/**
 * The figures of one transfer that stats.StatsRecorder keeps: one-way time (ms) and total size (bytes).
 */
public class TransferStats {
    public long oneWayTime;
    public long totalSize;
}
