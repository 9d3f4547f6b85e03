package push;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.heytap.msp.push.mode.DataMessage;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import pushstats.MessageStatSender;

@RunWith(RobolectricTestRunner.class)
public class MessageStatReporterTest {
    @Test
    public void statReachesThePushServiceWithTheMessageIds() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(MessageStatReporter.reportMessageStat(app, "push_show", new DataMessage(4098, "g1", "t7", "s", "d")));
        assertTrue(MessageStatReporter.reportMessageStat(app, "push_click", null));
        java.util.List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals(MessageStatSender.ACTION, sent.get(0).getAction());
        JSONObject shown = new JSONArray(sent.get(0).getStringExtra("statistics")).getJSONObject(0);
        assertEquals("t7", shown.getString("taskID"));
        assertEquals("push_show", shown.getString("eventId"));
        assertEquals(app.getPackageName(), shown.getString("packageName"));
        assertFalse(new JSONArray(sent.get(1).getStringExtra("statistics")).getJSONObject(0).has("globalId"));
        assertFalse(MessageStatSender.send(app, java.util.Collections.emptyList()));
    }
}
