package ad.interaction;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talvevik.adsdk.activity.AppDetailActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import ad.model.AdSdk;
import ad.model.AdSlot2;
import ad.model.ExpressAd;
import ad.model.NativeAdLoader;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Banner: the loaded ad renders as a banner with its texts; its show is tracked with the macros
 * filled; a click downloads its app, a finished download is installed, and the install is seen.
 */
@RunWith(RobolectricTestRunner.class)
public class BannerTest {
    @org.junit.Before
    public void freshFileProviderRoots() throws Exception {
        testsupport.FileProviders.forgetRoots();
    }

    private final List<ExpressAd> ads = new ArrayList<>();
    private Activity activity;

    private InteractionAd showBanner() throws Exception {
        AdServer.init();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout frame = new FrameLayout(activity);
        activity.setContentView(frame);
        AdSlot2 slot = new AdSlot2.Builder().setSlotId("banner_001").setAdType(1).setWidth(320).setHeight(100).setAdCount(1).build();
        AdSdk.getAdFactory().createAdNative(activity).loadFeedAd(slot, new NativeAdLoader.ExpressLoadListener() {
            @Override
            public void onError(int code, String message) {
                throw new AssertionError(code + " " + message);
            }

            @Override
            public void onNativeExpressAdLoad(List<ExpressAd> list) {
                ads.addAll(list);
            }
        });
        AdServer.await(() -> !ads.isEmpty(), 10000);
        InteractionAd ad = (InteractionAd) ads.get(0);
        frame.addView(ad.getExpressAdView());
        ad.render();
        return ad;
    }

    @Test
    public void bannerShowsItsTextsAndTracksTheShowWithMacros() throws Exception {
        InteractionAd ad = showBanner();
        List<String> texts = new ArrayList<>();
        collect(ad.getExpressAdView(), texts);
        assertTrue(texts.toString(), texts.contains("横幅广告"));
        assertTrue(texts.toString(), texts.contains("下载应用领取福利"));
        AdServer.await(() -> !AdServer.tracked("show").isEmpty(), 5000);
        StubServer.Request show = AdServer.tracked("show").get(0);
        assertEquals(ad.config.adId, show.query.get("adId"));
        assertEquals("-999", show.query.get("dx"));
        assertTrue(show.query.get("t"), show.query.get("t").matches("\\d{10}"));
        assertTrue(show.query.get("w"), show.query.get("w").matches("\\d+"));
    }

    @Test
    public void clickDownloadsThenInstallsAndSeesTheInstall() throws Exception {
        InteractionAd ad = showBanner();
        ad.getExpressAdView().performClick();
        Intent detail = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(AppDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("示例应用", detail.getStringArrayListExtra("ad").get(1));
        Activity sheet = Robolectric.buildActivity(AppDetailActivity.class, detail).setup().get();
        List<String> sheetTexts = new ArrayList<>();
        collect(sheet.getWindow().getDecorView(), sheetTexts);
        assertTrue(sheetTexts.toString(), sheetTexts.contains("应用详情"));
        AdServer.await(() -> !AdServer.tracked("dlStart").isEmpty(), 5000);

        // the download manager finishes: the ".apk.down" file is there
        JSONObject record = new JSONObject(AdSdkContext.adProvider.prefs.getString("AppInstallLoop", "{}")).getJSONObject("com.example.demoapp");
        File apk = new File(record.getString("file"));
        File down = new File(apk.getPath() + ".down");
        assertTrue(down.createNewFile());
        assertTrue(AppInstallMonitor.markDownloadFinished(record.getLong("downloadId"), Uri.fromFile(down).toString()));
        assertTrue(apk.isFile());
        Intent install = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        AdServer.await(() -> !AdServer.tracked("dlFinish").isEmpty() && !AdServer.tracked("instStart").isEmpty(), 5000);

        // the user installs it: the watch reports, launches and forgets it
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.demoapp";
        shadowOf(activity.getPackageManager()).installPackage(info);
        AdServer.await(() -> !AdServer.tracked("instOpen").isEmpty(), 5000);
        assertEquals(1, AdServer.tracked("instFinish").size());
        AdServer.await(() -> !AdSdkContext.adProvider.prefs.getString("AppInstallLoop", "").contains("demoapp"), 5000);
    }

    private static void collect(View v, List<String> texts) {
        if (v instanceof TextView) texts.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), texts);
        }
    }
}
