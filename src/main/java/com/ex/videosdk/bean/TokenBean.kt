package com.ex.videosdk.bean

/** 登录返回的 token。 */
data class TokenBean(var token: String = "")
