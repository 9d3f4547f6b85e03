/*
 * Creates the NativeAdLoader that fetches ads, given an Android Context.
 */
package ad.model;

import android.content.Context;

public interface AdNativeFactory 
{
    NativeAdLoader createAdNative(Context context);
}
