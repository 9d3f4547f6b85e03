/*
 * Fills the hooks that BaseSplashActivity calls for the splash screen. It sets up preferences,
 * routing modules and image loading, and configures three ad SDKs from ids held in AdPrefs. A
 * background task fetches a JSON config and applies it. The main screen opens only when the splash
 * ad reports closing.
 */
package com.lorvidor.clean;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.lorvidor.clean.element.ElementRegistry;
import com.lorvidor.storelib.base.BaseSplashActivity;
import com.lorvidor.storelib.page.MainAppFrame;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.qq.e.comm.managers.GDTAdSdk;

import app.ads.AdPrefs;
import app.cleaner.AppConfigParser;
import app.cleaner.HttpUtil;

import app.action.ActionRouter;

import org.json.JSONObject;

import ad.model.AdSdk;

public class SplashActivity extends BaseSplashActivity {

    private ImageView adImage;

    @Override
    protected void initViews() {
        AdPrefs.init(this);
        ActionRouter.setModules("basic,newstore");
        AdSdk.setChannel("basic,newstore");
        // The image loader must be initialised before any ImageLoader display call, or that call
        // throws.
        ImageLoaderConfiguration config = ImageLoaderConfiguration.createDefault(this);
        ImageLoader.getInstance().init(config);
        ElementRegistry.registerAll();

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    protected void applyOaid() {
        // Starts the config fetch. The request runs on a background thread and the result is
        // applied on the main thread.
        new UpdateCheckTask(this).execute();
    }

    @Override
    protected void preInitAds() {
        GDTAdSdk.initWithoutStart(this, AdPrefs.getAppId());
    }

    @Override
    protected void preInitKsAds() {
        // Configures the builder the base class provides; it is not built or used here.
        ksConfigBuilder
                .appId(AdPrefs.getKsAppId())
                .appName(AdPrefs.getKsAppName())
                .showNotification(true)
                .debug(false);
    }

    @Override
    protected void initCsjSdk() {
        // Initialises the SDK with mediation on, debug off and no multi-process support.
        TTAdSdk.init(this,
                new TTAdConfig.Builder()
                        .appId(AdPrefs.getTtAppId())
                        .appName(AdPrefs.getTtAppName())
                        .titleBarTheme(1)
                        .allowShowNotify(true)
                        .debug(false)
                        .directDownloadNetworkType()
                        .useMediation(true)
                        .supportMultiProcess(false)
                        .build());
    }

    @Override
    protected int getAgreementTextRes() {
        return R.string.splash_title;
    }

    @Override
    protected String getAgreementTitle() {
        // Welcome text followed by the app name from resources.
        return "欢迎使用" + getResources().getString(R.string.app_name);
    }

    @Override
    protected void initData() {
        mainFrame = (MainAppFrame) findViewById(R.id.main_app_frame);
        adImage =  findViewById(R.id.splash_logo);
    }

    @Override
    protected void handleJsEvent(String view, String event) {
        if ("splashAdShow".equals(event)) {
            // Hides the logo once the ad shows; only the close event leads on to the main screen.
            adImage.setVisibility(View.INVISIBLE);
        } else if ("splashAdClose".equals(event)) {
            openMainActivity();
        }
    }

    class UpdateCheckTask extends AsyncTask<Void, Void, String> {

        private Context context;

        UpdateCheckTask(Context context) {
            this.context = context;
        }

        @Override
        protected String doInBackground(Void[] urls) {
            // The config file is named after the package, for example com.lorvidor.clean.json.
            String post = "https://static.config-host.example/static/wifi/" + this.context.getPackageName() + ".json";
            // A null result is treated by onPostExecute as no update.
            return HttpUtil.sendRequest(post);
        }

        @Override
        protected void onPostExecute(String result) {
            if (result == null) {
                System.out.println("没有更新！");
            } else {
                System.out.println(result);
                try {
                    JSONObject object = new JSONObject(result);
                    // Malformed JSON or a failure inside applyConfig is printed and otherwise
                    // ignored.
                    AppConfigParser.applyConfig(object);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void openMainActivity() {
        startActivity(new Intent(this, CleanMainActivity.class));
        // finish keeps the splash out of the back stack, so back from the main screen does not
        // return here.
        finish();
    }

}
