/*
 * Retrofit call adapter factory that wraps Call return types so that non-200 responses with a JSON
 * error body reach the callback with a readable message. The adapter wraps each call in
 * JsonErrorCall, whose enqueue forwards failures and plain responses, but reads the error body
 * once, rebuilds it from the string and, for a JSON object with msg and code, puts those fields
 * into the raw response message. ConvertedResponseBody replaces the consumed raw body, keeping
 * only type and length. Synchronous execute and the other Call methods go straight to the
 * delegate.
 */
package com.pelmebex.bidding;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Objects;

import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.BufferedSource;
import okio.Timeout;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Callback;
import retrofit2.Retrofit;

/**
 * json错误请求适配器(接口请求错误处理)
 */
public final class JsonErrorCallAdapterFactory extends CallAdapter.Factory {
    /**
     * Return types whose raw type is not Call yield null, leaving them to other factories.
     */
    @Override
    public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
        if (getRawType(returnType) != Call.class) {
            return null;
        }
        // A raw Call has no type argument from which to take the response type.
        if (!(returnType instanceof ParameterizedType)) {
            throw new IllegalArgumentException("Call return type must be parameterized as Call<Foo> or Call<? extends Foo>");
        }
        // Response type is the upper bound of the first type argument: Call<? extends Foo> yields
        // Foo.
        Type responseType = getParameterUpperBound(0, (ParameterizedType) returnType);
        return new CallAdapter<Object, Call<?>>() {
            @Override
            public Type responseType() {
                return responseType;
            }

            @Override
            public Call<Object> adapt(Call<Object> call) {
                return new JsonErrorCall<>(call);
            }
        };
    }

    public static final class JsonErrorCall<T> implements Call<T> {
        public final Call<T> delegate;

        public JsonErrorCall(Call<T> delegate) {
            this.delegate = delegate;
        }

        @Override
        public void enqueue(final Callback<T> callback) {
            Objects.requireNonNull(callback, "callback == null");
            delegate.enqueue(new Callback<T>() {
                @Override
                public void onFailure(Call<T> call, Throwable t) {
                    // Callbacks in enqueue receive the wrapper rather than the delegate, so cancel
                    // and clone go through this class.
                    callback.onFailure(JsonErrorCall.this, t);
                }
                @Override
                public void onResponse(Call<T> call, retrofit2.Response<T> response) {
                    retrofit2.Response.success(200, response.errorBody());
                    // A response that arrives after cancel becomes a failure with an IOException.
                    if (delegate.isCanceled()) {
                        callback.onFailure(JsonErrorCall.this, new IOException("Canceled"));
                        return;
                    }
                    //兼容200以外的也可以获取到值
                    if (response.code() == 200 || response.errorBody() == null) {
                        callback.onResponse(JsonErrorCall.this, response);
                        return;
                    }
                    String body = null;
                    try {
                        // string() consumes the error body, so each new response built below
                        // recreates its body from this string.
                        body = response.errorBody().string();
                    } catch (IOException e) {
                        // 读取失败时按原响应返回
                    }

                    // Unreadable body: the original response is forwarded as it is.
                    if (body == null) {
                        callback.onResponse(JsonErrorCall.this, response);
                        return;
                    }
                    try {
                        JSONObject jsonObject = new JSONObject(body);
                        // Message becomes "msg, code=N, request_id=X": {"msg":"bad","code":7}
                        // gives "bad, code=7, request_id=null", since opt returns null for a
                        // missing key. A missing msg or code throws JSONException and takes the
                        // fallback below; the localhost request only fills the builder's required
                        // request field.
                        callback.onResponse(JsonErrorCall.this, retrofit2.Response.error(ResponseBody.create(
                                response.errorBody().contentType(), body),
                                new Response.Builder()
                                        .body(new ConvertedResponseBody(response.errorBody().contentType(), response.errorBody().contentLength()))
                                        .code(response.code())
                                        .message(jsonObject.getString("msg") + ", code=" + jsonObject.getInt("code") + ", request_id=" + jsonObject.opt("request_id"))
                                        .protocol(Protocol.HTTP_1_1)
                                        .request(new Request.Builder().url("http://localhost/").build())
                                        .build()));
                    } catch (JSONException e) {
                        // A body that is not a JSON object keeps the original raw response, with
                        // the error body recreated from the read string.
                        callback.onResponse(JsonErrorCall.this, retrofit2.Response.error(ResponseBody.create(
                                response.errorBody().contentType(), body), response.raw()));
                    }
                }
            });
        }

        @Override
        public void cancel() {
            delegate.cancel();
        }

        @Override
        public boolean isCanceled() {
            return delegate.isCanceled();
        }

        @Override
        public Call<T> clone() {
            // Clone wraps a clone of the delegate so the copy keeps the error conversion.
            return new JsonErrorCall<>(delegate.clone());
        }

        @Override
        public Request request() {
            return delegate.request();
        }

        @Override
        public retrofit2.Response<T> execute() throws IOException {
            // Runs the delegate directly, without the error conversion.
            return delegate.execute();
        }

        @Override
        public boolean isExecuted() {
            return delegate.isExecuted();
        }

        @Override
        public Timeout timeout() {
            return delegate.timeout();
        }

    }

    public static final class ConvertedResponseBody extends ResponseBody {
        public final MediaType mediaType;
        public final long length;

        public ConvertedResponseBody(MediaType mediaType, long length) {
            this.mediaType = mediaType;
            this.length = length;
        }

        @Override
        public MediaType contentType() {
            return mediaType;
        }

        @Override
        public long contentLength() {
            return length;
        }

        @Override
        public BufferedSource source() {
            // Only type and length are kept; the content is available through the error response
            // body instead.
            throw new IllegalStateException(
                    "Cannot read raw response body of a converted body.");
        }
    }
}
