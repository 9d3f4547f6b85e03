/*
 * Holds a result code, a performance count and a latency value, and appends them to the StatBase
 * JSON in toJson. toJson returns null if the base JSON is null or a JSONException is logged.
 */
package app.stat.report;

import org.json.JSONException;
import org.json.JSONObject;

import app.stat.log.StatLog;

public class PerfStat extends StatBase {
    public static PerfStat create() {
        return new PerfStat();
    }

    public int code;
    public long perfCounts;
    public long perfLatencies;

    public PerfStat() {
        // Both values start at -1, and toJson writes -1 unless a caller sets them; code keeps its
        // default of 0.
        perfCounts = -1;
        perfLatencies = -1;
    }

    @Override
    public String getStatName() {
        return super.getStatName();
    }

    @Override
    public JSONObject toJson() {
        try {
            JSONObject s = super.toJson();
            if (s == null) return null;
            s.put("code", code);
            s.put("perfCounts", perfCounts);
            s.put("perfLatencies", perfLatencies);
            return s;
        } catch (JSONException e) {
        	StatLog.logException(e);
        }
        return null;
    }
}
