package com.ex.videosdk.ext

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.view.View

/** 状态栏高度（px），取不到时为 0。 */
fun getStatusBarHeight(context: Context): Int {
    val id = context.resources.getIdentifier("status_bar_height", "dimen", "android")
    return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
}

/** 状态栏文字深色（light = true）或浅色。 */
@JvmName("statusBarLightExt")
fun Activity.statusBarLight(light: Boolean) {
    val decor = window.decorView
    decor.systemUiVisibility = if (light) {
        decor.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    } else {
        decor.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
    }
}

fun statusBarLight(activity: Activity, light: Boolean) = activity.statusBarLight(light)

/** 内容延伸到透明状态栏下。 */
@JvmName("setImmersiveModeWithStatusBarExt")
fun Activity.setImmersiveModeWithStatusBar() {
    window.statusBarColor = Color.TRANSPARENT
    window.decorView.systemUiVisibility = window.decorView.systemUiVisibility or
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
}

fun setImmersiveModeWithStatusBar(activity: Activity) = activity.setImmersiveModeWithStatusBar()

@JvmName("getStatusBarHeightExt")
fun Context.getStatusBarHeight(): Int = getStatusBarHeight(this)
