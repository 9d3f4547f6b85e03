/*
 * Posts a string as UTF-8 bytes with OkHttp and returns the response synchronously, or null on any
 * failure.
 */
package ad.interaction;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public abstract class HttpUtil {
    public static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");

    /**
     * Blocks the calling thread until a response arrives; exceptions are printed, not thrown, so
     * callers must null-check the result and close a non-null Response.
     */
    public static Response postJson(String url, String jsonData, int timeoutMs, MediaType mediaType) {
        byte[] postData = jsonData.getBytes(StandardCharsets.UTF_8);
        Response response = null;

        try {
            // A non-positive timeoutMs selects a 3-second connect timeout; otherwise the value is
            // taken in milliseconds, e.g. 1500 gives 1.5 s. Only the connect timeout is
            // configured.
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(timeoutMs <= 0 ? 3L : (long) timeoutMs, timeoutMs <= 0 ? TimeUnit.SECONDS : TimeUnit.MILLISECONDS)
                    .build();

            // A null mediaType sends the body as application/octet-stream.
            MediaType contentType = mediaType != null ? mediaType : MediaType.parse("application/octet-stream");
            RequestBody requestBody = RequestBody.create(postData, contentType);
            Request request = new Request.Builder()
                    .url(url)
                    .post(requestBody)
                    .build();

            response = client.newCall(request).execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }
}
