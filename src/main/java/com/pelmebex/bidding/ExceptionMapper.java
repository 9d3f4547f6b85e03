/*
 * Maps any Throwable from network or parsing code to an AppException that carries an ErrorCode
 * category, through the shared INSTANCE.
 */
package com.pelmebex.bidding;

import android.net.ParseException;

import com.google.gson.JsonParseException;
import com.google.gson.stream.MalformedJsonException;
import com.zjch.common.network.base.AppException;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLException;

import retrofit2.HttpException;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;

public final class ExceptionMapper {

    public static final ExceptionMapper INSTANCE = new ExceptionMapper();


    /**
     * Returns an existing AppException unchanged, while null and unmatched types become UNKNOWN
     * with the throwable kept as cause. For example, a SocketTimeoutException becomes
     * TIMEOUT_ERROR and an UnknownHostException becomes NETWORK_ERROR.
     */
    public final AppException toAppException(Throwable t) {
        if (t != null) {
            //网络错误
            if (t instanceof HttpException) {
                // HTTP failures, refused connections and unresolved hosts all share NETWORK_ERROR.
                return new AppException(ErrorCode.NETWORK_ERROR, t);
            } else if (t instanceof JsonParseException || t instanceof JSONException
                    || t instanceof ParseException) {
                return new AppException(ErrorCode.PARSE_ERROR, t);
            }else if (t instanceof MalformedJsonException) {
                return new AppException(ErrorCode.PARSE_ERROR, t);
            } else if (t instanceof ConnectException) {
                return new AppException(ErrorCode.NETWORK_ERROR, t);
            } else if (t instanceof SSLException) {
                return new AppException(ErrorCode.SSL_ERROR, t);
            } else if (t instanceof ConnectTimeoutException) {
                return new AppException(ErrorCode.TIMEOUT_ERROR, t);
            } else if (t instanceof SocketTimeoutException) {
                return new AppException(ErrorCode.TIMEOUT_ERROR, t);
            } else if (t instanceof UnknownHostException) {
                return new AppException(ErrorCode.NETWORK_ERROR, t);
            } else if (t instanceof AppException) {
                return (AppException) t;
            } else {
                return new AppException(ErrorCode.UNKNOWN, t);
            }

        }
        // Reached only when t is null, so the AppException has no cause.
        return new AppException(ErrorCode.UNKNOWN, t);
    }
}
