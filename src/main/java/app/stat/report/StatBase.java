package app.stat.report;

import org.json.JSONException;
import org.json.JSONObject;

import app.stat.log.StatLog;

/**
 * One statistics record: its name and the fields that subclasses add to toJson.
 */
public class StatBase {
    public String getStatName() {
        return getClass().getSimpleName();
    }

    /** The record as JSON, or null when it can't be written. */
    public JSONObject toJson() {
        try {
            JSONObject json = new JSONObject();
            json.put("statName", getStatName());
            return json;
        } catch (JSONException e) {
            StatLog.logException(e);
            return null;
        }
    }
}
