package app.ad.express;

import android.app.Activity;
import android.util.Size;

import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;

import java.util.List;

import app.ad.core.AdLoader;
import app.ad.core.BaseAd;
import app.ad.core.LocationCallbackHolder;

/**
 * GDT express feed ads: position ads, handed on through onNativeExpressLoaded.
 */
public class GdtExpressAd extends BaseAd {
    public GdtExpressAd(Activity activity, int position, Size size) {
        super(activity, position, size);
    }

    @Override
    protected String getAdType() {
        return "gdt:EXP";
    }

    @Override
    public void setListener(AdLoader.AdListener listener) {
        super.setListener(listener);
        if (!LocationCallbackHolder.isGdtInitialized()) {
            startChain();
            return;
        }
        new NativeExpressAD(activity, new ADSize(width, height > 0 ? height : ADSize.AUTO_HEIGHT), adId,
                new NativeExpressAD.NativeExpressADListener() {
                    @Override
                    public void onADLoaded(List<NativeExpressADView> ads) {
                        if (listener != null) listener.onNativeExpressLoaded(ads);
                    }

                    @Override
                    public void onNoAD(AdError error) {
                        startChain();
                    }

                    @Override
                    public void onRenderSuccess(NativeExpressADView view) {
                    }

                    @Override
                    public void onRenderFail(NativeExpressADView view) {
                    }

                    @Override
                    public void onADExposure(NativeExpressADView view) {
                        reportShow();
                    }
                }).loadAD(position);
    }
}
