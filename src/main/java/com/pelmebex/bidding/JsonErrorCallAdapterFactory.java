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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * json错误请求适配器(接口请求错误处理)
 */
public final class JsonErrorCallAdapterFactory extends rc.e.a_2 {
    /**
     * Return types whose raw type is not rc.d_2 yield null, leaving them to other factories.
     */
    @Override
    public rc.e a(Type returnType, Annotation[] annotations, rc.y_2 retrofit) {
        if (rc.e.a_2.c(returnType) != rc.d_2.class) {
            return null;
        }
        // A raw rc.d_2 has no type argument from which to take the response type.
        if (!(returnType instanceof ParameterizedType)) {
            throw new IllegalArgumentException("Call return type must be parameterized as Call<Foo> or Call<? extends Foo>");
        }
        // The response type is the first type argument of the declared return type.
        Type responseType = rc.e.a_2.b(0, (ParameterizedType) returnType);
        return new rc.e<Object, rc.d_2<?>>() {
            @Override
            public Type a() {
                return responseType;
            }

            @Override
            public rc.d_2<Object> b(rc.d_2<Object> call) {
                return new JsonErrorCall<>(call);
            }
        };
    }

    public static final class JsonErrorCall<T> implements rc.d_2<T> {
        public final rc.d_2<T> delegate;

        public JsonErrorCall(rc.d_2<T> delegate) {
            this.delegate = delegate;
        }

        @Override
        public void b(final rc.f_2<T> callback) {
            Objects.requireNonNull(callback, "callback == null");
            delegate.b(new rc.f_2<T>() {
                @Override
                public void a(rc.d_2<T> call, Throwable t) {
                    callback.a(JsonErrorCall.this, t);
                }
                @Override
                public void b(rc.d_2<T> call, rc.x_2<T> response) {
                    rc.x_2.g(200, response.d());
                    // A cancel seen here is turned into a failure callback carrying an
                    // IOException("Canceled").
                    if (delegate.isCanceled()) {
                        callback.a(JsonErrorCall.this, new IOException("Canceled"));
                        return;
                    }
                    //兼容200以外的也可以获取到值
                    if (response.b() == 200 || response.d() == null) {
                        callback.b(JsonErrorCall.this, response);
                        return;
                    }
                    String body = null;
                    try {
                        // string() consumes the body, so from here on the text must travel in the
                        // variable rather than be read again.
                        body = response.d().string();
                    } catch (IOException e) {
                        // 读取失败时按原响应返回
                    }

                    // If reading failed, the original response is forwarded.
                    if (body == null) {
                        callback.b(JsonErrorCall.this, response);
                        return;
                    }
                    try {
                        // The error body must be JSON with "msg" and "code". Missing fields or
                        // invalid JSON fall back to the original response.
                        JSONObject jsonObject = new JSONObject(body);
                        // The text already read is wrapped again as the new body. The message
                        // reads like "bad token, code=401, request_id=abc".
                        callback.b(JsonErrorCall.this, rc.x_2.c(ResponseBody.create(
                                response.d().contentType(), body),
                                new Response.Builder()
                                        .body(new ConvertedResponseBody(response.d().contentType(), response.d().contentLength()))
                                        .code(response.b())
                                        .message(jsonObject.getString("msg") + ", code=" + jsonObject.getInt("code") + ", request_id=" + jsonObject.get("request_id"))
                                        .protocol(Protocol.HTTP_1_1)
                                        .request(new Request.Builder().url("http://localhost/").build())
                                        .build()));
                    } catch (JSONException e) {
                        callback.b(JsonErrorCall.this, response);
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

        /**
         * Clones are wrapped too, so they keep the same error handling.
         */
        @Override
        public rc.d_2<T> clone() {
            return new JsonErrorCall<>(delegate.clone());
        }

        @Override
        public Request request() {
            return delegate.request();
        }

    }

    /**
     * A placeholder body that keeps only the type and length for the rebuilt response. Reading it
     * throws.
     */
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
            throw new IllegalStateException(
                    "Cannot read raw response body of a converted body.");
        }
    }
}
