/*
 * Reports one push-message event: it builds a single MessageStat for this app's package and the
 * event id, puts it in a one-element list, and returns whatever MessageStatSender.send returns.
 */
package push;

import android.content.Context;

import com.heytap.msp.push.mode.DataMessage;
import com.heytap.msp.push.mode.MessageStat;

import java.util.ArrayList;
import java.util.List;

import pushstats.MessageStatSender;

public class MessageStatReporter {
    public static boolean reportMessageStat(Context context, String eventId, DataMessage dataMessage) {
        List<MessageStat> stats = new ArrayList<>();
        MessageStat messageStat;
        String packageName = context.getPackageName();
        // Without a data message, only package and event id are recorded; otherwise type, global
        // id, task id and both extras come from it, with one argument left null.
        if (dataMessage == null) {
            messageStat = new MessageStat(packageName, eventId);
        } else {
            messageStat = new MessageStat(dataMessage.getMessageType(), packageName, dataMessage.getGlobalId(), dataMessage.getTaskID(), eventId, null, dataMessage.getStatisticsExtra(), dataMessage.getDataExtra());
        }
        stats.add(messageStat);
        return MessageStatSender.send(context, stats);
    }
}
