package ad.interaction;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import ad.model.AdRequest;
import ad.model.AdSdk;
import app.ad.AdTracker;
import stubserver.StubServer;

/** Test helper: the stub ad server on a port of its own, and the SDK initialised as the start screen does. */
final class AdServer {
    static int port;

    private AdServer() {
    }

    static Context init() throws IOException {
        StubServer.start();
        port = Integer.getInteger("stubserver.port", 80);
        AdTracker.serverUrl = "http://api.xcad.example:" + port + "/api/ad";
        Context ctx = RuntimeEnvironment.getApplication();
        // each test has a new application: the SDK binds to it again
        AppContext.context = null;
        AdSdkContext.adProvider = null;
        app.device.SdkInit.init(ctx, true);
        AdSdk.init(app.device.SdkInit.appContext, new AdRequest.AdRequestBuilder().setEnabled(false)
                .setId("YOUR_APP_ID").setName("YOUR_APP_SECRET").setTag(app.device.SdkInit.signature).build());
        return ctx;
    }

    /** The paths (with query) of the tracking requests the server has seen for an event. */
    static List<StubServer.Request> tracked(String event) {
        List<StubServer.Request> out = new ArrayList<>();
        for (StubServer.Request r : StubServer.requests()) {
            if (r.path.equals("/track/" + event)) out.add(r);
        }
        return out;
    }

    /** Waits (running the main looper) until the condition holds, or fails after ms. */
    static void await(java.util.function.BooleanSupplier done, long ms) {
        for (long t = 0; t < ms; t += 50) {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        throw new AssertionError("timed out after " + ms + " ms");
    }
}
