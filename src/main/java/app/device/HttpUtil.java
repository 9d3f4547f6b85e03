/*
 * Performs blocking HTTP GET requests with OkHttp, building a new client on each call.
 */
package app.device;

import android.annotation.SuppressLint;

import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

@SuppressLint("NewApi")
public class HttpUtil {
    public static final MediaType jsonMediaType = MediaType.parse("application/json; charset=utf-8");

    /**
     * The timeout applies only to connecting and only when positive; otherwise OkHttp's defaults
     * hold. The call blocks, so it must run off the main thread. Any failure returns null, and a
     * returned Response must be closed by the caller.
     */
    public static Response fetch(String url,int timeoutMs) {
        try {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            if(timeoutMs>0)
            builder.connectTimeout(timeoutMs, TimeUnit.MILLISECONDS);
            OkHttpClient client = builder.build();
            Request request = new Request.Builder().url(url).build();
            return client.newCall(request).execute();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
