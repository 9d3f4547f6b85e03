/*
 * Sends a GET request for each queued URL from one background thread. startWorker launches that
 * thread once, and it loops forever, sleeping 500ms whenever the queue is empty.
 */
package ad.interaction;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public abstract class UrlReporter {
    public static final ConcurrentLinkedQueue<String> urlQueue = new ConcurrentLinkedQueue<>();

    public static boolean started = false;

    public static void startWorker() {
        if (started) {
            return;
        }
        started = true;
        new Thread(UrlReporter::drainQueue).start();
    }

    public static void drainQueue() {
        for (; ; ) {
            boolean handled = false;
            // The URL is peeked, requested, then polled, so it leaves the queue only after one
            // attempt; failures are printed and never retried.
            final String url = urlQueue.peek();
            if (url != null) {
                handled = true;
                try {
                    final MediaType mediaType = HttpUtil.JSON_MEDIA_TYPE;
                    try {
                        // A new client with a 3500ms connect timeout is built for each URL, and
                        // the response is closed without reading its body.
                        OkHttpClient.Builder builder = new OkHttpClient.Builder();
                        builder.connectTimeout(3500, TimeUnit.MILLISECONDS);
                        OkHttpClient client = builder.build();

                        Request request = new Request.Builder()
                                .url(url)
                                .build();

                        client.newCall(request).execute().close();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                urlQueue.poll();
            }
            if (!handled) {
                app.device.DeviceInfo.sleepQuietly(500L);
            }
        }
    }


}
