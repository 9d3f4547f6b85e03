package com.pelmebex.bidding;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;

import com.ex.videosdk.BCVideoSDK;
import com.ex.videosdk.base.AppDataHolder;
import com.ex.videosdk.base.BCApplication;

import org.robolectric.RuntimeEnvironment;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.function.Supplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Hands the SDK its application as a host that doesn't extend BCApplication does (BCVideoSDK.initApplication); signs in
 * and drives the screens for the tests.
 */
final class SdkHost {
    private SdkHost() {
    }

    static void start() {
        if (BCApplication.isAppViewModelReady()) return;
        Application app = RuntimeEnvironment.getApplication();
        ViewModelStore store = new ViewModelStore();
        ViewModelProvider provider = new ViewModelProvider(store, ViewModelProvider.AndroidViewModelFactory.getInstance(app));
        BCVideoSDK.Companion.getInstance().initApplication(app, store, () -> provider);
    }

    /** Runs the main looper (advancing its clock, so the player plays) until {@code find} gives a value. */
    static <T> T waitFor(Supplier<T> find) throws InterruptedException {
        for (int i = 0; i < 1000; i++) {
            T found = find.get();
            if (found != null && !Boolean.FALSE.equals(found)) return found;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(30);
        }
        throw new AssertionError("timed out");
    }

    /** The shown TextView with that text, newest popup first. */
    static View text(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText()) && root.isShown()) return root;
        if (root instanceof ViewGroup) {
            for (int i = ((ViewGroup) root).getChildCount() - 1; i >= 0; i--) {
                View found = text(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Signs in as userId with a fresh token and config, as the screens do on their own. */
    static void login(String userId) throws Exception {
        start();
        String text = "app_id=a1&package_name=" + RuntimeEnvironment.getApplication().getPackageName()
                + "&timestamp=1&user_id=" + userId + "&app_secret=";
        String sign = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))));
        BCVideoSDK.Companion.getInstance().initVideoSDK(RuntimeEnvironment.getApplication(), "a1", userId, 1L, sign);
        AppDataHolder.getInstance().getToken().setValue(null);
        AppDataHolder.getInstance().getConfig().setValue(null);
    }
}
