/*
 * Reads the full size of the default display in pixels with getRealSize, which includes areas such
 * as system bars that getSize leaves out.
 */
package com.pelmebex.bidding

import android.content.Context
import android.graphics.Point
import android.view.WindowManager

object ScreenUtils {
    /**
     * 获取屏幕的宽度，单位：像素
     *
     * @param context
     * @return 屏幕宽
     */
    @JvmStatic
    fun getScreenWidth(context: Context): Int {
        val point = Point()
        (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.getRealSize(
            point
        )
        // Width and height follow the current orientation, so they swap when the device rotates.
        return point.x
    }

    @JvmStatic
    fun getScreenHeight(context: Context): Int {
        val point = Point()
        (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.getRealSize(point)
        return point.y
    }
}
