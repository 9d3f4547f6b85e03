package com.lorvidor.start;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;


import static org.robolectric.Shadows.shadowOf;

/**
 * Starts a launcher as the phone does (from the manifest's MAIN/LAUNCHER activities) with the stub
 * server up, taps through the consent dialog, follows the splash to the next screen, and prints each
 * screen's visible texts and writes it as a PNG under target/screens/.
 */
final class StartRunner {
    private StartRunner() {
    }

    /** The launcher activity of the manifest whose class name ends with the given name. */
    static ActivityController<Activity> launch(String className) throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        // a phone has an ANDROID_ID (Robolectric's device has none)
        Settings.Secure.putString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID, "5f3a9c0d2e1b4a67");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);   // and its shared storage mounted
        // and free storage (Robolectric's StatFs answers none)
        ShadowStatFs.registerStats(ctx.getFilesDir(), 1 << 20, 1 << 19, 1 << 19);
        // a phone creates the manifest's content providers as the process starts, Robolectric on first use
        for (ProviderInfo provider : ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
            ctx.getContentResolver().acquireContentProviderClient(provider.authority).close();
        }
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(ctx.getPackageName());
        for (ResolveInfo ri : ctx.getPackageManager().queryIntentActivities(main, 0)) {
            if (ri.activityInfo.name.equals(className)) {
                main.setClassName(ctx, className);
                @SuppressWarnings("unchecked")
                Class<Activity> cls = (Class<Activity>) Class.forName(className);
                return Robolectric.buildActivity(cls, main).setup();
            }
        }
        throw new AssertionError("no launcher " + className + " in the manifest");
    }

    /**
     * Runs the main looper for the given time, in step with the clock, since background tasks and
     * timers (the splash ad's countdown) run in real time.
     */
    static void run(long ms) {
        for (long t = 0; t < ms; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Taps the shown view whose text is exactly the given text (the clickable view that holds it, e.g. a tab). */
    static void tap(View root, String text) {
        View v = find(root, text);
        if (v == null) throw new AssertionError("nothing shows \"" + text + "\"");
        while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
    }

    static View find(View v, String text) {
        if (v instanceof TextView && v.isShown() && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = find(g.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Waits until the activity starts another one, and starts that one as the system would. */
    static ActivityController<Activity> follow(Activity from, long maxMs) throws ClassNotFoundException {
        for (long t = 0; t < maxMs; t += 100) {
            Intent next = shadowOf(from).getNextStartedActivity();
            if (next != null) {
                @SuppressWarnings("unchecked")
                Class<Activity> cls = (Class<Activity>) Class.forName(next.getComponent().getClassName());
                return Robolectric.buildActivity(cls, next).setup();
            }
            run(100);
        }
        throw new AssertionError(from.getClass().getSimpleName() + " started nothing in " + maxMs + " ms");
    }

    /** Prints the screen's visible texts and writes it as target/screens/NAME.png; returns the texts. */
    static List<String> screen(String name, View root) throws IOException {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        System.out.println("== " + name + ": " + String.join(" | ", texts));
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            // views added since the last frame get their size first
            root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
            root.layout(root.getLeft(), root.getTop(), root.getRight(), root.getBottom());
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File dir = new File("target/screens");
            dir.mkdirs();
            try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        return texts;
    }

    private static void collect(View v, List<String> texts) {
        if (!v.isShown()) return;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.toString().trim().length() > 0) texts.add(t.toString().trim());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), texts);
        }
    }
}
