/*
 * Splash screen base class. On first launch it shows an agreement dialog and stores consent, then
 * starts WeChat, the video SDK, Umeng, the device OAID and the TTAdSdk, GDT and KsAdSDK ad SDKs.
 * Each ad SDK callback records its result in csjStatus, gdtStatus or ksStatus and calls
 * checkInitDone, which loads the all_splash page once all three are non-zero. It also serves the
 * video SDK's reward video requests: getAdPosition picks a primary slot and an optional fallback
 * on the other platform, and a reward sends a signed unlock POST before calling the listener's
 * onReward.
 */
package com.lorvidor.storelib.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.ex.videosdk.BCVideoSDK;
import com.ex.videosdk.service.listener.open.OnCustomAdvInitListener;
import com.ex.videosdk.service.listener.open.OnCustomAdvListener;
import com.ex.videosdk.service.listener.open.OnCustomBannerAdvListener;
import com.ex.videosdk.service.listener.open.OnCustomNativeExpressAdvListener;
import com.ex.videosdk.service.listener.open.OnCustomRewardVideoAdvListener;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsInitCallback;
import com.kwad.sdk.api.SdkConfig;
import com.lorvidor.storelib.R;
import com.lorvidor.storelib.page.MainAppPage;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.util.AdError;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.commonsdk.listener.OnGetOaidListener;

import app.ad.core.AdPageUtil;
import app.ad.core.LocationCallbackHolder;
import app.device.CryptoUtil;
import app.device.DeviceInfo;
import app.device.DisplayUtil;
import app.device.FileUtils;
import app.device.Prefs;
import app.device.SdkInit;
import app.device.Strings;

import ad.model.AdRequest;
import ad.model.AdSdk;

import app.action.ActionRouter;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

// 启动页基类：隐私协议弹框、各 SDK 初始化，三个广告 SDK 都有结果后加载 all_splash 首页
@SuppressLint("CustomSplashScreen")
public abstract class BaseSplashActivity extends BaseAdActivity {

    // 本地存储：记录用户是否已同意协议
    protected SharedPreferences prefs;

    // ── 微信SDK ──
    protected IWXAPI wxApi;

    // ── 各广告平台初始化状态：0 未完成，1 成功，2 失败 ──
    protected int ksStatus, csjStatus, gdtStatus;

    // ── 快手 SDK 初始化配置 ──
    protected SdkConfig.Builder ksConfigBuilder = new SdkConfig.Builder()
            .setStartCallback(new KsInitCallback() {
                @Override
                public void onFail(int code, String msg) {
                    // A failure still ends the wait, because checkInitDone only needs every status
                    // to be non-zero, so a failed SDK does not block the home page.
                    ksStatus = 2;
                    checkInitDone();
                }

                @Override
                public void onSuccess() {
                    LocationCallbackHolder.setKsReady(true);
                    ksStatus = 1;
                    checkInitDone();
                }
            });

    // ── 抽象方法：由子类实现 ──
    protected abstract int getAgreementTextRes();

    protected abstract String getAgreementTitle();

    protected abstract void applyOaid();

    // 在广点通 SDK 启动前调用
    protected abstract void preInitAds();

    // 快手 SDK 预初始化，在 KsAdSDK.init 前调用
    protected abstract void preInitKsAds();

    // 穿山甲 SDK 尚未初始化时调用，由子类完成初始化
    protected abstract void initCsjSdk();

    // 处理首页传来的事件
    protected abstract void handleJsEvent(String callback, String param);

    // ── 以下方法供子类覆写来配置各家广告 ──

    protected String getAppId() {
        // Empty by default; the value goes into the video SDK init signature and into the unlock
        // request's app_id and sign, so a subclass that uses either must override it.
        return "";
    }

    protected String getAppSecret() {
        return "";
    }

    /**
     * Format read by loadRewardVideo, e.g. "gdt:123;csj:456"; an empty value makes every reward
     * video request fail with code 1.
     */
    protected String getAdPosition() {
        return "";
    }

    protected String getWxAppId() {
        return "";
    }

