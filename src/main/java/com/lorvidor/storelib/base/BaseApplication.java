/*
 * Application base that sets up SDKs at startup and holds back full analytics and push setup until
 * the user has agreed. It turns off Android ID use and router debugging, and it only
 * pre-initializes analytics. The full init runs only when the stored agreement flag is true.
 */
package com.lorvidor.storelib.base;

import android.content.SharedPreferences;

import com.ex.videosdk.BCVideoSDK;
import com.ex.videosdk.base.BCApplication;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import app.action.ActionRouter;
import app.device.AndroidIdSwitch;
import app.device.SdkInit;

/**
 * BaseApplication
 */
public abstract class BaseApplication extends BCApplication {

    private SharedPreferences prefs;

    @Override
    public void onCreate() {
        super.onCreate();
        AndroidIdSwitch.setUseAndroidId(false);
        SdkInit.init(this,true);
        ActionRouter.setDebug(false);

        UMConfigure.preInit(this,"" , "");
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.LEGACY_MANUAL);
        // 初始化小视频sdk
        BCVideoSDK.Companion.getInstance().initVideoSDK(this,"","",0L,"");

        prefs = getSharedPreferences("agreed", 0);

        // The flag defaults to false, so on a first launch analytics stays pre-initialized only.
        // When a push provider exists, its secret is passed to analytics and the provider is
        // initialized as well.
        boolean agreed = prefs.getBoolean("ok", false);
        if (agreed) {

            if (ActionRouter.getPushProvider() == null) {
                UMConfigure.init(this,UMConfigure.DEVICE_TYPE_PHONE,"");
            } else {
                UMConfigure.init(this,UMConfigure.DEVICE_TYPE_PHONE,ActionRouter.getPushProvider().getPushSecret());
                ActionRouter.getPushProvider().init(this);
            }
        }
    }

}
