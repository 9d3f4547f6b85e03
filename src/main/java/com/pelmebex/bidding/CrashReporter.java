/*
 * Installs itself as the process-wide default uncaught exception handler when constructed, and
 * keeps the handler that was there before. On a crash it posts the exception text and stack trace
 * as a form to the crash log endpoint. It then waits five seconds for that asynchronous request
 * and passes the crash on to the previous handler.
 */
package com.pelmebex.bidding;

import android.util.Log;

import java.io.IOException;
import java.util.Arrays;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class CrashReporter implements Thread.UncaughtExceptionHandler {

    public Thread.UncaughtExceptionHandler defaultHandler = null;

    public CrashReporter() {
        // Captured before the replacement so that uncaughtException can chain to the handler
        // installed before this one.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        reportCrash(throwable);
        try {
            // enqueue returns at once, so this pause gives the request time to go out before
            // control passes to the previous handler.
            Thread.sleep(5000);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        defaultHandler.uncaughtException(thread, throwable);
    }

    public final void reportCrash(Throwable throwable) {
        FormBody formBody = new FormBody.Builder()
                .add("message", throwable.toString())
                .add("trace", Arrays.toString(throwable.getStackTrace()))
                .build();
        Request request = new Request.Builder()
                .url(ApiConfig.baseUrl + "bcsdklog/crash_log")
                .post(formBody)
                .build();
        // A new client is built for each report, and the call runs on OkHttp's own threads.
        OkHttpClient okHttpClient = new OkHttpClient();

        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("VideoSDKCrashHandler", "onFailure: ", e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        // string() reads the whole body and closes it.
                        Log.e("VideoSDKCrashHandler", "onResponse: " + response.body().string());
                    } else {
                        Log.e("VideoSDKCrashHandler", "onResponse: null");
                    }
                } else {
                    Log.e("VideoSDKCrashHandler", "onResponse: isSuccessful false");
                    // The failed response is closed here because its body is never read.
                    response.close();
                }
            }
        });
        // Logged locally right after enqueuing, whatever the request's outcome.
        Log.e("VideoSDKCrashHandler", "Uncaught Exception", throwable);
    }
}
