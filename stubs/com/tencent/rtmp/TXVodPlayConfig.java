package com.tencent.rtmp;

/** Stand-in for the Tencent VOD player config: holds the preferred resolution only. */
public class TXVodPlayConfig {
    long preferredResolution;

    public void setPreferredResolution(long resolution) {
        preferredResolution = resolution;
    }
}
