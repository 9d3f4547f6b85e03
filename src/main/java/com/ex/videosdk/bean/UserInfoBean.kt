package com.ex.videosdk.bean

/** 用户信息（user_type 0 免费，1 付费）。 */
data class UserInfoBean(var user_id: String = "", var user_type: Int = 0)
