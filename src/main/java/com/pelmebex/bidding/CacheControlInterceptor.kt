/*
 * OkHttp interceptor that, when the device is offline, rewrites the request so it must be served
 * from the cache, then passes it down the chain and returns the network or cache response
 * unchanged.
 */
package com.pelmebex.bidding

import android.content.Context
import okhttp3.CacheControl
import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException

class CacheControlInterceptor(val cacheDays: Int,val appContext: Context) : Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        var request = chain.request()
        // With FORCE_CACHE, OkHttp answers only from the cache and yields a 504 response when no
        // stored entry fits.
        if (!NetworkUtils.isConnected(appContext)) {
            request = request.newBuilder()
                .cacheControl(CacheControl.FORCE_CACHE)
                .build()
        }
        val originalResponse = chain.proceed(request)
        // The rebuilt responses below are not used; the original response is returned
        if (!NetworkUtils.isConnected(appContext)) {
            val maxAge = 60 * 60 // one hour
            originalResponse.newBuilder()
                .removeHeader("Pragma")
                .header("Cache-Control", "public, max-age=$maxAge")
                .build()
        } else {
            // For example, cacheDays = 7 gives 60*60*24*7 = 604800 seconds.
            val maxStale = 60 * 60 * 24 * cacheDays // cacheDays in seconds
            originalResponse.newBuilder()
                .removeHeader("Pragma")
                .header("Cache-Control", "public, only-if-cached, max-stale=$maxStale")
                .build()
        }
        return originalResponse
    }
}
