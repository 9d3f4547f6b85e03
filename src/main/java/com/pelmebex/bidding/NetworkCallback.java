package com.pelmebex.bidding;

import java.util.List;

import okhttp3.MediaType;
import okhttp3.Request;

/**
 * 网络请求回调.
 */
public interface NetworkCallback {

	/**
	 * 发起请求.
	 *
	 * @param request 请求对象
	 */
	void onRequest(Request request);

	/**
	 * 请求错误.
	 *  @param url url
	 * @param errorMessage 错误信息
	 */
	void onRequestFailed(Request url, String errorMessage);

	/**
	 * 请求完成.
	 *
	 * @param duration 请求时长
	 * @param isFailed 是否有异常
	 * @param httpCode 响应 http code
	 * @param protocol 网络协议
	 * @param responseHeaders 响应头
	 * @param responseBody 响应内容
	 * @param url 请求 url
	 */
	void onRequestCompleted(long duration, boolean isFailed, int httpCode, String protocol, List responseHeaders, String responseBody, String url);

	/**
	 * 请求完成.
	 *
	 * @param duration 请求时长
	 * @param isFailed 是否有异常
	 * @param httpCode 响应 http code
	 * @param statusMessage http 响应内容
	 * @param mediaType 资源类型
	 * @param responseBody 响应内容
	 * @param responseHeaders 响应头
	 * @param url 请求 url
	 * @param preBody 请求时携带的参数
	 */
	void onRequestDetailed(long duration, boolean isFailed, int httpCode, String statusMessage, MediaType mediaType, String responseBody, List responseHeaders, String url, String preBody);

}
