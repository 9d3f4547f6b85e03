package ad.interaction;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.talvevik.adsdk.activity.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import ad.model.AdError;
import ad.model.AdSdk;
import ad.model.AdSlot2;
import ad.model.NativeAdLoader;
import ad.model.SplashAd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Splash: a loaded splash ad shows "Ns | 跳过" over its image; skip, timeout and a tap end or open it. */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    private final List<String> events = new ArrayList<>();
    private SplashView splash;
    private Activity activity;
    private FrameLayout frame;

    private void show(String slotId) throws Exception {
        AdServer.init();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        frame = new FrameLayout(activity);
        activity.setContentView(frame);
        AdSlot2 slot = new AdSlot2.Builder().setSlotId(slotId).setAdType(3).setWidth(1080).setHeight(1920).setAdCount(1).build();
        AdSdk.getAdFactory().createAdNative(activity).loadNativeAd(slot, new NativeAdLoader.AdEventListener() {
            @Override
            public void onLoaded(SplashAd ad) {
                splash = (SplashView) ad;
                ad.setSplashListener(new SplashAd.SplashListener() {
                    @Override
                    public void onAdClick(SplashAd ad) {
                        events.add("click");
                    }

                    @Override
                    public void onAdShow(SplashAd ad) {
                        events.add("show");
                    }

                    @Override
                    public void onAdError(SplashAd ad, int code) {
                        events.add("end " + code);
                    }
                });
                activity.runOnUiThread(() -> ad.showSplashView(frame));
            }

            @Override
            public void onLoadFailed(AdError error) {
                events.add("failed " + error.code);
            }

            @Override
            public void onRendered(SplashAd ad) {
            }

            @Override
            public void onRenderFailed(SplashAd ad, AdError error) {
            }
        }, 3500);
        AdServer.await(() -> !events.isEmpty(), 10000);
    }

    @Test
    public void splashShowsCountdownAndSkipEndsIt() throws Exception {
        show("splash_001");
        assertEquals("[show]", events.toString());
        assertEquals("5s  |  跳过", splash.skipButton.getText().toString());
        assertTrue(frame.getChildAt(0) instanceof CountdownAdView);
        splash.skipButton.performClick();
        assertEquals("[show, end 1]", events.toString());
        assertEquals("跳过", splash.skipButton.getText().toString());
        AdServer.await(() -> !AdServer.tracked("close").isEmpty(), 5000);
    }

    @Test
    public void splashTimesOutAfterTheServersSplashtm() throws Exception {
        show("splash_002");
        assertEquals(1500, splash.countdownMillis);
        AdServer.await(() -> events.contains("end 2"), 5000);
        assertEquals("0s  |  跳过", splash.skipButton.getText().toString());
    }

    @Test
    public void tappingTheSplashOpensItsPageInTheBrowser() throws Exception {
        show("splash_001");
        ImageView image = findImage(frame);
        assertNotNull(image);
        image.performClick();
        assertEquals("[show, click]", events.toString());
        Intent next = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getStringExtra("_url").endsWith("/landing/splash"));
        WebViewActivity browser = Robolectric.buildActivity(WebViewActivity.class, next).setup().get();
        assertEquals(next.getStringExtra("_url"), shadowOf(WebViewActivity.getWebView(browser)).getLastLoadedUrl());
    }

    @Test
    public void shakingThePhoneOpensTheSplash() throws Exception {
        show("splash_001");
        android.hardware.SensorManager sensors = (android.hardware.SensorManager) activity.getSystemService(android.content.Context.SENSOR_SERVICE);
        android.hardware.SensorEvent shake = org.robolectric.shadows.SensorEventBuilder.newBuilder()
                .setSensor(org.robolectric.shadows.ShadowSensor.newInstance(android.hardware.Sensor.TYPE_ACCELEROMETER))
                .setValues(new float[]{12f, 0f, 9.8f}).setTimestamp(1).build();
        shadowOf(sensors).sendSensorEventToListeners(shake);
        assertEquals("[show, click]", events.toString());
        assertEquals(WebViewActivity.class.getName(), shadowOf(activity.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void twistingThePhoneOpensTheSplash() throws Exception {
        android.hardware.SensorManager sensors = (android.hardware.SensorManager) org.robolectric.RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(org.robolectric.shadows.ShadowSensor.newInstance(android.hardware.Sensor.TYPE_ACCELEROMETER));
        show("splash_003"); // twist only
        tilt(sensors, 0f, 9.8f); // upright
        assertEquals("[show]", events.toString());
        tilt(sensors, 4f, 0f); // turned onto its side, too gently to count as a shake
        assertEquals("[show, click]", events.toString());
    }

    private static void tilt(android.hardware.SensorManager sensors, float x, float y) {
        shadowOf(sensors).sendSensorEventToListeners(org.robolectric.shadows.SensorEventBuilder.newBuilder()
                .setSensor(org.robolectric.shadows.ShadowSensor.newInstance(android.hardware.Sensor.TYPE_ACCELEROMETER))
                .setValues(new float[]{x, y, 0f}).setTimestamp(System.nanoTime()).build());
    }

    @Test
    public void unknownSplashSlotFailsTheLoad() throws Exception {
        show("splash_999");
        assertEquals("[failed 40003]", events.toString());
    }

    private static ImageView findImage(View v) {
        if (v instanceof ImageView && v.hasOnClickListeners()) return (ImageView) v;
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                ImageView found = findImage(g.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
