package com.ex.videosdk.bean

/** 倍速选项。 */
data class SelectFastGoBean(var rate: Float = 1.0f, var isSelect: Boolean = false)
