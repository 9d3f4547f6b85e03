package app.action;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import app.device.CryptoUtil;
import app.device.DebugLog;
import app.device.FileUtils;
import app.device.HttpUtil;
import app.store.AppPaths;

import java.io.File;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * The program's router: the settings the host sets at start, the page configs it registers, the store server's actions, background tasks, and the handler (getInstance) that
 * page items, banners and web pages hand their actions to.
 */
public class ActionRouter {
    /** Longest wait for a splash ad, in ms. */
    public static long splashTimeout = 5000;
    /** The store server; each action is POSTed to serverUrl + action. */
    public static String serverUrl = "http://api.store.example/api/";
    public static boolean debug;
    public static String modules = "";

    private static ActionHandler instance = new ActionHandler();
    private static OaidProvider oaidProvider;
    private static PushProvider pushProvider;
    private static final ExecutorService executor = Executors.newCachedThreadPool();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public interface OaidProvider {
        String getChannel();

        void init(Context context);
    }

    public interface PushProvider {
        String getPushSecret();

        void init(Context context);
    }

    /** doInBackground runs on a worker thread, then onPostExecute on the main thread. */
    public interface TaskCallback {
        void doInBackground();

        void onPostExecute();
    }

    public interface DownloadCallback {
        void onComplete();
    }

    public static ActionHandler getInstance() {
        return instance;
    }

    /** router.ModuleRegistry puts the program's own handler in front. */
    public static void setInstance(ActionHandler handler) {
        instance = handler;
    }

    public static void setDebug(boolean on) {
        debug = on;
    }

    /** The store modules the host uses, e.g. "basic,newstore". */
    public static void setModules(String names) {
        modules = names;
    }

    public static OaidProvider getOaidProvider() {
        return oaidProvider;
    }

    public static PushProvider getPushProvider() {
        return pushProvider;
    }

    /** A page config by name (assets/pages.json, or the server's); frames and pages load it by that name. */
    public static void registerPageConfig(String name, JSONObject config) {
        if (name == null || config == null) return;
        AppPaths.pages.put(name, config);
    }

    public static void runTask(Activity activity, TaskCallback callback) {
        run(callback);
    }

    public static void runTask(View view, TaskCallback callback) {
        run(callback);
    }

    private static void run(final TaskCallback callback) {
        executor.execute(() -> {
            try {
                callback.doInBackground();
            } finally {
                mainHandler.post(callback::onPostExecute);
            }
        });
    }

    /** Sends one store action with its JSON body; the answer, or null when the request fails. */
    public static JSONObject request(String action, JSONObject body) {
        try {
            OkHttpClient client = new OkHttpClient();
            Request request = new Request.Builder().url(serverUrl + action)
                    .post(RequestBody.create(HttpUtil.jsonMediaType, body == null ? "{}" : body.toString())).build();
            try (Response response = client.newCall(request).execute()) {
                if (!response.isSuccessful() || response.body() == null) return null;
                return new JSONObject(response.body().string());
            }
        } catch (Exception e) {
            DebugLog.log("request " + action + " failed: " + e);
            return null;
        }
    }

    /** The program has no account sign-in. */
    public static boolean isLoggedIn() {
        return false;
    }

    /** Where a downloaded file (e.g. a tab icon) is kept, named by its URL. */
    public static File getFile(String url) {
        File dir = FileUtils.getExternalDir("icons");
        return new File(dir, CryptoUtil.md5(url));
    }

    public static void downloadFiles(List<String> urls) {
        for (String url : urls) {
            try (Response response = HttpUtil.fetch(url, 10000)) {
                if (response != null && response.isSuccessful() && response.body() != null) {
                    FileUtils.writeFile(getFile(url), response.body().bytes());
                }
            } catch (Exception e) {
                DebugLog.log("download " + url + " failed: " + e);
            }
        }
    }
}
