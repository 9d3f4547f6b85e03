package com.zjch.common.network.base

import com.pelmebex.bidding.ApiResponse2

/**
 * 服务端统一返回：{"code":200,"msg":"...","data":...}，code 200 为成功。
 */
data class ApiResponse<T>(val code: Int, val msg: String?, val data: T) : ApiResponse2() {
    override fun getResponseCode(): Int = code

    override fun getResponseMsg(): String = msg ?: ""

    override fun isSuccess(): Boolean = code == 200

    override fun getResponseData(): Any? = data
}
