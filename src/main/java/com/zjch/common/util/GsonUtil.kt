package com.zjch.common.util

import com.google.gson.Gson

/** 对象转 JSON 字符串。 */
fun Any?.toJson(): String = Gson().toJson(this)
