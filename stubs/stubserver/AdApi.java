package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the in-house ad SDK's server (an ad service), POST http://api.xcad.example/api/ad
 * with {head, body}: body is the requested slot (slotId, adType, slotSizes, adCount). The answer is
 * head.code 20000 with adCount ads made from the slot's creative in stubs/data/api.xcad.example/
 * creatives.json (by the slot's ad type or its "creative", with its "templateType"), sized to the
 * slot, their tracking URLs pointing back here (/track/EVENT, recorded like every request), and the
 * slot's settings in the head (splashtm, shake, rotate, mute); 40003 for a slot the file doesn't
 * hold, 40008 for a slot asked with another ad type, 40001 for an empty request. The "pause" and
 * "resume" slots carry the app's ad events and get an empty answer.
 */
public final class AdApi {
    static final String HOST = "api.xcad.example";
    private static final String[] EVENTS = {"show", "click", "close", "dlStart", "dlFinish", "instStart", "instFinish", "instOpen"};

    private AdApi() {
    }

    public static void register() {
        StubServer.route(HOST, "/api/ad", AdApi::answer);
        StubServer.route(HOST, "/track/", request -> new StubServer.Response(200, "text/plain", new byte[0]));
    }

    static StubServer.Response answer(StubServer.Request request) throws IOException {
        JsonObject head = new JsonObject();
        JsonObject out = new JsonObject();
        out.add("head", head);
        JsonObject slot = null;
        try {
            slot = JsonParser.parseString(request.body).getAsJsonObject().getAsJsonObject("body");
        } catch (RuntimeException ignored) {
        }
        if (slot == null || !slot.has("slotId")) {
            head.addProperty("code", 40001);
            return StubServer.Response.json(out.toString());
        }
        String slotId = slot.get("slotId").getAsString();
        JsonObject body = new JsonObject();
        JsonArray ads = new JsonArray();
        body.add("ads", ads);
        if (slotId.equals("pause") || slotId.equals("resume")) {
            head.addProperty("code", 20000);
            out.add("body", body);
            return StubServer.Response.json(out.toString());
        }
        // The creatives' and tracking URLs point back at this server as the app reached it (host and port).
        String base = "http://" + request.headers.get("Host").get(0);
        JsonObject data = JsonParser.parseString(new String(StubServer.data(HOST + "/creatives.json"), StandardCharsets.UTF_8)
                .replace("{base}", base)).getAsJsonObject();
        JsonObject slotInfo = data.getAsJsonObject("slots").getAsJsonObject(slotId);
        int adType = slot.has("adType") ? slot.get("adType").getAsInt() : 0;
        if (slotInfo == null) {
            head.addProperty("code", 40003);
            return StubServer.Response.json(out.toString());
        }
        if (slotInfo.get("adType").getAsInt() != adType) {
            head.addProperty("code", 40008);
            return StubServer.Response.json(out.toString());
        }
        String creativeKey = slotInfo.has("creative") ? slotInfo.get("creative").getAsString() : String.valueOf(adType);
        JsonObject creative = data.getAsJsonObject("creatives").getAsJsonObject(creativeKey);
        JsonArray sizes = slot.getAsJsonArray("slotSizes");
        JsonObject size = sizes != null && sizes.size() > 0 ? sizes.get(0).getAsJsonObject() : null;
        int count = Math.max(1, slot.has("adCount") ? slot.get("adCount").getAsInt() : 1);
        for (int i = 0; i < count; i++) {
            JsonObject ad = creative.deepCopy();
            String adId = creative.get("adId").getAsString() + "-" + slotId + "-" + i;
            ad.addProperty("adId", adId);
            if (slotInfo.has("templateType")) ad.add("templateType", slotInfo.get("templateType"));
            if (size != null && size.get("width").getAsInt() > 0 && ad.has("image")) {
                ad.getAsJsonObject("image").add("width", size.get("width"));
                ad.getAsJsonObject("image").add("height", size.get("height"));
            }
            for (String event : EVENTS) {
                JsonArray urls = new JsonArray();
                urls.add(base + "/track/" + event + "?adId=" + adId
                        + "&w=__WIDTH__&h=__HEIGHT__&t=__CURR_TIME__&dx=__DOWN_X__");
                ad.add(event + "Url", urls);
            }
            ads.add(ad);
        }
        head.addProperty("code", 20000);
        head.addProperty("requestId", String.valueOf(System.nanoTime()));
        for (String key : slotInfo.keySet()) {
            if (!key.equals("adType") && !key.equals("creative") && !key.equals("templateType")) head.add(key, slotInfo.get(key));
        }
        out.add("body", body);
        return StubServer.Response.json(out.toString());
    }
}
