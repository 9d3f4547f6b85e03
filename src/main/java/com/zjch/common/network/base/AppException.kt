package com.zjch.common.network.base

import com.pelmebex.bidding.ErrorCode

/**
 * 请求失败：errCode 为服务端返回码或 ErrorCode 的 key，errorMsg 给用户看，errorLog 记日志。
 */
class AppException(
    var errCode: Int,
    var errorMsg: String?,
    var errorLog: String? = "",
    val throwable: Throwable? = null
) : Exception(errorMsg) {

    constructor(error: ErrorCode, e: Throwable?) : this(error.code, error.message, e?.message, e)
}
