/*
 * Converts between dp and pixels using a lazily cached display density, and caches the real screen
 * size. Both need AppContext.context to be set first.
 */
package ad.interaction;

import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

public abstract class DisplayUtils {
	/**
	 * The value -1 marks one not yet read. Density is filled on the first conversion; the screen
	 * size is filled only by cacheScreenSize.
	 */
	public static float density = -1.0F;
	public static int screenWidth = -1;
	public static int screenHeight = -1;

	public static int dpToPx(float dpValue) {
		if (!(density > 0.0F)) {
			density = AppContext.context.getResources().getDisplayMetrics().density;
			float scaledDensity = AppContext.context.getResources().getDisplayMetrics().scaledDensity;
		}
		// Adding 0.5 before truncating rounds to the nearest pixel: at density 2.75, 17 dp gives
		// 46.75 + 0.5 = 47.25, so 47 px.
		return (int) (dpValue * density + 0.5F);
	}

	public static void cacheScreenSize() {
		DisplayMetrics metrics = new DisplayMetrics();
		WindowManager wm = (WindowManager) AppContext.context.getSystemService("window");
		Display display = wm.getDefaultDisplay();
		// getRealMetrics measures the whole display, including system bars.
		display.getRealMetrics(metrics);
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;

		display.getMetrics(metrics);
		String resolution = screenWidth + "x" + screenHeight;
		Log.i(null, "resolution : " + resolution);
	}

	public static int pxToDp(float pxValue) {
		if (!(density > 0.0F)) {
			density = AppContext.context.getResources().getDisplayMetrics().density;
			float scaledDensity = AppContext.context.getResources().getDisplayMetrics().scaledDensity;
		}
		return (int) (pxValue / density + 0.5F);
	}
}
