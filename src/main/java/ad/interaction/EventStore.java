package ad.interaction;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The SDK's stored state: the install watch list ("AppInstallLoop") and the recorded events.
 */
public class EventStore {
    public final SharedPreferences prefs = AppContext.context.getSharedPreferences("xcad", Context.MODE_PRIVATE);

    public void saveAppInstallLoop(JSONObject loop) {
        prefs.edit().putString("AppInstallLoop", loop.toString()).apply();
    }

    public void saveEvents(JSONArray events) {
        prefs.edit().putString("events", events.toString()).apply();
    }
}
