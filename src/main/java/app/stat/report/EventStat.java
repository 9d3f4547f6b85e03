/*
 * Adds an event's id, type, time and content to the JSON built by StatBase. toJson returns null
 * when the base JSON is null or when a JSONException is caught and logged, and it writes a null
 * eventContent as an empty string.
 */
package app.stat.report;

import org.json.JSONException;
import org.json.JSONObject;

import app.stat.log.StatLog;

public class EventStat extends StatBase {
    public String eventId;
    public int eventType;
    public long eventTime;
    public String eventContent;

    @Override
    public String getStatName() {
        return super.getStatName();
    }

    @Override
    public JSONObject toJson() {
        try {
            JSONObject json = super.toJson();
            if (json == null) return null;
            json.put("eventId", eventId);
            json.put("eventType", eventType);
            json.put("eventTime", eventTime);
            json.put("eventContent", eventContent == null ? "" : eventContent);
            return json;
        } catch (JSONException e) {
        	StatLog.logException(e);
        }
        return null;
    }
}
