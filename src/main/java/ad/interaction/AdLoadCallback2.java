package ad.interaction;

import java.util.List;
import java.util.Map;

import ad.model.AdSlot2;
import ad.model.NativeAdLoader;

/**
 * 广告加载回调，实现 {@link NativeAdLoader.LoadListener} 接口。
 */
 public final class AdLoadCallback2 implements NativeAdLoader.LoadListener {

    public final NativeAdLoader.ExpressLoadListener listener;
    public final AdSlot2 adRequest;


    /**
     * 构造方法，持有外部监听器和广告请求。
     *
     * @param listener 用户传入的广告加载监听器
     * @param adRequest 广告请求参数
     */
    public AdLoadCallback2(NativeAdLoader.ExpressLoadListener listener, AdSlot2 adRequest) {
        this.listener = listener;
        this.adRequest = adRequest;
    }

    @Override
    public final void onAdsLoaded(List adList, Map extraParams) {
        if (adList.size() == 0) {
            listener.onError(20001, "no ad");
            return;
        }
        InteractionAd.loadAds(adRequest, adList, listener, extraParams);
    }

    @Override
    public final void onTimeout() {
        listener.onError(-1, "timeout");
    }

    @Override
    public final void onError(int code, String message) {
        listener.onError(code, message);
    }
}