    @Override
    public void onBackPressed() {
        // 屏蔽返回键
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The theme is set before super.onCreate so that it applies when the window is created.
        setTheme(R.style.SplashTheme);
        super.onCreate(savedInstanceState);

        // 检查用户是否已同意协议，已同意则直接初始化 SDK，否则弹对话框
        prefs = getSharedPreferences("agreed", Activity.MODE_PRIVATE);
        // Consent is kept under key "ok" in the private "agreed" preferences file and is written
        // only by the dialog's confirm button, so until then the dialog appears on every launch.
        boolean agreed = prefs.getBoolean("ok", false);
        if (agreed) {
            initAllSdks();
        } else {
            showAgreementDialog();
        }
    }

    // 初始化微信、视频 SDK、友盟及各广告 SDK（穿山甲、广点通、快手），并注册页面配置
    protected void initAllSdks() {
        // Each ad SDK step runs its subclass hook first (initCsjSdk, preInitAds, preInitKsAds),
        // and the home page is loaded only from the SDK callbacks through checkInitDone, not at
        // the end of this method.
        initWxApi();
        initVideoSdk(this, getAppId(), getAppSecret());

        // ── Umeng ──
        if (!UMConfigure.getInitStatus()) {
            // With an OAID provider, its channel is passed to Umeng and the provider is then
            // initialized; without one the channel is empty. The whole step is skipped when Umeng
            // already reports itself initialized.
            if (ActionRouter.getOaidProvider() != null) {
                UMConfigure.init(this, 1,
                        ActionRouter.getOaidProvider().getChannel());
                ActionRouter.getOaidProvider().init(this);
            } else {
                UMConfigure.init(this, 1, "");
            }
        }

        initDeviceId();

        // ── 穿山甲 ──
        if (!TTAdSdk.isInitSuccess()) {
            // initCsjSdk is called only while TTAdSdk is not yet initialized, so a subclass can
            // initialize it earlier without it being initialized twice.
            initCsjSdk();
        }
        // When TTAdSdk is already ready, the status is set without calling checkInitDone; the GDT
        // and KsAdSDK callbacks started below make the check instead.
        if (TTAdSdk.isSdkReady()) {
            csjStatus = 1;
        } else {
            TTAdSdk.start(new TTAdSdk.Callback() {
                @Override
                public void success() {
                    csjStatus = 1;
                    checkInitDone();
                }

                @Override
                public void fail(int code, String msg) {
                    csjStatus = 2;
                    checkInitDone();
                }
            });
        }
        preInitAds();

        // ── 广点通 ──
        GDTAdSdk.start(new GDTAdSdk.OnStartListener() {
            @Override
            public void onStartSuccess() {
                gdtStatus = 1;
                LocationCallbackHolder.setGdtReady(true);
                checkInitDone();
            }

            @Override
            public void onStartFailed(Exception e) {
                gdtStatus = 2;
                checkInitDone();
            }
        });

        // ── 快手 ──
        preInitKsAds();
        // Uses the application context held in SdkInit rather than this activity; the callback
        // inside ksConfigBuilder sets ksStatus.
        KsAdSDK.init(SdkInit.appContext, this.ksConfigBuilder.build());
        KsAdSDK.start();

        // ── 页面 JSON 注册 ──
        loadPagesConfig();
    }

    // 初始化 AdSdk 并设置 OAID；没有已知的 OAID 时从友盟获取
    protected void initDeviceId() {
        // AdSdk is set up first with a disabled request; its app key is set later from the OAID,
        // and the results of checkInit are ignored in both branches.
        AdSdk.init(SdkInit.appContext, new AdRequest.AdRequestBuilder()
                .setEnabled(false)
                .setId("YOUR_APP_ID")
                .setName("YOUR_APP_SECRET")
                .setTag(SdkInit.signature)
                .build());
        // A known OAID is used at once; otherwise Umeng is asked asynchronously, and if it returns
        // an empty value nothing further happens and AdSdk gets no app key.
        if (!Strings.isEmpty(SdkInit.oaid)) {
            applyOaid();

            AdSdk.setAppKey(SdkInit.oaid);
            AdSdk.checkInit(new AdSdk.InitCallback() {
                @Override
                public void success() {
                }

                @Override
                public void fail(int code, String reason) {
                }
            });
        } else {
            UMConfigure.getOaid(this, new OnGetOaidListener() {
                @Override
                public void onGetOaid(String s) {
                    if (!Strings.isEmpty(s)) {
                        // Stored in SdkInit before applyOaid runs, the same order as the
                        // known-OAID branch, and also cached in Prefs under OAIDFLAG.
                        SdkInit.oaid = s;
                        applyOaid();
                        // 缓存 OAID
                        Prefs.putString2("OAIDFLAG", s);

                        AdSdk.setAppKey(s);
                        AdSdk.checkInit(new AdSdk.InitCallback() {
                            @Override
                            public void success() {
                            }

                            @Override
                            public void fail(int code, String reason) {
                            }
                        });
                    }
                }
            });
        }
    }

