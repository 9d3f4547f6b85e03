/*
 * Encrypts outgoing POST bodies and decrypts the data field of JSON responses as an OkHttp
 * interceptor. intercept runs encryptRequest, sends the result down the chain, then passes the
 * response through decryptResponse; both steps use AesCipher.
 */
package com.pelmebex.bidding

import android.text.TextUtils

import java.nio.charset.Charset

import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import okhttp3.ResponseBody

import okio.Buffer

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class EncryptionInterceptor : Interceptor {
    fun encryptRequest(originRequest: Request): Request {
        // Only POST requests with a body are rewritten; any other request is sent unchanged.
        if (originRequest.method != "POST") {
            return originRequest
        }
        val requestBuilder: Request.Builder = originRequest.newBuilder()
        val request: Request = requestBuilder.build()
        //获取请求体
        val oldRequestBody = request.body ?: return originRequest
        //获取请求参数
        val requestBuffer = Buffer()
        oldRequestBody.writeTo(requestBuffer)
        val charset = Charset.forName("UTF-8")
        val contentType: MediaType? = oldRequestBody.contentType()
        // The body is decoded with the content type's charset, falling back to UTF-8 when the type
        // is absent or names no charset.
        val requestParams =
            if (contentType != null) requestBuffer.readString(contentType.charset(charset) ?: charset) else requestBuffer.readString(
                charset
            )
        val encryptParams = AesCipher.encrypt(requestParams)

        // The encrypted text replaces the old body as text/plain, and a language-type header
        // carries LocaleManager's current language mode.
        return originRequest.newBuilder()
            .addHeader("language-type", LocaleManager.getInstance().languageMode.toString()).post(
                RequestBody.create(
                    "text/plain".toMediaTypeOrNull(),
                    encryptParams)).build()


    }

    fun decryptResponse(originResponse: Response): Response {
        // string() consumes the body, so every return path below builds a new ResponseBody from
        // the text already read; a missing body is treated as an empty string.
        val bodyString = originResponse.body?.string() ?: ""
        if (TextUtils.isEmpty(bodyString)) {
            return originResponse.newBuilder()
                .body(ResponseBody.create(originResponse.body?.contentType(), bodyString))
                .build()
        }
        val json = try {
            JSONObject(bodyString)
        } catch (e: JSONException) {
            SdkLog.warn("body jsonString to JSON fail: $bodyString")
            null
        } ?: run {
            SdkLog.warn("body is not json $bodyString")
            return originResponse.newBuilder()
                .body(ResponseBody.create(originResponse.body?.contentType(), bodyString))
                .build()
        }

        // optString gives an empty string when data is absent, so such responses skip decryption.
        // Decrypted text becomes a JSON object if it parses as one, else an array; otherwise data
        // keeps its encrypted value.
        val dataString = json.optString("data")
        if (!TextUtils.isEmpty(dataString)) {
            val decryptDataString = AesCipher.decrypt(dataString)
            if (!TextUtils.isEmpty(decryptDataString)) {
                try {
                    json.put("data", JSONObject(decryptDataString))
                } catch (e: JSONException) {
                    try {
                        json.put("data", JSONArray(decryptDataString))
                    } catch (e2: JSONException) {
                        SdkLog.warn("data jsonString to JSON fail: $decryptDataString")
                    }
                }
            }
        }

        return originResponse.newBuilder()
            .body(ResponseBody.create(originResponse.body?.contentType(), json.toString()))
            .build()
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        var request = chain.request()
        val encryptedRequest = encryptRequest(request)
        val response = chain.proceed(encryptedRequest)
        return decryptResponse(response)
    }

}
