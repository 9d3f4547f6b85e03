/*
 * Converts between dp, sp and pixels and reports screen size, caching density values and
 * dimensions in static fields on first use. Conversions round to nearest by adding 0.5 before
 * truncating, e.g. 10 dp at density 2.75 is 27.5 + 0.5 = 28 px.
 */
package app.device;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

@SuppressLint("InternalInsetResource")
public class DisplayUtil {

    public static int dpToPx(float dp) {
        initDensity();
        return (int) (dp * density + 0.5f);
    }
    /**
     * A value of -1 means not yet loaded; initDensity fills both density fields when density is
     * not positive.
     */
    public static float density = -1;
    static float scaledDensity = -1;

    private static int realWidth=-1;
    private static int realHeight=-1;
    private static int width=-1;
    private static int height=-1;

    /**
     * Real metrics cover the whole physical display, while getMetrics excludes areas taken by
     * system decorations. Both pairs are stored, and the real pair is returned as "widthxheight",
     * e.g. "1080x2400".
     */
    public static String getResolution(){
        DisplayMetrics dm = new DisplayMetrics();
        Display display = ((WindowManager) SdkInit.appContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        display.getRealMetrics(dm);

        realWidth=dm.widthPixels;
        realHeight=dm.heightPixels;
        display.getMetrics(dm);
        width=dm.widthPixels;
        height=dm.heightPixels;

        String rst=realWidth+"x"+realHeight;
        Log.i(null,"resolution : "+rst);
        return rst;
    }
    public static int getRealHeight() {
        // Only the first call queries the display; later calls reuse the cached value.
        if(realHeight==-1)
            getResolution();
        return realHeight;
    }
    public static int getRealWidth() {
        if(realWidth==-1)
            getResolution();
        return realWidth;
    }


    
    public static void initDensity() {
        if (density > 0) {
            return;
        }
        density = SdkInit.appContext.getResources().getDisplayMetrics().density;
        scaledDensity = SdkInit.appContext.getResources().getDisplayMetrics().scaledDensity;
    }

    
    public static int pxToDp(float pxValue) {
        initDensity();
        // 300 px at density 3.0 gives 100 dp.
        return (int) (pxValue / density + 0.5f);
    }

    
    public static int spToPx(float spValue) {
        initDensity();
        // Uses scaledDensity, which includes the user's font-size setting, unlike dpToPx.
        return (int) (spValue * scaledDensity + 0.5f);
    }


}
