package app.action;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import app.device.AppLauncher;
import app.device.LowerCaseJson;
import app.device.SdkInit;
import app.device.Strings;
import store.ActivityRouter;
import web.bridge.NativeBridge;

import org.json.JSONObject;

/**
 * Handles the actions that page items, banners and web pages hand on (a JSON object). A module
 * registered through router.ModuleRegistry extends this class, takes the actions it knows and
 * hands the others back here: "url" opens a web page, "apkName" an app, a list's settings the list screen.
 */
public class ActionHandler {

    public void handleAction(JSONObject params) {
        if (params == null) return;
        LowerCaseJson json = new LowerCaseJson(params);
        if (!Strings.isEmpty(json.getString("url"))) {
            openUrl(json.getString("url"), json.getBoolean("enableJS", true));
        } else if (!Strings.isEmpty(json.getString("apkName"))) {
            openApp(json.getString("apkName"), json.getString("appName"));
        } else if (json.hasKeys("pageName|tagId|cid|keyword|newsType")) {
            openList(json);
        }
    }

    /** The store's list screen with the extras pages.AppListPage reads: cid, tagId, keyword, newsType, title, pageName. */
    public void openList(LowerCaseJson json) {
        Intent intent = ActivityRouter.createIntent(2);
        intent.putExtra("cid", json.getInt("cid", -1));
        intent.putExtra("tagId", json.getInt("tagId", -1));
        intent.putExtra("keyword", json.getString("keyword", null));
        intent.putExtra("newsType", json.getString("newsType", null));
        intent.putExtra("title", json.getString("title", null));
        intent.putExtra("pageName", json.getString("pageName", null));
        AppLauncher.startActivity(intent);
    }

    /** Web pages open in the store's web screen; other schemes go to whatever app takes them. */
    public void openUrl(String url, boolean enableJS) {
        if (Strings.isEmpty(url)) return;
        if (Strings.isNonHttpScheme(url)) {
            AppLauncher.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            return;
        }
        Intent intent = ActivityRouter.createIntent(5);
        intent.putExtra("url", url);
        intent.putExtra("enableJS", enableJS);
        AppLauncher.startActivity(intent);
    }

    /** An installed app is started, else its store detail screen opens. */
    public void openApp(String apkName, String appName) {
        if (AppLauncher.isInstalled(apkName)) {
            AppLauncher.startActivity(apkName);
            return;
        }
        Intent intent = ActivityRouter.createIntent(1);
        intent.putExtra("apkName", apkName);
        intent.putExtra("title", appName);
        AppLauncher.startActivity(intent);
    }

    /** Whether the store may act for this context: it runs once the program has set up SdkInit. */
    public boolean isInstalled(Context context) {
        return context != null && SdkInit.appContext != null;
    }

    /** Whether this app may install packages; if not, the setting for it is opened. */
    public boolean checkInstallPermission(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return true;
        PackageManager pm = context.getPackageManager();
        if (pm.canRequestPackageInstalls()) return true;
        AppLauncher.startActivity(new Intent(android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                Uri.parse("package:" + context.getPackageName())));
        return false;
    }

    public void showToast(final String message, final int duration) {
        new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(SdkInit.appContext, message, duration).show());
    }

    public NativeBridge.ChoiceDialogBuilder createDialog(Context context, String title, String[] items, NativeBridge.ButtonCallback callback) {
        NativeBridge.ChoiceDialogBuilder builder = new NativeBridge.ChoiceDialogBuilder(context);
        builder.setTitle(title);
        // The first item is the positive choice (index 0), the second the negative one (index 1).
        if (items.length > 0) builder.setPositiveButton(items[0], (dialog, which) -> callback.onClick(0));
        if (items.length > 1) builder.setNegativeButton(items[1], (dialog, which) -> callback.onClick(1));
        return builder;
    }
}
