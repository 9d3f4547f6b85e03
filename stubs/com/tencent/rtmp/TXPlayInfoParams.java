package com.tencent.rtmp;

/** Stand-in for the Tencent VOD play parameters (app id, file id, signature). */
public class TXPlayInfoParams {
    public final int appId;
    public final String fileId;
    public final String sign;

    public TXPlayInfoParams(int appId, String fileId, String sign) {
        this.appId = appId;
        this.fileId = fileId;
        this.sign = sign;
    }

    @Override
    public String toString() {
        return "TXPlayInfoParams{appId=" + appId + ", fileId=" + fileId + "}";
    }
}
