/*
 * Resolves resources through SdkInit.appContext, so each helper that uses it needs that context
 * set before it is called. Besides plain lookups of colors, sizes, drawables and strings, it can
 * load a drawable from a file and read values out of a styled attribute array.
 */
package app.store;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.annotation.ColorRes;
import androidx.annotation.DimenRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.StyleableRes;

import app.device.SdkInit;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

@SuppressLint("UseCompatLoadingForDrawables")
public final class ResUtils {

    public static int getColor2(@ColorRes int colorId) {
        return getResources().getColor(colorId);
    }

    public static ColorStateList getColorStateList(Context context, TypedArray magicalTypedArray,
                                                   @StyleableRes int styleRes) {
        return magicalTypedArray.getColorStateList(styleRes);
    }

    /**
     * Returns the size converted to whole pixels for the current display.
     */
    public static int getDimensionSize(@DimenRes int dimenationId) {
        Resources resources = getResources();
        return resources.getDimensionPixelSize(dimenationId);
    }

    public static Drawable getDrawableRes(@DrawableRes int drawableRes)
    {
        return SdkInit.appContext.getDrawable(drawableRes);
    }

    /**
     * Returns null for a null or missing file, or when opening or closing it fails. The stream is
     * closed once the bitmap has been decoded.
     */
    public static Drawable loadFileDrawable(File file) {

        if(file == null)
        {
            return null;
        }
        else if(!file.exists())
        {
            return null;
        }
        try {
            InputStream inputStream = new FileInputStream(file);
            BitmapDrawable bmp = new BitmapDrawable(getResources(), inputStream);
            inputStream.close();
            return bmp;
        }
        catch (IOException ex)
        {
            ex.printStackTrace();
            return null;
        }

    }

    public static Drawable getStyledDrawable(Context context, TypedArray magicalTypedArray,
                                             @StyleableRes int styleRes) {
        return magicalTypedArray.getDrawable(styleRes);
    }

    public static String getStringRes(int resId)
    {
        return getResources().getString(resId);
    }


    public static Resources getResources() {
        return SdkInit.appContext.getResources();
    }

    /**
     * Obtain localization String
     */
    public static String getFormattedString(int resId, Object... formatArgs) {
        // formatArgs fill the format specifiers of the string resource.
        return getResources().getString(resId, formatArgs);
    }

}
