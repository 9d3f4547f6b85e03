package com.ex.videosdk.ext.util

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.text.Html
import android.text.Spanned
import android.view.LayoutInflater
import androidx.core.content.ContextCompat
import com.google.gson.Gson
import okhttp3.MediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody as okToRequestBody

fun getLayoutInflater(context: Context): LayoutInflater = LayoutInflater.from(context)

@JvmName("getResourcesColorExt")
fun Context.getResourcesColor(id: Int): Int = ContextCompat.getColor(this, id)

fun getResourcesColor(context: Context, id: Int): Int = context.getResourcesColor(id)

fun Context.getResourcesDra(id: Int): Drawable? = ContextCompat.getDrawable(this, id)

@JvmName("getResourcesStringExt")
fun Context.getResourcesString(id: Int): String = resources.getString(id)

fun getResourcesString(context: Context, id: Int): String = context.getResourcesString(id)

@JvmName("getScreenWidthExt")
fun Context.getScreenWidth(): Int = resources.displayMetrics.widthPixels

fun getScreenWidth(context: Context): Int = context.getScreenWidth()

val Context.screenWidth: Int
    @JvmName("screenWidthOf") get() = getScreenWidth()

@JvmName("jsonToBeanExt")
fun <T> String.jsonToBean(cls: Class<T>): T = Gson().fromJson(this, cls)

fun <T> jsonToBean(json: String?, cls: Class<T>): T = Gson().fromJson(json, cls)

/** 在主线程延迟 time 毫秒后执行。 */
fun loadingDelay(time: Long = 500L, block: () -> Unit) {
    Handler(Looper.getMainLooper()).postDelayed(block, time)
}

fun String.toHtml(): Spanned = Html.fromHtml(this, Html.FROM_HTML_MODE_LEGACY)

fun String.toRequestBody(contentType: MediaType?): RequestBody = okToRequestBody(contentType)
