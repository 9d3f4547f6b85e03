package app.ad;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import ad.interaction.AdInfo;
import ad.interaction.AdLoadCallback;
import ad.interaction.AdRequestTask;
import ad.interaction.AdSdkContext;
import ad.interaction.EventStore;
import ad.interaction.NativeAdLoadCallback;
import ad.model.AdRequest;
import ad.model.AdSdk;
import ad.model.AdSlot2;
import ad.model.NativeAdLoader;

/**
 * The ad loader of the in-house SDK: each load posts one request for its slot to the ad server on a
 * worker thread. It also keeps the app's ad events ("AD:platform:TYPE:slot:SHOW" ...) and sends
 * them with the pause and resume requests, which clear them once the server has them.
 */
public class AdTracker implements NativeAdLoader {
    /** Set by AdSdk.init; null until the SDK is initialised. */
    public static AdRequest appConfig;
    /** The ad server's endpoint (a setting, so a run can point it elsewhere). */
    public static String serverUrl = System.getProperty("xcad.server", "http://api.xcad.example/api/ad");

    private static final ExecutorService worker = Executors.newSingleThreadExecutor();

    private static void request(NativeAdLoader.LoadListener listener, AdSlot2 slot, int timeout, JSONObject extra) {
        AdInfo info = new AdInfo(slot);
        if (extra != null) {
            info.body = extra;
        }
        worker.execute(new AdRequestTask(listener, serverUrl, info, timeout, slot));
    }

    @Override
    public void loadNativeAd(AdSlot2 slot, AdEventListener listener, int timeout) {
        request(new AdLoadCallback(listener, slot), slot, timeout, null);
    }

    @Override
    public void loadFeedAd(AdSlot2 slot, ExpressLoadListener listener) {
        request(new NativeAdLoadCallback(listener, slot), slot, 0, null);
    }

    @Override
    public void loadDrawAd(AdSlot2 slot, ExpressLoadListener listener) {
        request(new NativeAdLoadCallback(listener, slot), slot, 0, null);
    }

    @Override
    public void loadExpressAd(AdSlot2 slot, ExpressLoadListener listener) {
        request(new NativeAdLoadCallback(listener, slot), slot, 0, null);
    }

    private static synchronized EventStore store() {
        if (AdSdkContext.adProvider == null) {
            AdSdkContext.adProvider = new EventStore();
        }
        return AdSdkContext.adProvider;
    }

    private static synchronized JSONArray events() {
        try {
            return new JSONArray(store().prefs.getString("events", "[]"));
        } catch (JSONException e) {
            return new JSONArray();
        }
    }

    /** Keeps one event with its time; nothing is kept before the SDK is initialised. */
    public static synchronized void recordEvent(String event) {
        if (!AdSdk.isInitialized()) {
            return;
        }
        try {
            JSONArray events = events();
            events.put(new JSONObject().put("event", event).put("tm", System.currentTimeMillis()));
            store().saveEvents(events);
        } catch (JSONException ignored) {
        }
    }

    private static void sendEvents(String slotId) {
        if (!AdSdk.isInitialized()) {
            return;
        }
        AdSlot2 slot = new AdSlot2.Builder().setSlotId(slotId).build();
        try {
            JSONObject body = slot.toJson().put("events", events());
            request(new ad.interaction.EmptyAdListener(), slot, 0, body);
        } catch (JSONException ignored) {
        }
    }

    public static void onAppPause() {
        sendEvents("pause");
    }

    public static void onAppResume() {
        sendEvents("resume");
    }
}
