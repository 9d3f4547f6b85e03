/*
 * Builds a container once, hides it and asks AdLoader to load feed ads for this component, passing
 * the ad name and a size taken from the container's layout params. The container is cached, so
 * repeated createView calls return it without loading again. The listener given to AdLoader
 * ignores every callback.
 */
package app.ad.page;

import android.util.Size;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.lorvidor.storelib.R;
import com.lorvidor.storelib.page.MainAppPage;
import com.lorvidor.storelib.page.list.base.BaseComponent;
import com.qq.e.ads.nativ.NativeExpressADView;

import app.ad.core.AdLoader;
import app.device.DisplayUtil;
import app.device.LowerCaseJson;

import ad.model.ExpressAd;

import java.util.List;

public class NativeAdPage extends BaseComponent {
    /**
     * Null until the first createView; afterwards returned as is.
     */
    ViewGroup container = null;

    public NativeAdPage(MainAppPage page, String id, LowerCaseJson settings) {
        super(page, id, settings);
    }

    @Override
    public int getViewType() {
        return R.layout.h;
    }

    @Override
    public ViewGroup createView(View parentView) {
        if (container != null) {
            return container;
        }
        container = (ViewGroup) page.inflateLayout(getViewType());
        applyLayout(container);
        // Starts hidden; nothing in this class changes its visibility afterwards.
        container.setVisibility(View.GONE);
        List<String> codeIds=AdLoader.getInstance().parseCodeIds(settings);
        // A null code-id list skips loading and returns the hidden container; an empty list is
        // still passed on.
        if (codeIds == null) {
            return container;
        }
        android.view.ViewGroup.LayoutParams params = container.getLayoutParams();
        // MATCH_PARENT and WRAP_CONTENT are negative, so they become 0 before conversion; e.g.
        // width -1 gives a size width of 0.
        int dpWidth = Math.max(params.width, 0);
        int dpHeight = Math.max(params.height, 0);
        Size size = new Size(DisplayUtil.pxToDp(dpWidth), DisplayUtil.pxToDp(dpHeight));
        String AdName = settings.getString("adName", "");
        AdLoader.getInstance().loadFeedAds(this,AdName,codeIds,size, new AdLoader.AdListener() {
            @Override
            public void onTtExpressLoaded(List<TTNativeExpressAd> list) {
            }
            @Override
            public void onNativeExpressLoaded(List<NativeExpressADView> list) {
            }
            @Override
            public void onAdFailed() {
            }
            @Override
            public void onAdLoaded(ExpressAd ad) {
            }

            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdStart() {
            }

            @Override
            public void onAdsLoaded(List<ExpressAd> list) {
            }
        });
        return container;
    }
}
