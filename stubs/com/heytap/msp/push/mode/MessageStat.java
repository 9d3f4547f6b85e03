package com.heytap.msp.push.mode;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for HeyTap push's MessageStat (the push SDK isn't served): one statistics event about a message,
 * as JSON for the push service.
 */
public class MessageStat {
    private final int messageType;
    private final String packageName, globalId, taskID, eventId, property, statisticsExtra, dataExtra;

    public MessageStat(String packageName, String eventId) {
        this(0, packageName, null, null, eventId, null, null, null);
    }

    public MessageStat(int messageType, String packageName, String globalId, String taskID, String eventId,
                       String property, String statisticsExtra, String dataExtra) {
        this.messageType = messageType;
        this.packageName = packageName;
        this.globalId = globalId;
        this.taskID = taskID;
        this.eventId = eventId;
        this.property = property;
        this.statisticsExtra = statisticsExtra;
        this.dataExtra = dataExtra;
    }

    public JSONObject toJsonObject() throws JSONException {
        return new JSONObject().put("messageType", messageType).put("packageName", packageName)
                .putOpt("globalId", globalId).putOpt("taskID", taskID).put("eventId", eventId)
                .putOpt("property", property).putOpt("statisticsExtra", statisticsExtra).putOpt("dataExtra", dataExtra);
    }
}
