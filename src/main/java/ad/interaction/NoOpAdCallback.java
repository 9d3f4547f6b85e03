/*
 * LoadListener whose three callbacks have empty bodies, so loaded results, completion and errors
 * are all dropped.
 */
package ad.interaction;

import java.util.List;
import java.util.Map;

import ad.model.NativeAdLoader;

// 空操作回调类
public final class NoOpAdCallback implements NativeAdLoader.LoadListener {
    @Override
    public final void onLoaded(List list, Map map) {}

    @Override
    public final void onCompleted() {}

    @Override
    public final void onError(int errorCode, String message) {}
}
