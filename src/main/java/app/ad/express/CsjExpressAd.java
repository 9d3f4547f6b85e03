package app.ad.express;

import android.app.Activity;
import android.util.Size;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.util.List;

import app.ad.core.BaseAd;
import app.ad.core.LocationCallbackHolder;

/**
 * CSJ express feed ads: position ads at the given size, handed on through onTtExpressLoaded.
 */
public class CsjExpressAd extends BaseAd {
    public CsjExpressAd(Activity activity, int position, Size size) {
        super(activity, position, size);
    }

    @Override
    protected String getAdType() {
        return "csj:EXP";
    }

    @Override
    public void setListener(app.ad.core.AdLoader.AdListener listener) {
        super.setListener(listener);
        if (!LocationCallbackHolder.isCsjInitialized()) {
            startChain();
            return;
        }
        AdSlot slot = new AdSlot.Builder().setCodeId(adId).setSupportDeepLink(true).setAdCount(position)
                .setExpressViewAcceptedSize(width, height).build();
        TTAdSdk.getAdManager().createAdNative(activity).loadNativeExpressAd(slot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                startChain();
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                if (ads == null || ads.isEmpty()) {
                    startChain();
                    return;
                }
                if (listener != null) listener.onTtExpressLoaded(ads);
            }
        });
    }
}
