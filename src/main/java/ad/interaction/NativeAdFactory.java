/*
 * Supplies the native ad loader: each call returns a new AdTracker and ignores the context.
 */
package ad.interaction;

import android.content.Context;

import ad.model.AdNativeFactory;
import ad.model.NativeAdLoader;
import app.ad.AdTracker;

public final class NativeAdFactory implements AdNativeFactory {

    @Override
    public final NativeAdLoader createAdNative(Context context) {
        return new AdTracker();
    }

}
