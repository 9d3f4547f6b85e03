/*
 * Shows a splash ad and tells the host, through callback events, when the splash should close.
 * createView inflates the root once, reads the ad ids, name and "double" flag, and starts
 * loadSplashAd. That method arms a close timer of ActionRouter.splashTimeout and asks AdLoader for
 * native ads. The timer and the ad start both send "splashAdClose" and clear the shared handler
 * through onShow2, while a failed load cancels the timer and sends "splashAdShow". With "double"
 * set, the first ad start triggers one more load instead of closing.
 */
package app.ad.page;

import android.os.Handler;
import android.os.Looper;
import android.util.Size;
import android.view.View;
import android.view.ViewGroup;

import com.lorvidor.storelib.R;
import com.lorvidor.storelib.page.MainAppPage;
import com.lorvidor.storelib.page.list.base.BaseComponent;

import app.action.ActionRouter;
import app.ad.core.AdLoader;
import app.device.LowerCaseJson;

import java.util.List;

import org.json.JSONObject;

public class SplashAdPage extends BaseComponent {

    /**
     * Static and shared by all instances; onShow2 clears and nulls it, and loadSplashAd makes a
     * new one when it is null.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    ViewGroup root;
    private List<String> adIds;
    private String adName;
    private boolean doubleEnabled;
    /**
     * Limits the "double" reload to one: the second onAdStart finds it set and closes.
     */
    private boolean retried;

    public SplashAdPage(MainAppPage page, String name, LowerCaseJson settings) {
        super(page, name, settings);
    }

    private void loadSplashAd() {
        // onShow2 may have nulled the handler before a reload, so it is recreated here.
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        adIds = AdLoader.getInstance().parseCodeIds(settings);

        Size viewSize=null,imageSize=null;
        if(page.getCallBack()!=null) {
            // Sizes are optional and come from the host; a missing width or height becomes 0, and
            // with no callback both sizes stay null.
            JSONObject size =  (JSONObject)page.getCallBack().invokeJson("splashViewSize", null,this.name);
            if(size!=null) {
                viewSize = new Size(size.optInt("width", 0), size.optInt("height", 0));
            }
            size = (JSONObject)page.getCallBack().invokeJson("splashImageSize", null,this.name);
            if(size!=null) {
                imageSize = new Size(size.optInt("width", 0), size.optInt("height", 0));
            }
        }
        // closes the splash if no ad has shown in time
        Runnable splashAdCloseRun = new Runnable() {
            @Override
            public void run() {
                if(page.getCallBack()!=null) {
                    page.getCallBack().onEvent("", "splashAdClose");
                }
                onShow2();
            }
        };
        // Posted before the load starts, so the splash still closes after the timeout if neither
        // listener method is called.
        mainHandler.postDelayed(splashAdCloseRun, ActionRouter.splashTimeout);
        AdLoader.getInstance().loadNativeAds(SplashAdPage.this,adName,adIds,viewSize,imageSize,new AdLoader.AdListener() {
            @Override
            public void onAdStart() {
                if(doubleEnabled&&!retried) {
                    retried = true;
                    // The reload arms a second timer, and the first one stays pending.
                    loadSplashAd();
                    return;
                }
                if(page.getCallBack()!=null) {
                    page.getCallBack().onEvent("", "splashAdClose");
                }
                // Clears the pending timeouts so they do not close the splash again.
                onShow2();
            }

            @Override
            public void onAdFailed() {
                // The handler may already be null after onShow2; only this call's timer is
                // removed.
                if(mainHandler!=null)
                    mainHandler.removeCallbacks(splashAdCloseRun);
                if(page.getCallBack()!=null) {
                    page.getCallBack().onEvent("", "splashAdShow");
                }
            }
        });
    }
    @Override
    public ViewGroup createView(View view) {
        if(root!=null)
            return root;
        root = (ViewGroup) page.inflateLayout(R.layout.store_splash);
        applyLayout(root);

        adIds = AdLoader.getInstance().parseCodeIds(settings);
        // With no ids there is nothing to load, so the host is told to close at once.
        if(adIds==null) {
            if(page.getCallBack()!=null) {
                page.getCallBack().onEvent("", "splashAdClose");
            }
            return root;
        }
        adName = settings.getString("adName","");
        doubleEnabled = settings.getBoolean("double");
        loadSplashAd();
        return root;
    }

    @Override
    public void onShow2() {
        if(mainHandler !=null) {
            // Removes every pending timer on the shared handler, including those posted by other
            // instances.
            mainHandler.removeCallbacksAndMessages(null);
            mainHandler =null;
        }
    }
}
