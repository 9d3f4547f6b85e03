package pushstats;

import android.content.Context;
import android.content.Intent;

import com.heytap.msp.push.mode.MessageStat;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.List;

/**
 * Hands message statistics to the push service as one broadcast: action {@link #ACTION}, extra "statistics" with
 * the stats as a JSON array. Returns false when there is nothing to send or a stat can't be written.
 */
public class MessageStatSender {
    public static final String ACTION = "com.heytap.msp.push.action.STATISTICS";

    public static boolean send(Context context, List<MessageStat> stats) {
        if (context == null || stats == null || stats.isEmpty()) {
            return false;
        }
        JSONArray array = new JSONArray();
        try {
            for (MessageStat stat : stats) {
                array.put(stat.toJsonObject());
            }
        } catch (JSONException e) {
            return false;
        }
        context.sendBroadcast(new Intent(ACTION).putExtra("statistics", array.toString()));
        return true;
    }
}
