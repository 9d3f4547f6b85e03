/*
 * Assembles an ad request. The constructor serialises the slot into body right away, while Head
 * builds its JSON from shared static app and device fields each time toJson runs.
 */
package ad.interaction;

import org.json.JSONException;
import org.json.JSONObject;

import ad.model.AdSlot2;

/**
 * One ad request: the head that names the app and device, and the body with the slot.
 * rawJson stays null until assigned.
 */
public final class AdInfo {
    public final AdInfo2 config = new AdInfo2(null);
    public JSONObject rawJson = null;
    public final Head head = new Head();
    public JSONObject body;

    public AdInfo(AdSlot2 slot) {
        // A null slot throws NullPointerException here, before any request exists.
        body = slot.toJson();
    }

    public static final class Head {
        public JSONObject toJson() throws JSONException {
            JSONObject head = new JSONObject();
            head.put("appKey", AppContext.appKey);
            head.put("channel", AppContext.channel);
            head.put("packageName", AppContext.packageName);
            head.put("appName", AppContext.appName);
            head.put("versionCode", AppContext.versionCode);
            head.put("versionName", AppContext.versionName);
            head.put("userAgent", AppContext.userAgent);
            head.put("imei", DeviceInfo.imei);
            head.put("androidId", DeviceInfo.androidId);
            // The request id is System.nanoTime() in hex, so it changes from one toJson call to
            // the next.
            head.put("requestId", Long.toHexString(System.nanoTime()));
            return head;
        }
    }
}