    // 隐私协议对话框：不同意则退出，同意则记录到 SP 并初始化 SDK
    protected void showAgreementDialog() {
        final View customDialog = LayoutInflater.from(this).inflate(R.layout.dialog_agreement, null);
        // The dialog cannot be cancelled, so only its two buttons close it.
        final Dialog dialog = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT)
                .setCancelable(false).setView(customDialog).show();

        // 协议标题/正文由子类给出
        TextView txt = customDialog.findViewById(R.id.agreement_title);
        txt.setText(getAgreementTitle());

        // 协议正文
        TextView santan = (TextView) customDialog.findViewById(R.id.agreement_content);
        // getAgreementTextRes returns a resource ID, so the body text comes from resources;
        // LinkMovementMethod makes the links in that text tappable.
        santan.setText(getAgreementTextRes());
        santan.setMovementMethod(LinkMovementMethod.getInstance());

        TextView cancelSplash = (TextView) customDialog.findViewById(R.id.agreement_cancel);
        TextView goSplash = (TextView) customDialog.findViewById(R.id.agreement_confirm);

        // 不同意退出
        cancelSplash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseSplashActivity.this.finish();
                // Ends the whole process after finish(), so no SDK is started when consent is
                // refused.
                System.exit(0);
            }
        });

        // 同意后记录到SP，并立即初始化所有 SDK
        goSplash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("ok", true);
                // commit() writes synchronously, so consent is saved before the SDKs start.
                editor.commit();
                dialog.dismiss();
                initAllSdks();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this); // 统计页面：onResume
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this); // 统计页面：onPause
    }

    // ── 微信 ──

    // 初始化微信 SDK 并注册应用
    private void initWxApi() {
        // The third argument turns on signature checking in WXAPIFactory; the same app ID is used
        // to create and to register.
        wxApi = WXAPIFactory.createWXAPI(this, getWxAppId(), true);
        wxApi.registerApp(getWxAppId());
    }

    // 从 pages.json 加载页面配置，注册到 ActionRouter
    private void loadPagesConfig() {
        // A null result (no pages.json) skips registration. Each top-level key is a page name
        // whose object value goes to ActionRouter, and a non-object value is passed as null by
        // optJSONObject. A parse error is only logged, so no page is registered.
        String json = FileUtils.readAssetText("pages.json");
        if (json == null) return;
        try {
            JSONObject root = new JSONObject(json);
            Iterator<String> keys = root.keys();
            while (keys.hasNext()) {
                String page = keys.next();
                ActionRouter.registerPageConfig(page, root.optJSONObject(page));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 广点通
    private RewardVideoAD rewardVideoAd;

    // 三个广告 SDK 都有结果（成功或失败）后，展示首页
    private void checkInitDone() {
        // Example: csj 1, gdt 2, ks 0 keeps waiting; when ks later becomes 2, all three are
        // non-zero and the page loads. The last condition also holds in the all-ready and
        // all-failed cases, so any mix of results ends the wait.
        boolean allReady = csjStatus == 1 && gdtStatus == 1 && ksStatus == 1;
        boolean allFailed = csjStatus == 2 && gdtStatus == 2 && ksStatus == 2;
        if (allReady) {
            showMainFrame();
        } else if (allFailed || csjStatus != 0 && gdtStatus != 0 && ksStatus != 0) {
            showMainFrame();
        }
    }

    // 穿山甲激励视频
    private void loadCsjRewardVideo(final String codeId, final String fallbackId, final Activity activity, final String placement, final OnCustomRewardVideoAdvListener listener) {
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setAdLoadType(TTAdLoadType.LOAD)
                .build();
        TTAdSdk.getAdManager().createAdNative(activity).loadRewardVideoAd(adSlot,
                new RewardVideoLoader(this, fallbackId, listener, activity, placement));
    }

    // 广点通激励视频，加载失败且有备用广告位时改用穿山甲
    final void loadGdtRewardVideo(final String codeId, final String fallbackId, final Activity activity, final String placement, final OnCustomRewardVideoAdvListener listener) {
        // The one-element array lets the anonymous listener reach the object it is passed to, and
        // it keeps pointing at this request's ad even if a later call replaces the rewardVideoAd
        // field.
        final RewardVideoAD[] adHolder = new RewardVideoAD[1];
        rewardVideoAd = adHolder[0] = new RewardVideoAD(activity, codeId, new RewardVideoADListener() {
            @Override
            public void onADClick() {
                listener.onClick();
            }

            @Override
            public void onADClose() {
                listener.onClose();
            }

            @Override
            public void onADExpose() {
            }

            @Override
            public void onADLoad() {
                listener.onLoaded(1);
                // The ad is shown as soon as it loads, without waiting for onVideoCached.
                adHolder[0].showAD(activity);
            }

            @Override
            public void onADShow() {
                listener.onShow();
            }

            @Override
            public void onReward(Map<String, Object> map) {
                // The reward goes through unlockRewardTask, which posts the unlock and then calls
                // listener.onReward.
                unlockRewardTask(placement, listener);
            }

            @Override
            public void onError(AdError adError) {
                if (Strings.isEmpty(fallbackId)) {
                    listener.onError(adError.getErrorCode(), "广告加载失败");
                } else {
                    // Switches to TTAdSdk and passes null as that request's fallback ID.
                    loadCsjRewardVideo(fallbackId, null, activity, placement, listener);
                }
            }

            @Override
            public void onVideoCached() {
            }

            @Override
            public void onVideoComplete() {
            }
        });
        rewardVideoAd.loadAD();
    }

    // 广告位格式："平台:代码位"，用 ; 分隔，第一个为主广告位，第二个为备用
    private void loadRewardVideo(final Activity activity, String placement, final OnCustomRewardVideoAdvListener listener) {
        String adPosition = getAdPosition();
        if (Strings.isEmpty(adPosition)) {
            listener.onError(1, "缺少广告位");
            return;
        }

        // Example: "gdt:123;csj:456" splits into two entries and loads GDT slot 123 with 456 as
        // the TTAdSdk fallback; ";" alone splits into an empty array and fails the check below.
        String[] positions = adPosition.split(";");
        if (positions.length == 0) {
            listener.onError(1, "缺少广告位");
            return;
        }
        // Only the first entry's prefix picks the platform. The second entry's four-character
        // prefix is cut off unread, and its ID goes to the other platform. A first entry with any
        // other prefix, or three or more entries, starts no load.
        if (positions.length == 1) {
            String first = positions[0];
            if (first.startsWith("csj:")) {
                loadCsjRewardVideo(first.substring(4), null, activity, placement, listener);
            } else if (first.startsWith("gdt:")) {
                loadGdtRewardVideo(first.substring(4), null, activity, placement, listener);
            }
        } else if (positions.length == 2) {
            String first = positions[0];
            String second = positions[1];
            if (first.startsWith("csj:")) {
                loadCsjRewardVideo(first.substring(4), second.substring(4), activity, placement, listener);
            } else if (first.startsWith("gdt:")) {
                loadGdtRewardVideo(first.substring(4), second.substring(4), activity, placement, listener);
            }
        }
    }

    // 上报任务解锁（不等待结果），并立即发放奖励
    final void unlockRewardTask(final String launchParam, final OnCustomRewardVideoAdvListener listener) {
        // A new OkHttpClient is built for every reward.
        OkHttpClient client = new OkHttpClient.Builder().build();
        MediaType jsonType = MediaType.parse("application/json; charset=utf-8");
        JSONObject body = new JSONObject();
        try {
            body.put("app_id", getAppId());
            // Seconds since the epoch, e.g. 1700000000000 ms gives 1700000000; the same value goes
            // into the body and into the signed string.
            int timestamp = (int) (System.currentTimeMillis() / 1000L);
            body.put("timestamp", timestamp);
            String timestampStr = String.valueOf(timestamp);
            // The signature is the lowercase MD5 of app_id, task_id, timestamp and app_secret
            // joined in that fixed order; the secret is part of the hash but is not sent.
            String sign = CryptoUtil.md5("app_id=" + getAppId() + "&task_id=" + launchParam + "&timestamp=" + timestampStr + "&app_secret=" + getAppSecret()).toLowerCase();
            body.put("sign", sign);
            body.put("task_id", launchParam);
        } catch (JSONException e) {
            // 忽略JSON异常
        }

        RequestBody requestBody = RequestBody.create(jsonType, body.toString());
        Request request = new Request.Builder().url("https://open-api.example/api/open/task/adv_unlock")
                .post(requestBody).build();
        // Sent asynchronously; failures are ignored and the response is only closed, so the
        // server's answer never reaches the listener.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                response.close();
            }
        });
        // Runs right after enqueue, so the reward is granted before, and whatever the outcome of,
        // the unlock request.
        listener.onReward(new HashMap<>());
    }

    // 初始化视频 SDK，并把它的激励视频请求转到本类的广告加载
    private void initVideoSdk(Context context, String appId, String macKey) {
        BCVideoSDK bcSdk = BCVideoSDK.Companion.getInstance();
        bcSdk.setEnvType(0);
        bcSdk.setDebug(0);
        bcSdk.setFlags(44);
        String packageName = context.getPackageName();
        long timestampSeconds = System.currentTimeMillis() / 1000L;
        String timestampValue = String.valueOf(timestampSeconds);
        String deviceId = DeviceInfo.getDeviceId();
        // The signature is the lowercase MD5 of app_id, package_name, timestamp, user_id (the
        // device ID) and app_secret in that order; the same seconds value is also passed unsigned
        // as the third argument.
        bcSdk.initVideoSDK(appId, deviceId, timestampSeconds, CryptoUtil.md5(
                "app_id=" + appId
                        + "&package_name=" + packageName
                        + "&timestamp=" + timestampValue
                        + "&user_id=" + deviceId
                        + "&app_secret=" + macKey).toLowerCase());
        bcSdk.setCustomAdvListener(new OnCustomAdvListener() {
            @Override
            public void initAdv(Activity activity, String configName, OnCustomAdvInitListener callback) {
                // Only TTAdSdk readiness is checked; the GDT and KsAdSDK states do not affect this
                // answer.
                if (TTAdSdk.isSdkReady()) {
                    callback.onSuccess();
                } else {
                    callback.onError(1, "广告sdk初始化失败");
                }
            }

            @Override
            public void loadBannerAdv(Activity activity, String placeId, OnCustomBannerAdvListener callback) {
            }

            @Override
            public void loadNativeExpressAdv(Activity activity, String placeId, ViewGroup adContainer, int adWidth, int adHeight, OnCustomNativeExpressAdvListener callback) {
            }

            @Override
            public void loadRewardVideoAdv(Activity activity, String appConfig, String codeId, String factor, OnCustomRewardVideoAdvListener callback) {
                // factor becomes the task ID later passed to unlockRewardTask; appConfig and
                // codeId are not used, since the slots come from getAdPosition.
                loadRewardVideo(activity, factor, callback);
            }

            @Override
            public void showRewardVideoAd() {
            }
        });
    }

    // 设置首页回调，并在主线程加载 all_splash 页面
    protected void showMainFrame() {
        // mainFrame is inherited; while it is null the splash never loads its home page.
        if (mainFrame == null) return;
        mainFrame.setCallBack(new MainAppPage.CallBack() {
            @Override
            public Object invokeJson(String callback, JSONObject param, String thisPageName) {
                // Only splashViewSize is answered, with the real screen size converted from pixels
                // to dp; any other callback gets null.
                if (callback.equals("splashViewSize")) {
                    JSONObject result = new JSONObject();
                    try {
                        result.put("width", DisplayUtil.pxToDp(DisplayUtil.getRealWidth()));
                        result.put("height", DisplayUtil.pxToDp(DisplayUtil.getRealHeight()));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return null;
                    }
                    return result;
                }
                return null;
            }

            @Override
            public void onEvent(String callback, String param) {
                handleJsEvent(callback, param);
            }
        });
        // Posted to the UI thread so the page loads on the main thread whichever SDK callback
        // thread reached showMainFrame.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdPageUtil.loadFrameWithConfig(mainFrame, "all_splash");
            }
        });
    }
}
