package app.action;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.download.AppConfig;
import app.store.AppPaths;
import router.ModuleRegistry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The one router that page items, frames and the splashes use. */
@RunWith(RobolectricTestRunner.class)
public class ActionRouterTest {
    @Test
    public void registeredPageConfigIsFoundByName() throws Exception {
        ActionRouter.registerPageConfig("test_home", new JSONObject("{\"name\":\"test_home\",\"page\":[{\"type\":\"cw_shortview\"}]}"));
        AppConfig config = AppPaths.find("test_home");
        assertEquals("cw_shortview", config.pages.get(0).pageItems.get(0).getString("type"));
    }

    @Test
    public void moduleTakesItsPagesAndHandsOnTheRest() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        final String[] taken = {null};
        ModuleRegistry.register(new ActionHandler() {
            @Override
            public void handleAction(JSONObject params) {
                if (params.optString("pageName").startsWith("cw")) taken[0] = params.optString("pageName");
                else super.handleAction(params);
            }
        });
        ActionRouter.getInstance().handleAction(new JSONObject("{\"pageName\":\"cw_answerbook\"}"));
        assertEquals("cw_answerbook", taken[0]);

        ActionRouter.getInstance().handleAction(new JSONObject("{\"pageName\":\"news\",\"url\":\"http://api.store.example/a.html\"}"));
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals("com.lorvidor.storelib.activity.StoreLibActivity", web.getComponent().getClassName());
        assertEquals(5, web.getIntExtra("activity", -1));
        assertEquals("http://api.store.example/a.html", web.getStringExtra("url"));
    }

    @Test
    public void taskRunsInBackgroundThenOnMainThread() throws Exception {
        final Thread[] threads = new Thread[2];
        final CountDownLatch ran = new CountDownLatch(1);
        ActionRouter.runTask((android.app.Activity) null, new ActionRouter.TaskCallback() {
            @Override
            public void doInBackground() {
                threads[0] = Thread.currentThread();
                ran.countDown();
            }

            @Override
            public void onPostExecute() {
                threads[1] = Thread.currentThread();
            }
        });
        assertTrue(ran.await(5, TimeUnit.SECONDS));
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotSame(Looper.getMainLooper().getThread(), threads[0]);
        assertSame(Looper.getMainLooper().getThread(), threads[1]);
    }
}
